/*
 * Glide transformation that redraws a bitmap with rounded corners, using a radius converted from
 * dp to pixels once, in the constructor.
 */
package ad.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds an image's corners by a radius given in dp.
 */
public class RoundedTransform extends BitmapTransformation {
	public final float radiusPx;

	public RoundedTransform(Context context, int radiusDp) {
		radiusPx = AdUtils.dpToPx(context, radiusDp);
	}

	@Override
	protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
		// The result keeps the source's own size and ignores outWidth and outHeight; the area
		// outside the rounded corners stays transparent, because a new ARGB_8888 bitmap starts
		// cleared.
		Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radiusPx, radiusPx, paint);
		return result;
	}
}
