/*
 * A timed message box drawn with a fitted black text label. After its showAfter time, each hold
 * check frees the label's texture and adds the box to the manager's expired list, and
 * PopupManager.refresh later removes those boxes from its queue.
 */
package app.popup;

import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class PopupBox extends Sprite {
    public PopupManager manager;
    public TextBlock label;
    public long showAfter = 0;

    public PopupBox(String msg, float cx, float cy, int bw, int bh, PopupManager parent) {
        super("ga_popupbox.png", cx, cy, bw, bh, parent.app);

        manager = parent;

        // The label is inset 3 px on the left, and its width is reduced by 6 px.
        label = new TextBlock(3f, 0f, bw - (int)6f, bh, engine);

        label.setTextColor(0xFF000000);
        label.setTextFitted(msg, 20, true);

        insertChild(label);
    }

    @Override
    public void checkHold() {
        super.checkHold();
        // once its time is over the box moves to the manager's expired list
        if (System.currentTimeMillis() >= showAfter) {
            label.releaseTexture();
            manager.expired.add(this);
        }
    }

    @Override
    public void release() {
        label.releaseTexture();
    }
}
