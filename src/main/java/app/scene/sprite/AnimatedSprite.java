/*
 * Cycles a sprite's texture through a table of texture ids: loadFrames resolves numbered file
 * names to ids once, and each checkHold call advances currentFrame between firstFrame and
 * lastFrame after the parent's handling. The delay field throttles how often that advance happens.
 */
package app.scene.sprite;

import app.controller.MainController;
import app.gl.DataTable;
import app.util.StringHelper;

public class AnimatedSprite extends Sprite {
    public int[] frames;
    public int currentFrame;
    public int firstFrame;
    public int lastFrame;

    public int frameTimer;
    public int delay;

    public AnimatedSprite(float left, float top, int width, int height, MainController main) {
        super(left, top, width, height, main);
    }

    @Override
    public void checkHold() {
        super.checkHold();

        int textureId;
        // wait for the delay before switching frames
        if (delay != 0) {
            if (frameTimer >= delay) {
                frameTimer = 0;
            } else {
                ++frameTimer;
                return;
            }
        }

        // currentFrame indexes frames directly, so firstFrame..lastFrame must lie inside the
        // loaded array.
        textureId = frames[currentFrame];

        setTextureId(textureId);
        ++currentFrame;
        if(currentFrame >= lastFrame+1) {
            currentFrame = firstFrame;
            return;
        }
    }

    public void loadFrames(String prefix, int firstFrame, int lastFrame, int count) {
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        int[] frames = new int[count];
        int next;
        // The loop index moves to whatever addAppendReturn gives back. Each file name is prefix
        // plus that call's output, looked up in DataTable.textureIds.
        for(int i = 0; i < count; i = next) {
            int frame = i;
            StringBuilder builder = StringHelper.newBuilderFrom(prefix);
            next = StringHelper.addAppendReturn(frame, 1, builder, ".png");
            String fileName = builder.toString();
            int frameNo = DataTable.textureIds.get(fileName);
            frames[frame] = frameNo;
        }

        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        this.frames = frames;
    }

    public void setDelay(int delay) {
        this.delay = delay;
        frameTimer = 0;
    }
}
