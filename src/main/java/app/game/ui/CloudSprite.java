/*
 * A cloud that bobs up and down within range units of its starting Y. Once registered by
 * startScroll, it takes one small step per checkHold call. Two Counters slow it down: one skips
 * most calls, and the other delays the direction flip at each end. Near either limit the step is
 * halved.
 */
package app.game.ui;

import app.controller.MainController;
import app.scene.sprite.Sprite;

public class CloudSprite extends Sprite {

    public Counter slowTimer;
    public Counter flipTimer;

    public float speed = 0.5f;
    public float minY;
    public float maxY;
    public float range = 8;

    public CloudSprite(float x, float y, int w, int h, MainController aContext) {
        super("mm_cloud.png", x, y, w, h, aContext);

        // The bounds are fixed here; changing range later does not move them.
        minY = y - range;
        maxY = y + range;

        slowTimer = new Counter(2);
        flipTimer = new Counter(10);
    }

    // the scene steps its updatable views (checkHold) every frame
    public void startScroll() {
        // The contains check keeps the cloud from being added, and so stepped, twice.
        if (!engine.inputController.currentScene.updatableViews.contains(this)) {
            engine.inputController.currentScene.updatableViews.add(this);
        }
    }

    @Override
    public void checkHold() {
        // 느리게 가는 구간
        boolean slow = slowTimer.refresh();
        if (slow)
            return;
        // 한계 구간 도달 판단
        float newY = heightUnits + speed;
        // Moves only while the next position is strictly inside the bounds. Example: minY 92, maxY
        // 108, speed 0.5 at 105.5 gives newY 106, which is 2 from maxY, so the step is halved to
        // 105.75.
        if (minY < newY && newY < maxY) {
            float distGap1 = Math.abs(maxY - newY);
            float distGap2 = Math.abs(minY - newY);
            if (distGap1 < 3 || distGap2 < 3)
                setLocalY(heightUnits + speed / 2);
            else
                setLocalY(heightUnits + speed);
        }
        else {
            // Outside the bounds the cloud stands still, and speed flips sign only on each
            // eleventh such call, when the 10-limit counter wraps.
            boolean rise = flipTimer.refresh();
            if (!rise)
                speed = -speed;
        }
    }

    /**
     * Cycles count from 0 up to limit. refresh returns true while counting up and false once as it
     * resets to 0.
     */
    public class Counter {

        public int count;
        public int limit;

        public Counter(int aLimit) {
            limit = aLimit;
        }

        public boolean refresh() {
            if (count < limit) {
                count++;
                return true;
            }
            else {
                count = 0;
                return false;
            }
        }

    }

}
