/*
 * Turns touch events into either a fling or a tap on a scrolling list of sprites. DOWN records the
 * start point and time and presses the child under the finger. MOVE feeds deltas larger than a
 * small slop into applyFling and a running velocity. UP uses that velocity to choose between a
 * fling and a tap. Fields such as startX, lastX and velocityX carry over between calls, so one
 * gesture's events must arrive in DOWN, MOVE, UP order.
 */
package app.team.card;

import android.util.Log;
import android.view.MotionEvent;
import app.config.GameConfig;
import app.controller.MainController;
import app.gl.TouchEvent;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;

public class CharScrollView extends ScrollLayout {
    public CharScrollView(int totalItems, float x, float y, int width, int height, MainController controller, int orientation, float swipeSpeed, float snapThreshold) {
        super(totalItems, x, y, width, height, controller, orientation, swipeSpeed, snapThreshold);
    }

    @Override
    public Sprite onTouch(TouchEvent event) {
        Sprite tapResult = null;
        switch (event.action) {
            case MotionEvent.ACTION_DOWN:
                this.touchTime = System.currentTimeMillis();
                this.downX = event.x;
                this.downY = event.y;
                this.pressedChild = this.findChildAt(this.downX, this.downY);
                if (this.pressedChild != null) {
                    this.pressedChild.onPressDown(this.downX, this.downY);
                }

                this.startX = this.downX;
                this.startYTouch = this.downY;
                this.lastX = this.startX;
                this.lastY = this.startYTouch;
                break;
            case MotionEvent.ACTION_MOVE:
                this.downX = event.x;
                this.downY = event.y;
                // Deltas are last minus current, so a finger moving right gives a negative deltaX.
                this.deltaX = this.lastX - this.downX;
                this.deltaY = this.lastY - this.downY;
                // The slop test uses Manhattan distance. With density 2 the limit is 10, so a (4,
                // 3) move totalling 7 is ignored and lastX stays put, which lets small moves add
                // up until one passes.
                float distance = Math.abs(this.deltaX) + Math.abs(this.deltaY);

                // moves shorter than the touch slop are ignored
                if (!(distance <= 5 * GameConfig.density)) {
                    if (this.pressedChild != null) {
                        this.pressedChild.onTouchMove(this.downX, this.downY, this.deltaX, this.deltaY);
                    }

                    // These are signed sums, so back-and-forth moves cancel out in the speed
                    // tested on UP.
                    this.velocityX += this.deltaX;
                    this.velocityY += this.deltaY;
                    this.applyFling(this.deltaX, this.deltaY);
                    this.lastX = this.downX;
                    this.lastY = this.downY;
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.x;
                float upY = event.y;

                // Absolute values are summed before the threshold test: a velocity of (-30, 12)
                // gives a speed of 42.
                this.velocityX = this.velocityX < 0.0F ? -this.velocityX : this.velocityX;
                this.velocityY = this.velocityY < 0.0F ? -this.velocityY : this.velocityY;
                float speed = this.velocityX + this.velocityY;

                if (speed > this.flingThreshold) {
                    // 현재 시간 - 이전 기록된 시간으로 계산
                    float time = (float) (System.currentTimeMillis() - this.touchTime) / 50;
                    // Time is counted in 50 ms units: 200 ms gives 4, and a 400 px drag then gives
                    // flingSpeed 100. Distances are up minus start, the opposite sign to deltaX.
                    float disX = upX - this.startX;
                    float disY = upY - this.startYTouch;

                    // Orientation 1 uses the vertical distance; any other value uses the
                    // horizontal one.
                    if (this.orientation == 1) {
                        this.flingSpeed = (int) (disY / time);
                    } else {
                        this.flingSpeed = (int) (disX / time);
                    }

                    Log.e("ScrollView", "delayTime " + time + " : disY " + disY + " : moveSpeed " + this.flingSpeed);
                    this.scrolling = true;
                    this.touchTime = 0;
                    tapResult = null;
                } else {
                    this.downX = upX;
                    this.downY = upY;
                    // Below the threshold the gesture counts as a tap, and the start and release
                    // points decide which child, if any, is returned.
                    tapResult = this.findChildReleased(this.startX, this.startYTouch, this.downX, this.downY);
                }

                // The pressed child is cancelled on every UP, whether fling or tap, so its press
                // state ends with the gesture.
                if (this.pressedChild != null) {
                    this.pressedChild.onTouchCancel();
                    this.pressedChild = null;
                }

                this.velocityX = 0.0F;
                this.velocityY = 0.0F;
        }

        // Only a tap on UP returns a child; DOWN, MOVE, a fling and any other action return null.
        return tapResult;
    }
}
