package app.game.ui;

import app.controller.MainController;
import app.scene.sprite.Sprite;

/**
 * A plain sprite that draws exactly as its parent class does.
 */
public class HitTestSprite extends Sprite {

    public HitTestSprite(String aFileName, float aX, float aY, int aW, int aH, MainController aContext) {
        super(aFileName, aX, aY, aW, aH, aContext);

    }

    @Override
    public boolean draw(float[] tilt) {
        return super.draw(tilt);
    }

}
