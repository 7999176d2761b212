/*
 * Static front for the two cache singletons, passing each call to BitmapCache or SpriteCache so
 * callers never touch those package-private classes.
 */
package mapp.cache;

import android.graphics.Bitmap;

import sprite.SpriteData;

public final class ImageManager {
	/// BitmapCache

	public static Bitmap loadBitmapFor( Object owner, String filename ){ 
		return BitmapCache.getInstance().loadBitmap(owner, filename);
	}
	
	public static Bitmap loadBitmap( String filename ){
		// With no owner recorded, the image can be dropped by the next freeAll or evictBitmap.
		return BitmapCache.getInstance().loadBitmap(null, filename);
	}

	public static void releaseBitmap(Object owner, Bitmap bitmap){
		BitmapCache.getInstance().releaseBitmap(owner, bitmap);
	}

	/// SpriteCache

	public static SpriteData loadSprite( int spriteId ) throws Exception {
		return SpriteCache.getInstance().loadSprite(spriteId);
	}
	
	public static void freeAll(){
		SpriteCache.getInstance().freeUnused();
		BitmapCache.getInstance().freeUnused();
	}
	
	public static void enableLowQuality(){
		BitmapCache.getInstance().enableLowQuality();
	}
	
	/**
	 * The found flag returned by evict is discarded.
	 */
	public static void evictBitmap( String file ) {
		BitmapCache.getInstance().evict(file);
	}

	
}
