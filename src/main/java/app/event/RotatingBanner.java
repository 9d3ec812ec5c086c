/*
 * Draws an event button sprite, optionally with a light graphic behind it that turns one degree on
 * each checkHold call. The button texture name joins a Korean or English prefix with
 * GameConfig.eventTheme, for example sevent_mm_bt_en_ followed by the theme and .png.
 */
package app.event;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class RotatingBanner extends Sprite {

    public boolean spinning;
    public float angle;
    public Sprite lightImage;
    public Sprite buttonImage;

    public RotatingBanner(float x, float y, int width, int height, MainController engine, boolean spin) {
        super(x, y, width, height, engine);

        this.spinning = spin;
        if(spin) {
            this.lightImage = new Sprite("specialgoods_light.png", -20, -49, 184, 216,
                    engine);
            this.insertChild(this.lightImage);
        }

        StringBuilder builder = StringHelper.newBuilderFrom("");
        if(GameConfig.isKorean()) {
            builder.append("sevent_mm_bt_kr_");
        }else {
            builder.append("sevent_mm_bt_en_");
        }
        builder.append(GameConfig.eventTheme).append(".png");
        this.buttonImage = new Sprite(builder.toString(), 0, 0, width, height, engine);
        this.insertChild(this.buttonImage);
    }

    @Override
    public void checkHold() {
        // lightImage exists only when spin was true, so this check also keeps the code from
        // touching a null sprite. The angle counts up to 361 and then restarts at 0.
        if(this.spinning) {
            this.angle += 1;
            if(this.angle > 360) {
                this.angle = 0;
            }
            this.lightImage.rotationZ = this.angle;
        }
    }
}
