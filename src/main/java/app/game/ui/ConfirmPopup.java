/*
 * A purchase confirmation popup with a message panel, a content panel, a hint line, and buy and
 * cancel buttons. Both buttons first release the popup's panel textures. Buy then starts a
 * purchase for target, so target must be set before the popup is shown. Both buttons are also
 * added to buttons.
 */
package app.game.ui;

import zennodex.mobile.eldorado.R;

import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import app.charge.ChargeProduct;

public class ConfirmPopup extends PopupView {

    /**
     * The product passed to billingHelper.startPurchase when buy is pressed; it stays null until
     * set.
     */
    public ChargeProduct target;

    public Sprite   messagePanel;
    public Sprite   contentPanel;
    public MultiLineText hintBar;
    public TextBlock confirmButton;
    public TextBlock cancelButton2;

    public ConfirmPopup(float aX, float aY, int aW, int aH, MainController aContext) {
        super("popup4.png", aX, aY, aW, aH, aContext);

        /**
         * [LAYOUT]
         * 팝업 위쪽 바깥으로 걸치는 패널
         */
        messagePanel = new Sprite(aContext);
        messagePanel.setup(-1, 128,  -20, 315, 129, aContext);
        insertChild(messagePanel);
        /**
         * 본문 패널
         */
        contentPanel = new Sprite(aContext);
        contentPanel.setup(-1, 63, 120, 444, 167, aContext);
        insertChild(contentPanel);

        hintBar = new MultiLineText(-1, 63, 296, 444, 58, aContext);
        insertChild(hintBar);

        /**
         * [LAYOUT]
         * 구매버튼, 취소버튼
         */
        confirmButton = new TextBlock("bt_select.png", 106, 358, 170, 83, aContext);
        confirmButton.setTextResource(R.string.buy, 25);
        confirmButton.setOverlay("bt_focus.png");
        confirmButton.setClickAction(new ButtonAction(aContext) {
            @Override
            public void reset() {
                super.reset();
                // The release happens before the purchase call, so the panels are released even if
                // the purchase fails.
                ConfirmPopup.this.release();
                // 실제 결제 진행
                engine.billingHelper.startPurchase(ConfirmPopup.this.target);
            }
        });
        insertChild(confirmButton);
        cancelButton2 = new TextBlock("bt_select.png", 294, 358, 170, 83, aContext);
        cancelButton2.setTextResource(R.string.str_pop_cancel, 25);
        cancelButton2.setOverlay("bt_focus.png");
        cancelButton2.setClickAction(new ButtonAction(aContext) {
            @Override
            public void reset() {
                super.reset();
                ConfirmPopup.this.release();
            }
        });
        insertChild(cancelButton2);

        // Added to buttons in addition to being children; the order is buy, then cancel.
        buttons.add(confirmButton);
        buttons.add(cancelButton2);
    }

    /**
     * Releases the two panels and the hint text texture only; the button textures are not released
     * here.
     */
    @Override
    public void release() {
        messagePanel.release();
        contentPanel.release();
        hintBar.releaseTexture();
    }

}
