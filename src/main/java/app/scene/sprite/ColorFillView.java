/*
 * Sprite whose texture is generated at runtime. A solid color is painted into one bitmap, which is
 * drawn into a second bitmap through a Paint carrying the requested alpha, and the result is
 * uploaded as a new texture replacing the old one.
 */
package app.scene.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.controller.MainController;
import app.gl.DataTable;

public class ColorFillView extends Sprite {
	public Bitmap bitmap;
	public Paint paint;

	// Replaces the texture with one filled by the given color at the given alpha.
	public void renderColorBitmap(int color, int alpha) {
		// A texture id of -1 marks no texture here, so deletion runs only once a texture has been
		// created.
		if (this.currentTextureId != -1)
			DataTable.deleteTexture(this.currentTextureId);
		this.currentTextureId = DataTable.createTexture().index;
		this.setTextureId(this.currentTextureId);
		this.bitmap = Bitmap.createBitmap((int) this.width, (int) this.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(this.bitmap);
		// Alpha takes effect when the filled bitmap is drawn onto the second bitmap, not in
		// drawColor, which paints the color directly.
		this.paint.setAlpha(alpha);
		canvas.drawColor(color);
		Bitmap result = Bitmap.createBitmap((int) this.width, (int) this.height, Bitmap.Config.ARGB_8888);
		Canvas resultCanvas = new Canvas(result);
		result.setHasAlpha(true);
		resultCanvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
		this.bitmap.recycle();
		DataTable.loadBitmap(this.currentTextureId, result);
	}

	@Override
	public void release() {
		super.release();
	}

	public ColorFillView(float x, float y, int w, int h, MainController engine) {
		super(engine);
		this.setup(-1, x, y, w, h, engine);
		this.paint = new Paint();
	}
}
