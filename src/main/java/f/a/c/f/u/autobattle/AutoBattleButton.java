/*
 * An auto-battle button that shows its off texture and, while wave mode and autoplay are both on,
 * cycles through eight numbered on frames. Its child glow effect sits 18 units out around the
 * button. That effect is also added to the battle's updatableViews list, so it runs the same
 * cycle.
 */
package f.a.c.f.u.autobattle;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;

public class AutoBattleButton extends Sprite {
    public ArrayList<String> frames;
    public int frameTick;
    public int framesPerStep;
    public int frameIndex;
    public int frameCount;
    public AutoBattleOnEffect onEffect;
    public StageContext battle;

    public AutoBattleButton(float x, float y, int w, int h, MainController controller, StageContext battle) {
        super("ra_autobt_off.png", x, y, w, h, controller);
        this.frameTick = 0;
        this.framesPerStep = 0;
        this.frameIndex = 0;
        this.frameCount = 8;
        this.battle = battle;
        AutoBattleOnEffect autoBattleOnEffect = new AutoBattleOnEffect(-18.0f, -18.0f, 102, 102, controller, battle);
        this.onEffect = autoBattleOnEffect;
        insertChild(autoBattleOnEffect);
        battle.updatableViews.add(this.onEffect);
        this.frames = new ArrayList<>();
        // Each frame is held for framesPerStep + 1 checkHold calls. With 1, the texture changes
        // every second call, and a full eight-frame loop takes 16 calls.
        this.framesPerStep = 1;
        for (int i = 0; i < this.frameCount; i++) {
            this.frames.add("ra_autobt_on" + (i + 1) + ".png");
        }
    }

    @Override
    public void checkHold() {
        if (StageContext.isWaveMode() && this.battle.autoPlayController.enabled) {
            int i = this.frameTick;
            if (i < this.framesPerStep) {
                this.frameTick = i + 1;
            } else {
                this.frameTick = 0;
                int i2 = this.frameIndex;
                // Frames run 1 to 8; after the eighth, frameIndex wraps to 0, so the loop repeats
                // for as long as autoplay stays on.
                if (i2 < this.frameCount) {
                    setTextureName(this.frames.get(i2));
                    this.frameIndex++;
                }
                if (this.frameIndex >= this.frameCount) {
                    this.frameIndex = 0;
                }
            }
        } else {
            // When the mode or autoplay is off, the next cycle restarts from the first frame;
            // frameTick keeps its value.
            this.frameIndex = 0;
            setTextureName("ra_autobt_off.png");
        }
    }
}
