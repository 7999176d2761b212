package mapp.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import mapp.tools.FileHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 * holds decoded images keyed by their file path; an image is recycled
 * once no owner holds it any more.
 */
final class BitmapCache {
	/** Defines a cache entry which is reference counted
	 */
	private static final class CacheEntry {
		/**
		 * One entry is added per owned load, and List.remove drops only one occurrence. The same
		 * owner can be listed several times and must release once per load.
		 */
		List owners;
		Bitmap bitmap;
		String path;
				
		CacheEntry( String file ) {
			this.path = file;
		}
		
		/** recycles the bitmap and returns true if the entry has no owners */
		final boolean isUnused() {
			// This also recycles the bitmap and clears it. Every caller must then remove the
			// entry, or it would stay in the list with a null bitmap.
			if( owners == null || owners.size() == 0 ) {
				bitmap.recycle();
				bitmap = null;
				return true;
			}
			return false;
		}
	}
		
	private static BitmapCache instance = null;
	
	/** images that are currently in cache */
	private final List entries = new ArrayList(1024);
	
	private boolean lowQuality;

	private BitmapCache() {}
	
	/**
	 * Matches by identity, so only bitmaps handed out by this cache are found.
	 */
	private synchronized int indexOfBitmap( Bitmap bitmap ) {
		for( int i=0; i<entries.size(); ++i )
			if( ((CacheEntry) entries.get(i)).bitmap == bitmap )
				return i;		
		return -1;
	}
	
	static BitmapCache getInstance() {
		if (instance == null )
			instance = new BitmapCache();
		return instance;
	}
	
	private synchronized CacheEntry findEntry(String file) {
		for ( Iterator iter = entries.iterator(); iter.hasNext(); ) {
			CacheEntry entry = (CacheEntry)iter.next();
			if (entry.path.equals(file))
				return entry;    			
		}
		return null;
	}    
	
	private synchronized int indexOfPath( String file ) {
		for( int i=0; i<entries.size(); ++i )
			if( ((CacheEntry) entries.get(i)).path.equals(file) ) 
				return i;
		return -1;
	}
	
	/** loads an image from a file or returns null if the image could not
	 * be loaded.  when you are done with an image you should release it
	 * with releaseBitmap
	 */
	synchronized final Bitmap loadBitmap( Object owner, String filename ) {
		// Cached files are found by exact path string in a linear scan.
		Bitmap result = null;
		CacheEntry e = findEntry( filename );		
		if( e != null ) {
    		// With a null owner the bitmap is returned but not counted. The next release, evict or
    		// freeUnused for that file can recycle it while it is still in use.
    		if( owner != null ) {
    			if( e.owners == null )
    				e.owners = new LinkedList();
    			e.owners.add( owner );
    		}
			result = e.bitmap;
        } else {
			boolean success = true;
			CacheEntry cachedEntry = new CacheEntry( filename );
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (cachedEntry.path.endsWith(".png")) {
				options.inPreferredConfig = lowQuality 
					? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;
			} else if (cachedEntry.path.endsWith(".jpg")) {
				options.inPreferredConfig = lowQuality 
					? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
			} else {
				// Only names ending exactly in ".png" or ".jpg" (case-sensitive) are accepted. Any
				// other name returns null.
				Log.e(cachedEntry.getClass().getName(), "只支持png和jpg文件");
				success = false;
			}
			
			DataInputStream in = null;
			if( success ) {
				in = FileHelper.openFile( cachedEntry.path );
				if( in == null ) {
					Log.e(cachedEntry.getClass().getName(), "load failed!" + cachedEntry.path);
					success = false;
				} else {
					cachedEntry.bitmap = BitmapFactory.decodeStream( in, null, options );				
					try { in.close(); } catch( IOException e2 ) { }
					if( cachedEntry.bitmap == null ) {
						Log.e(cachedEntry.getClass().getName(), "image error!" + cachedEntry.path);
						success = false;
					}
				}
			}
			// Failed loads are never cached, so every retry reads the file again.
			if( success ) {
				entries.add( cachedEntry );
    			if( owner != null ) {
    				if( cachedEntry.owners == null )
    					cachedEntry.owners = new LinkedList();
    				cachedEntry.owners.add( owner );
    			}
				result = cachedEntry.bitmap;
			}
		} 
		return result;
	}

	/** releases an image to the cache;  should be called as often as
	 * the image was loaded
	 */
	synchronized final void releaseBitmap( Object owner, Bitmap bitmap ) {
		// Bitmaps not in the cache are ignored. A null owner removes nothing but can still recycle
		// an unowned entry.
		int index = indexOfBitmap( bitmap );
		if( index != -1 ) {
			CacheEntry e = (CacheEntry) entries.get( index );
			if( owner != null && e.owners != null )
    			e.owners.remove( owner );
			if( e.isUnused() )
				entries.remove(index);
		}
	}
	
	/** drops the image for the given file if it has no owners
	 * @return true if the image was found
	 */
	public synchronized boolean evict( String filename ) {
		int index = indexOfPath( filename );
		if( index == -1 ) return false;
		CacheEntry e = (CacheEntry) entries.get( index );
		if( e == null ) return false;
		if( e.isUnused() )
			entries.remove( index );
		// Returns true even when the entry is kept because owners remain.
		return true;
	}
	
	/** prefers bitmap configurations with fewer bits per pixel */
	final void enableLowQuality() {
		// Affects only later loads. Images already cached keep their configuration.
		lowQuality = true;
	}
		
	/** frees all images without owners and returns how many were freed
	 */
	public synchronized int freeUnused() {
		int freed = 0;
		// Iterates backwards so removals do not shift entries that have not been visited yet.
		for( int i=entries.size()-1; i>=0; --i ) {
			CacheEntry e = (CacheEntry) entries.get( i );
			if( e == null )
				Log.e(getClass().getName(), "null");
			else if( e.isUnused()) {
				entries.remove( i );
				++freed;
			}
		}	
		return freed;
	}	
}
