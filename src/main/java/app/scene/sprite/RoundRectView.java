/*
 * Sprite whose texture is a rounded rectangle drawn at runtime. Each color change deletes the old
 * texture, draws an anti-aliased, dithered round rect the size of the sprite into a new bitmap,
 * and uploads it. A fill ratio scales the sprite vertically without redrawing.
 */
package app.scene.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.controller.MainController;
import app.gl.DataTable;
import app.config.GameConfig;

public class RoundRectView extends Sprite {
	public Canvas canvas;
	public Bitmap bitmap;
	public Paint paint;
	public RectF bounds;
	public float radiusX;
	public float radiusY;

	// Replaces the texture with a rounded rectangle of the given color.
	public void renderRoundRect(int color) {
		if (this.currentTextureId != -1)
			DataTable.deleteTexture(this.currentTextureId);
		this.paint.setColor(color);
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.currentTextureId = DataTable.createTexture().index;
		this.setTextureId(this.currentTextureId);
		this.bounds = new RectF(0.0F, 0.0F, this.width, this.height);
		this.bitmap = Bitmap.createBitmap((int) this.width, (int) this.height, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(this.bitmap);
		// Corner radii are scaled by screen density, so the default 10 becomes 20 pixels at
		// density 2.
		this.canvas.drawRoundRect(this.bounds, this.radiusX * GameConfig.density, this.radiusY * GameConfig.density, this.paint);
		DataTable.loadBitmap(this.currentTextureId, this.bitmap);
	}

	// the cover's filled share, drawn by scaling its height about the pivot
	public float fillRatio = 1.0F;

	public void setFillRatio(float ratio) {
		this.fillRatio = ratio;
		// Only the vertical scale changes; a ratio of 0.5 draws the cover at half height and keeps
		// the texture.
		this.scaleFactorY = ratio;
	}

	public void setFillColor(int color) {
		renderRoundRect(color);
	}

	@Override
	public void release() {
		super.release();
	}

	public RoundRectView(float x, float y, int w, int h, MainController engine) {
		super(engine);
		this.setup(-1, x, y, w, h, engine);
		this.radiusX = 10.0F;
		this.radiusY = 10.0F;
		this.paint = new Paint();
	}
}
