/*
 * Provides three Bitmap loaders: from a resource id, from an asset path, and from a file path with
 * optional decode options.
 */
package main.rbrs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Each loader gives null where nothing decodes.
 */
public class OBitmap {
    public static Bitmap LoadBitmap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap LoadBitmapAssets(Resources res, String assetPath) {
        // try-with-resources closes the stream. A missing asset or any decode error gives null.
        try (InputStream in = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap LoadBitampAllPath(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }
}
