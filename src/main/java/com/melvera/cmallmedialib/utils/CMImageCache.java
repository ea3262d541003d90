/*
 * Keeps one process-wide LRU cache of bitmaps keyed by string, capped by byte size. getInstance
 * creates it on first use, and get and put pass through to the LruCache, which evicts the least
 * recently used entries once the cap is exceeded.
 */
package com.melvera.cmallmedialib.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

@SuppressWarnings("ALL")
public class CMImageCache {
	private static CMImageCache imageCache = null;
	private LruCache<String, Bitmap> cache = null;
	private CMImageCache(){
		// an eighth of the max heap, in bytes
		int cacheSize=(int)(Runtime.getRuntime().maxMemory()/8);
		cache = new LruCache<String, Bitmap>(cacheSize){
	        @Override
	        protected int sizeOf(String key, Bitmap bitmap) {
	            // Measures each entry in bytes as row bytes times height, to match the byte-based
	            // cap set above.
	            return bitmap.getRowBytes()*bitmap.getHeight();
	        }
	    };
	}
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static CMImageCache getInstance(){
		if(null == imageCache) 
		{
			imageCache = new CMImageCache();
		}
		return imageCache;
	}
	public Bitmap get(String key){
		return cache.get(key);
	}
	public Bitmap put(String key,Bitmap bitmap){
		return cache.put(key, bitmap);
	}
}
