package util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Decodes an image from the app's assets (e.g. "image/loading/loading__.png"); null if it cannot be read. */
public class AssetImageLoader {
	public static Bitmap load(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap loadBitmap(Context context, String path) {
		return load(context, path);
	}
}
