/*
 * Decodes bitmaps from file paths through OBitmap and keeps each one in a static map keyed by
 * path. A recycled entry is decoded again on the next call, and a failed decode is not stored.
 */
package main.box.DownGame;

import android.graphics.Bitmap;

import java.util.HashMap;

import main.rbrs.OBitmap;

/**
 * Covers from disk, cached by path.
 */
public class RCache {
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static Bitmap LoadBitmap(String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = OBitmap.LoadBitampAllPath(path, null);
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
