/*
 * A glow effect for the auto-battle button. It starts without a texture and, while wave mode and
 * autoplay are on, loops through eight numbered effect frames at the same pace as the button.
 */
package f.a.c.f.u.autobattle;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;

public class AutoBattleOnEffect extends Sprite {
    public ArrayList<String> frames;
    public int frameTick;
    public int framesPerStep;
    public int frameIndex;
    public int frameCount;
    public StageContext battle;

    public AutoBattleOnEffect(float x, float y, int w, int h, MainController controller, StageContext battle) {
        super(controller);
        // Texture id -1 leaves the effect blank until the first frame is set.
        init(-1, x, y, w, h, controller);
        this.frameTick = 0;
        this.framesPerStep = 0;
        this.frameIndex = 0;
        this.frameCount = 8;
        this.battle = battle;
        this.frames = new ArrayList<>();
        this.framesPerStep = 1;
        for (int i = 0; i < this.frameCount; i++) {
            this.frames.add("ra_autobt_on_effect" + (i + 1) + ".png");
        }
    }

    @Override
    public void checkHold() {
        if (StageContext.isWaveMode() && this.battle.autoPlayController.enabled) {
            int i = this.frameTick;
            if (i < this.framesPerStep) {
                this.frameTick = i + 1;
            } else {
                // Every second call with framesPerStep 1, the next effect frame is shown; after
                // the eighth, frameIndex wraps to 0.
                this.frameTick = 0;
                int i2 = this.frameIndex;
                if (i2 < this.frameCount) {
                    setTextureName(this.frames.get(i2));
                    this.frameIndex++;
                }
                if (this.frameIndex >= this.frameCount) {
                    this.frameIndex = 0;
                }
            }
        } else {
            this.frameIndex = 0;
            // Turning off clears the texture back to -1 and restarts the cycle from the first
            // frame.
            setTextureId(-1);
        }
    }
}
