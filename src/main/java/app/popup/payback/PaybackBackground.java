/*
 * Sprite whose texture comes from a URL: loadTexture downloads and decodes the image, closing the
 * stream through try-with-resources, and stores the bitmap under the scene's textureManager row
 * index.
 */
package app.popup.payback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.controller.MainController;
import app.scene.sprite.Sprite;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PaybackBackground extends Sprite {

	public PaybackBackground(float positionX, float positionY, int width, int height, MainController controller) {
		super(positionX, positionY, width, height, controller);
	}

	@Override
	public int loadTexture(String path) {
		try (InputStream stream = new URL(path).openConnection().getInputStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			int textureIndex = textureManager.findRow(scene).index;
			textureManager.put(textureIndex, bitmap);
			return textureIndex;
		} catch (IOException e) {
			System.out.println(e);
		}
		return -1;
	}

}
