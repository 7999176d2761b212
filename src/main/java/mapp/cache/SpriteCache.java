/*
 * Keeps parsed sprites in a list searched linearly by id. A sprite is loaded from its file on
 * first request, and the cached object is returned after that. freeUnused asks each cached sprite
 * to unload its bitmaps but keeps the sprite in the list.
 */
package mapp.cache;

import android.util.Log;

import sprite.SpriteData;

import mapp.tools.FileHelper;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/** 
 * SpriteCache - keeps loaded sprites, looked up by their id
 */
final class SpriteCache {
	
	private static SpriteCache instance = null;
	
    /** sprites that are currently cached */
    private final List<SpriteData> sprites = new ArrayList<SpriteData>(256);   
	
	private SpriteCache() {}
	
	private synchronized int indexOfSprite( int spriteId ) {
		for( int i=0; i<sprites.size(); ++i )
			if( sprites.get(i).getSpriteId() == spriteId ) 
				return i;
		return -1;
	}
	
	static SpriteCache getInstance() {
		if (instance == null) {
			instance = new SpriteCache();
		}
		return instance;
	}
	
	/**
	 * Sprite 12 is read from sprite/12.spr. A missing file or any exception yields null, and only
	 * non-null results are cached, so a failed id is retried on the next call.
	 */
	public final synchronized SpriteData loadSprite( int spriteId ) {
		SpriteData result = null;
		try{
			int index = indexOfSprite( spriteId );
			if( index >= 0 )
				result = sprites.get(index);
			else {       	
				DataInputStream in = FileHelper.openFile("sprite/" + spriteId + ".spr");
				if(in==null)
					result=null;
				else{
					try {
						result = SpriteData.parse( in, spriteId );
					} finally {
						// Closing in finally releases the stream even when parse throws.
						in.close();
					}
					if( result != null )
						sprites.add( result );
				}				
			}
		}catch(Exception e){
			e.printStackTrace();
			result=null;
		}
		return result;
	}
	
    /** tries to free all sprite images which are no longer being used */
    public final int freeUnused() {
    	Log.w(getClass().getName(),"-----start freeCache -----");
    	int freed = 0;
    	// Counts sprites whose unloadBitmaps returns true; no entry is removed.
    	for (int i=sprites.size()-1; i>=0; --i) {
    		SpriteData s = sprites.get(i);
    		if (s==null)
				Log.w(getClass().getName(),"null");
    		else if (s.unloadBitmaps()) {
				freed++;
    		} else 
    			Log.w(getClass().getName(),s.getSpriteId() + ", usednum = " + s.getRefCount() );
		}
        Log.w(getClass().getName(),"-----end freeCache -----");
		return freed; 
    }	
}
