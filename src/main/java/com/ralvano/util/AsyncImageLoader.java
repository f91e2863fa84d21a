/*
 * Loads images on a fresh background thread for each request and hands the results to the UI
 * thread through a handler on the main looper. setImageViewResource first looks for a drawable in
 * the ImageCache under the image's string key; on a miss it loads the image at full size, caches
 * it, then sets it on the view. GetBitmap loads at a reduced sample size and can scale the bitmap
 * to fit a box before passing it to the callback. loadBitmap decodes twice, first for the bounds
 * and then for the pixels. It decodes a drawable resource for style 1, and for any other style a
 * file that fetchToCache downloads into the photo directory the first time.
 */
package com.ralvano.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralvano.data.ImageStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads images off the UI thread and hands the results back on it. Style 1 is a drawable
 * resource id; style 2 is a server file id, downloaded once into a cache file under PHOTO_DIR.
 * Thumbnails are kept in the ImageCache; a failed load hands back null.
 */
public class AsyncImageLoader {
	private ImageCache imageCache;
	private Context context;
	/**
	 * The handler is bound to the main looper, so the runnables posted from the worker threads run
	 * on the UI thread, whichever thread built the loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	public interface ImagePlayerCallback {
		public void imageLoaded(Bitmap imageBitmap);
	}

	public AsyncImageLoader(ImageCache imageCache) {
		this(imageCache, null);
	}

	/**
	 * The context may be null; loadBitmap then takes the context from the image view, so a style 1
	 * load needs a non-null view.
	 */
	public AsyncImageLoader(ImageCache imageCache, Context context) {
		this.imageCache = imageCache;
		this.context = context;
	}

	/**
	 * The same file id always maps to the same path, which is how fetchToCache finds an earlier
	 * download.
	 */
	public static String generateCacheFileName(String fileId) {
		return ConstantUtil.PHOTO_DIR + "/" + fileId;
	}

	public void setImageViewResource(final ImageView imageView, final ImageStyle image) {
		final String key = image.Image.toString();
		Drawable cached = imageCache.FindImage(key);
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		new Thread() {
			public void run() {
				// A width and height of 0 make sampleSize return 1, so the thumbnail is decoded at
				// full size.
				final Bitmap bitmap = loadBitmap(imageView, image, 0, 0);
				handler.post(new Runnable() {
					public void run() {
						// On a failed load the view keeps what it showed and nothing is cached, so
						// a later call tries the load again.
						if (bitmap == null)
							return;
						Drawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
						imageCache.AddImage(key, drawable);
						imageView.setImageDrawable(drawable);
					}
				});
			}
		}.start();
	}

	public void GetBitmap(ImageView imageView, ImageStyle image, ImagePlayerCallback callback,
			int width, int height) {
		GetBitmap(imageView, image, callback, width, height, false);
	}

	/**
	 * With fit set, the bitmap is scaled to fit inside width x height, keeping its proportions.
	 */
	public void GetBitmap(final ImageView imageView, final ImageStyle image,
			final ImagePlayerCallback callback, final int width, final int height, final boolean fit) {
		new Thread() {
			public void run() {
				Bitmap bitmap = loadBitmap(imageView, image, width, height);
				if (bitmap != null && fit) {
					// The smaller of the two ratios makes both sides fit, and the bitmap can grow
					// as well as shrink. For example, 480x800 fitted to 240x240 gives min(0.5,
					// 0.3) = 0.3, so 144x240, while 100x100 fitted to 200x400 gives 2, so 200x200.
					float scale = Math.min((float) width / bitmap.getWidth(),
							(float) height / bitmap.getHeight());
					// Math.max keeps each side at least 1 pixel, because createScaledBitmap needs
					// positive sizes.
					bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
							Math.max(1, (int) (bitmap.getHeight() * scale)), true);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						// The callback runs on the UI thread and receives null when the load
						// failed.
						callback.imageLoaded(result);
					}
				});
			}
		}.start();
	}

	/**
	 * Decodes at the largest power-of-two reduction that still covers width x height (0 for
	 * full size).
	 */
	private Bitmap loadBitmap(ImageView imageView, ImageStyle image, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight, which
		// sampleSize needs before the real decode.
		options.inJustDecodeBounds = true;
		if (image.Style == 1) {
			// Style 1 needs Image to hold an Integer resource id; any other type fails this cast.
			int resId = (Integer) image.Image;
			Context ctx = context != null ? context : imageView.getContext();
			BitmapFactory.decodeResource(ctx.getResources(), resId, options);
			options.inSampleSize = sampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(ctx.getResources(), resId, options);
		}
		// Any style other than 1 is treated as a server file id.
		String fileName = fetchToCache(image.Image.toString());
		if (fileName == null)
			return null;
		BitmapFactory.decodeFile(fileName, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		// The sample doubles while halving again still covers the target. For example, 1000x800
		// against 200x200 goes 2 (500x400), then 4 (250x200), and stops before 8 (125x100), so it
		// decodes at about 250x200.
		if (width > 0 && height > 0)
			while (options.outWidth / (sample * 2) >= width
					&& options.outHeight / (sample * 2) >= height)
				sample *= 2;
		return sample;
	}

	/**
	 * Returns the cache file of a server image, downloading it first when it is not there.
	 */
	private static String fetchToCache(String fileId) {
		String fileName = generateCacheFileName(fileId);
		File file = new File(fileName);
		// A file that is already there is returned without contacting the server.
		if (file.exists())
			return fileName;
		InputStream in = HttpApi.getFileStream(fileId);
		if (in == null)
			return null;
		// The photo directory is made only when there is something to write into it.
		SDCardCheck.buildDir(ConstantUtil.PHOTO_DIR);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return fileName;
		} catch (IOException e) {
			CustomDebug.CustomLogLow("AsyncImageLoader", e.toString());
			// The partial file is deleted; otherwise the exists check above would return it on the
			// next call.
			file.delete();
			return null;
		}
	}
}
