// Stand-in for the teffy viewpager library's AsyncImageLoader: downloads images off the UI thread and keeps them in memory.
package com.teffy.viewpager.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoaded(Drawable imageDrawable);
	}

	// Returns the drawable at once when it is in memory; else null, and the callback gets it (or
	// null on failure) on the UI thread.
	public Drawable loaDrawable(final String imageUrl, final ImageCallBack imageCallBack) {
		Drawable cached = imageCache.get(imageUrl);
		if (cached != null) {
			return cached;
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = load(imageUrl);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (drawable != null) {
							imageCache.put(imageUrl, drawable);
						}
						imageCallBack.imageLoaded(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	@SuppressWarnings("deprecation")
	private static Drawable load(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
