/*
 * Holds one sprite animation's from and to values for position, scale, progress, rotation and
 * related channels, plus the timing and repeat settings that AnimationManager reads on each pass.
 * update turns the from/to pairs into spans, resets the current values and derives per-frame
 * velocities, and AnimationManager calls it whenever startTime is -1. reverse swaps most from/to
 * pairs, negates spinRate, counts down repeatCount and puts startTime back to -1 so the next pass
 * restarts the timing.
 */
package app.anim.engine;

import app.config.GameConfig;
import app.scene.sprite.Sprite;

import java.util.HashMap;

public abstract class Animation {
    public Sprite target;
    /**
     * -1 marks an animation that has not started; AnimationManager calls update whenever it sees
     * this value, which is how reverse forces a fresh start.
     */
    public long startTime = -1;
    public long endTime = -1;
    public long duration;
    public int repeatCount = 0;

    public float startAlpha = 1;
    public float endAlpha = 1;
    public float currentAlpha = 1;

    public float fromTranslateX;
    public float toTranslateX;
    public float deltaTranslateX;
    public float currentTranslateX;
    public float velocityTranslateX;

    public float fromX;
    public float toX;
    public float deltaX;
    public float currentX;
    public float velocityX;

    public float fromY;
    public float toY;
    public float deltaY;
    public float currentY;
    public float velocityY;

    public float fromAlpha;
    public float toAlpha;
    public float deltaAlpha;
    public float alphaVelocity;
    public float deltaAlpha2;
    public float alphaVelocity2;

    public float fromScale;
    public float toScale;
    public float deltaScale;
    public float currentScale;
    public float scaleVelocity;

    public float fromRotation;
    public float toRotation;
    public float deltaRotation;
    public float currentRotation;
    public float rotationVelocity;
    public float spinRate;

    public float fromScaleY;
    public float deltaScaleY;

    /**
     * End behaviour read by AnimationManager: 1 reverses while repeatCount is positive and then
     * finishes, 2 restarts through update, 3 reverses at every end, and any other value finishes.
     */
    public int type = 0;
    /**
     * True interpolates from the elapsed-time fraction; false steps the current value by its
     * velocity once per manager pass.
     */
    public boolean linear = true;
    public boolean active = true;
    public HashMap<String, Object> properties = new HashMap<>();
    public AnimationSink interpolator;

    public abstract void apply();

    public void update() {
        this.startTime = System.currentTimeMillis();
        this.endTime = this.startTime + this.duration;

        this.deltaTranslateX = this.toTranslateX - this.fromTranslateX;
        this.currentTranslateX = this.fromTranslateX;

        float angleSpanY = this.toAlpha - this.fromAlpha;
        this.deltaAlpha2 = angleSpanY;
        float angleSpanX = this.toScale - this.fromScale;
        this.deltaScale = angleSpanX;
        this.currentScale = this.fromScale;
        float traversalSpan = this.toRotation - this.fromRotation;
        this.deltaRotation = traversalSpan;
        this.currentRotation = this.fromRotation;
        float opacityRet = this.endAlpha - this.startAlpha;
        this.deltaAlpha = opacityRet;
        this.currentAlpha = this.startAlpha;

        float translateXSpan = this.toX - this.fromX;
        this.deltaX = translateXSpan;
        this.currentX = this.fromX;

        float translateYSpan = this.toY - this.fromY;
        this.deltaY = translateYSpan;
        this.currentY = this.fromY;
        // Number of frames over the animation's duration
        float unitStep = GameConfig.targetFpsChar * this.duration / 1000;

        // If targetFpsChar were 60, a 500 ms run gives unitStep 30, so a deltaX of 90 becomes a
        // velocityX of 3 per pass; a zero duration makes unitStep zero and these float divisions
        // give infinity or NaN.
        this.velocityX = translateXSpan / unitStep;
        this.velocityY = translateYSpan / unitStep;
        this.velocityTranslateX = this.deltaTranslateX / unitStep;

        float alphaStep = 0.0f / unitStep;
        this.alphaVelocity2 = alphaStep;
        this.alphaVelocity = opacityRet / unitStep;
        this.scaleVelocity = angleSpanX / unitStep;
        this.rotationVelocity = traversalSpan / unitStep;
    }

    public void reverse() {
        this.startTime = -1;
        this.endTime = 0;

        // Only translateX, X, Y, scale and start/end alpha are swapped; from/to alpha and rotation
        // keep their direction, while the negated spinRate turns the spin the other way.
        float rotationStep = this.toTranslateX;
        this.toTranslateX = this.fromTranslateX;
        this.fromTranslateX = rotationStep;

        float maxSpread = this.toX;
        this.toX = this.fromX;
        this.fromX = maxSpread;

        float kMaxSpread = this.toY;
        this.toY = this.fromY;
        this.fromY = kMaxSpread;

        this.spinRate = -this.spinRate;

        float opacityStep = this.toScale;
        this.toScale = this.fromScale;
        this.fromScale = opacityStep;

        float originalAlpha = this.endAlpha;
        this.endAlpha = this.startAlpha;
        this.startAlpha = originalAlpha;

        this.repeatCount--;
    }
}
