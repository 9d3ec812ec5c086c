/*
 * Missile button with a cooldown overlay: it starts cooling down and restarts the cooldown after
 * each successful fire(). Every checkHold tick calls updateCharge, which shrinks a dark overlay
 * every chargeStep ticks until tick passes maxCharge. Then the overlay hides, a sound plays and
 * the button blinks between two textures until fired. fire() is refused while cooling; otherwise
 * it posts a short vibration, triggers the player home's fire effect and resets the cooldown.
 */
package app.game.field.hud;

import android.content.Context;
import android.os.Vibrator;

import app.anim.base.Task2;
import app.data.GameData;
import app.gl.DataTable;
import app.scene.sprite.RoundRectView;
import app.scene.sprite.Sprite;
import app.stats.StatCalculator;
import app.user.profile.UpgradeTracker;
import app.game.core.scene.field.StageContext;
import app.util.StringHelper;

import java.util.Objects;

public class MissileGauge extends Sprite {
    public FieldScreen owner;
    public RoundRectView chargeGauge;

    public UpgradeTracker upgrades;
    public int ammoLevel;

    public int[] frameIds;
    public int frameIndex;
    public int level;
    public long nextFrameTime;
    public long frameInterval;
    public boolean coolingDown;
    public boolean isFinished;

    public int maxCharge;
    public int tick;
    public int chargeStep;

    public MissileGauge(float x, float y, int width, int height, FieldScreen field) {
        super(field.engine);
        setup(-1, x, y, width, height, field.engine);

        frameIds = new int[2];
        frameIndex = 0;
        frameInterval = 200L;
        coolingDown = false;
        isFinished = false;
        owner = field;

        upgrades = GameData.instance.wallet.upgrades;
        ammoLevel = upgrades.getUpgradeValue(3);
        // Upgrade value 45 gives (45 + 10) / 20 + 1 = 3 and the frames ga_missilebt3_1.png and
        // ga_missilebt3_2.png; the level is capped at 5, then a full board sets 6 and awakening
        // sets 7, which wins when both apply.
        level = (ammoLevel + 10) / 20 + 1;
        if (level > 5) level = 5;
        if (GameData.instance.isBoardFull()) level = 6;
        if (engine.isAwakened()) level = 7;

        String[] frameNames = new String[]{
                StringHelper.appendIntToString(StringHelper.newBuilder("ga_missilebt"), level, "_1.png"),
                StringHelper.appendIntToString(StringHelper.newBuilder("ga_missilebt"), level, "_2.png"),
        };

        frameIds[0] = DataTable.textureIds.get(frameNames[0]);
        frameIds[1] = DataTable.textureIds.get(frameNames[1]);
        setTexture(frameIds[0]);

        maxCharge = StatCalculator.calcCooldown(GameData.instance);
        // maxCharge must be at least 10, otherwise chargeStep is 0 and the modulo in updateCharge
        // throws ArithmeticException.
        chargeStep = maxCharge / 10;

        RoundRectView gauge = new RoundRectView(4.0F, 4.5F, 149, 110, engine);
        chargeGauge = gauge;
        gauge.setPivot(gauge.localX, gauge.localY);
        chargeGauge.setAlpha(0.8F);
        // -16777216 is opaque black as an Android ARGB int, drawn at 0.8 alpha over the button.
        chargeGauge.setFillColor(-16777216);
        addChild(chargeGauge);

        // The gauge starts in cooldown with a full overlay, so the missile can't fire until the
        // first charge completes.
        coolingDown = true;
        tick = 0;
        chargeGauge.setFillRatio(1.0F);
        chargeGauge.visible = true;
        soundName = null;
    }

    @Override
    public void checkHold() {
        // Field guide blocks missile ticking
        if (!owner.scene3.tutorial.missileTickEnabled) {
            return;
        }

        // isFinished is set only when a charge completes and cleared by fire(), so the blinking
        // shows the missile is ready.
        if (isFinished) {
            long now = System.currentTimeMillis();
            if (now >= nextFrameTime) {
                frameIndex = (frameIndex + 1) % 2;
                setTexture(frameIds[frameIndex]);
                nextFrameTime = now + frameInterval;
            }
        }

        updateCharge();
    }

    public boolean fire() {
        // Still cooling down, so firing is refused.
        if (coolingDown) {
            StageContext scene = owner.scene3;
            Objects.requireNonNull(scene);
            return false;
        }

        Task2 task = new Task2() {
            @Override
            public void run() {
                ((Vibrator) MissileGauge.this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(5L);
            }
        };
        // The vibration is posted to activity.handler and runs on that handler's thread, not
        // inside this call.
        activity.handler.post(task);

        owner.game.playerHome.playRaserFireEffect();

        isFinished = false;
        coolingDown = true;
        tick = 0;
        chargeGauge.setFillRatio(1.0F);
        chargeGauge.visible = true;
        return true;
    }

    /**
     * With maxCharge 100 and chargeStep 10, the overlay fill is set at ticks 0, 10, ..., 100 to
     * 1.0, 0.9, ..., 0.0; on the 102nd call tick is 101, so the cooldown ends, and tick keeps
     * counting afterwards without effect.
     */
    public void updateCharge() {
        if (!coolingDown) return;

        int current = tick;
        int max = maxCharge;
        if (current <= max) {
            if (current % chargeStep == 0) {
                float fill = (float) (max - current) / (float) max;
                chargeGauge.setFillRatio(fill);
            }
        } else {
            isFinished = true;
            coolingDown = false;
            engine.surveyController.play("effect_rasergage_full_s.mp3", false);
            chargeGauge.visible = false;
        }

        ++tick;
    }
}
