// Stand-in for the afinal library's FinalBitmap: loads an image URL off the UI thread and sets it on an ImageView.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
	private static FinalBitmap instance;

	private Handler handler = new Handler(Looper.getMainLooper());
	// The last URL asked for each view, so a late image does not land on a reused row.
	private Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public static FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void display(final ImageView imageView, final String url) {
		requests.put(imageView, url);
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (url.equals(requests.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
