/*
 * Sprite that swaps its texture through a strip of texture ids, one per advance call, with
 * optional holds and extra runs; AnimationQueue resets frameIndex and finished whenever it
 * enqueues one.
 */
package app.anim.view;

import app.controller.MainController;
import app.scene.sprite.Sprite;

/** A frame-strip animation. */
public class FrameAnimation extends Sprite {
    public int[] frames;
    /** When set, each frame is held for {@code holdCount} extra updates. */
    public Boolean holding = false;
    public int holdCount = 0;
    public int holdLeft = 0;

    public Boolean finished = Boolean.FALSE;
    public int frameIndex = 0;
    public int repeatLeft;

    public FrameAnimation(int[] frames, float x, float y, int width, int height, MainController context) {
        super(context);
        // frames[0] is read first, so an empty array throws here.
        int firstTexture = frames[0];
        this.initSprite(firstTexture, x, y, width, height, context);
        this.finished = Boolean.FALSE;
        this.frames = frames;
        this.frameIndex = 0;
    }

    /** Update and return true when the animation is done. */
    public boolean advance() {
        // With 3 frames and repeatLeft 1, calls one to six show frames 0, 1, 2, 0, 1, 2, and call
        // seven returns true, as does every later call.
        if (this.frameIndex >= this.frames.length) {
            this.finished = Boolean.FALSE;
            int i = this.repeatLeft;
            if (i > 0) {
                this.frameIndex = 0;
                this.repeatLeft = i - 1;
            } else {
                this.finished = Boolean.TRUE;
            }
        }
        if (this.finished) {
            return true;
        }
        if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
        }
        // When holding is on, each shown frame stays on screen for the next holdCount calls, which
        // return false without changing the texture.
        if (this.holding) {
            int i2 = this.holdLeft;
            if (i2 > 0) {
                this.holdLeft = i2 - 1;
                return false;
            }
            this.holdLeft = this.holdCount;
        }
        this.currentTextureId = this.frames[this.frameIndex];
        this.frameIndex++;
        return this.finished;
    }
}
