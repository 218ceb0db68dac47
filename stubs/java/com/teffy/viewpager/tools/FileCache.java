// Stand-in for the teffy viewpager library's FileCache: keeps downloaded bitmaps as PNG files on external storage.
package com.teffy.viewpager.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {
	private static FileCache instance;

	public static FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	// The cache file of a URL, or null without mounted external storage.
	private File getFile(String url) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "imagecache");
		dir.mkdirs();
		return new File(dir, url.hashCode() + ".png");
	}

	public Bitmap getBmp(String url) {
		File file = getFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void savaBmpData(String url, Bitmap bmp) {
		File file = getFile(url);
		if (bmp == null || file == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}
}
