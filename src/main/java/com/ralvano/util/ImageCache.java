/*
 * Keeps a small cache of drawables keyed by string, in two parallel lists where the key at index i
 * belongs to the soft reference at index i. Every method is synchronized on the instance, so
 * lookups, adds and removals from different threads do not interleave. Entries leave the cache
 * when their drawable has been collected, when removed by key, or when a miss finds more than
 * three keys.
 */
package com.ralvano.util;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ImageCache {
	private List<String> ImageIndex;
	/**
	 * Must stay the same length and order as ImageIndex; every removal in this class deletes the
	 * same index from both lists.
	 */
	private List<SoftReference<Drawable>> ImageList; 
	
	public ImageCache()
	{
		ImageIndex = new ArrayList<String>();
		ImageList = new ArrayList<SoftReference<Drawable>>();
	}
	public synchronized Drawable FindImage(String URL)
	{
		Drawable ret = null;
		
		Log.v("FindImage", "ImageIndex current size is " + ImageIndex.size());
		Log.v("FindImage", "ImageList current size is " + ImageList.size());
		
		// A hit whose drawable was already collected still returns null, and the pair is dropped
		// so a later AddImage can store that key again.
		if(ImageIndex.contains(URL))
		{
			int index = ImageIndex.indexOf(URL);
			ret = ImageList.get(index).get();
			
			//SoftReference在内存不够时会被GC回收，get为null时移除该项
			if(ret == null)
			{
				ImageIndex.remove(index);
				ImageList.remove(index);
				Log.v("FindImage", "riririririiriririiriririr");
			}
			
			Log.v("FindImage", URL + " is already existed!!! at " + index);
		}
		else
		{
			// A miss evicts the oldest pair only when four or more keys are held: with four
			// entries a miss leaves three, and the following AddImage brings the count back to
			// four.
			if(ImageIndex.size() > 3)
			{
				ImageIndex.remove(0);
				ImageList.remove(0);
				Log.v("FindImage", "@@@@@@@@@@remove !!!@@@@@@@@@@@@");
			}
		}
		
		return ret;
	}
	public synchronized void AddImage(String URL, Drawable d)
	{
		// Duplicate keys are ignored, so an existing key keeps its old reference even when a
		// different drawable is passed.
		if(!ImageIndex.contains(URL))
		{
			ImageIndex.add(URL);
			ImageList.add(new SoftReference<Drawable>(d));
		}
	}
	public synchronized void RemoveImage(String URL)
	{
		if(ImageIndex.contains(URL))
		{
			int index = ImageIndex.indexOf(URL);
			ImageIndex.remove(index);
			ImageList.remove(index);
			
			Log.v("RemoveImage", URL + " existed and remove it");
		}
		else
		{
			Log.v("RemoveImage", URL + " not existed!!!!!!!!!!!!!!!!!");
		}
	}
}
