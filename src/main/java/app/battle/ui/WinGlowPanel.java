/*
 * Reward image panel with an optional glow layer behind it; when built with spinning set, the glow
 * is created and turned a little on every checkHold call.
 */
package app.battle.ui;

import app.controller.MainController;
import app.scene.sprite.Sprite;

public class WinGlowPanel extends Sprite {
    public Sprite glowLayer;
    public Sprite imageLayer;
    public float spinAngle;
    public boolean spinning;

    public WinGlowPanel(float f, float f2, int i, int i2, MainController mainController, boolean z) {
        super(f, f2, i, i2, mainController);
        this.spinning = z;
        if (z) {
            this.glowLayer = new Sprite("gr_win_light.png", -17.0f, -12.0f, 118, 142, mainController);
            insertChild(this.glowLayer);
        }
        this.imageLayer = new Sprite("m_ad_getruby10_1.png", 0.0f, 0.0f, i, i2, mainController);
        insertChild(this.imageLayer);
    }

    @Override
    public void checkHold() {
        // glowLayer exists only when spinning is true, so this check guards it; the angle grows
        // one degree per call and drops to 0 once it passes 360.
        if (this.spinning) {
            this.spinAngle += 1.0f;
            if (this.spinAngle > 360.0f) {
                this.spinAngle = 0.0f;
            }
            this.glowLayer.rotationZ = this.spinAngle;
        }
    }
}
