/*
 * Builds the purchase result popup as a sprite tree. Two hidden glow sprites are inserted before
 * the result frame, the frame carries the header and the ok button, and a footer sits below it.
 * The header, button and footer text are picked by GameConfig.isKorean(). Fields are public
 * because ShopScene detaches okButton and ResultStartListener animates the glows and the frame.
 */
package app.shop.pack.anim;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

/**
 * Purchase result popup; frameImage is the image used for resultFrame.
 */
public class ResultPopup extends Sprite {
    public Sprite resultFrame;
    public Sprite glowOuter;
    public Sprite glowInner;
    public Sprite okButton;

    public ResultPopup(String frameImage, float x, float y, int width, int height, MainController mCtrl) {
        super(mCtrl);
        setup(-1, x, y, width, height, mCtrl);

        glowOuter = new Sprite("nmonthitem_pop_ef2.png", 177, -104, 916, 928, engine);
        glowOuter.visible = false;

        insertChild(glowOuter);

        glowInner = new Sprite("nmonthitem_pop_ef1.png", 318, 43, 635, 635, engine);
        // Both glows stay hidden until the settle animation from ResultStartListener enables and
        // shows them.
        glowInner.visible = false;

        insertChild(glowInner);

        resultFrame = new Sprite(frameImage, 342, 67, 601, 586, engine);

        insertChild(resultFrame);


        TextBlock header = new TextBlock(158, 91, 271, 55, engine);
        header.setTextFitted(GameConfig.isKorean() ? "결과" : "Result", 40, true);
        resultFrame.insertChild(header);

        TextBlock confirmLabel = new TextBlock(0, 0, 186, 69, engine);
        confirmLabel.setTextFitted(GameConfig.isKorean() ? "확인" : "Ok", 30, true);
        okButton = new Sprite("nmonthitem_resultbt.png", 200, 452, 186, 69, engine);
        resultFrame.insertChild(okButton);
        // The confirm label sits at 0,0 with the button's own 186x69 size, so it covers the whole
        // button.
        okButton.insertChild(confirmLabel);

        TextBlock footer = new TextBlock(275, 646, 720, 46, engine);
        footer.setTextFitted(GameConfig.isKorean() ? "※ 우편함에서 확인하세요!" : "※ Check your Mailbox!", 27, true);

        insertChild(footer);
    }
}
