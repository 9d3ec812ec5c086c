/*
 * Builds the special-goods panel: three OK markers stacked in one column, plus a close button in
 * the top-right corner. Each marker is shown only when its counter in the shared event state is
 * positive: attendance, daily and PVP, from top to bottom.
 */
package app.event;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.scene.sprite.Sprite;

public class SpecialGoodsPanel extends Sprite{
    public EventInfo state;
    public Sprite contentsOkButton1,contentsOkButton2,contentsOkButton3;
    public Sprite closeButton;
    public SpecialGoodsPanel(final String textureName, final float x, final float y, final int widthPx, final int heightPx, final MainController engine) {
        super(textureName, x, y, widthPx, heightPx, engine);
        state = engine.serverController.eventInfo;
        contentsOkButton1 = new Sprite("specialgoods_contents_ok_eng.png",280,75,110,65,engine);
        contentsOkButton2 = new Sprite("specialgoods_contents_ok_eng.png",280,138,110,65,engine);
        contentsOkButton3 = new Sprite("specialgoods_contents_ok_eng.png",280,205,110,65,engine);
        insertChild(contentsOkButton1);
        insertChild(contentsOkButton2);
        insertChild(contentsOkButton3);

        // All three start hidden, and only the checks below reveal them.
        contentsOkButton1.setVisible(false);
        contentsOkButton2.setVisible(false);
        contentsOkButton3.setVisible(false);

        closeButton = new Sprite("sevent_quit_bt.png",648,6,58,58,engine);
        closeButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {

            }
        });
        insertChild(closeButton);
        // The state is read once here, so a later change to the counters does not update a panel
        // that is already built.
        if (state.attStamp>0){
            contentsOkButton1.setVisible(true);
        }
        if (state.dayStamp>0){
            contentsOkButton2.setVisible(true);
        }
        if (state.pvpStamp>0){
            contentsOkButton3.setVisible(true);
        }
    }


}
