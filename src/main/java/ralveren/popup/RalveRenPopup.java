/*
 * Yes/no popup with a message area, a cloud bar image, a title block placed from the bar's size,
 * and two buttons that share one texture. Both buttons start disabled and are added to the
 * inherited buttons list, and release frees only the message and title textures.
 */
package ralveren.popup;

import android.graphics.Color;

import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class RalveRenPopup extends PopupView {

    public Sprite cloudBar;

    public TextBlock titleButton;

    public RalveRenPopup(String textureName, float handleWidth, float handleHeight, int width, int height,
                             MainController controller) {
        super(textureName, handleWidth, handleHeight, width, height, controller);

        // Message text area
        messageText = new MultiLineText(415 - handleWidth, 249 - handleHeight, 451, 85, controller);
        // messageText, okButton, cancelButton and buttons come from PopupView; the message sits at
        // 415, 249 minus the handle width and height.
        messageText.setTextColor(Color.BLACK);
        insertChild(messageText);

        // Cloud bar image
        cloudBar = new Sprite("bdtemple_pop_cloudbar.png", 156, 215, 290, 65, controller);
        insertChild(cloudBar);

        // Title banner
        titleButton = new TextBlock(cloudBar.widthUnits + 76, 6 + cloudBar.heightUnits, 189, 57,
                controller);
        // The title's position is taken from cloudBar's widthUnits and heightUnits, so resizing
        // the bar moves the title.
        insertChild(titleButton);

        // Yes button
        okButton = new TextBlock(
                controller.inputController.getTextureId("image/menu/32_dragon_temple/bdtemple_okbt.png"), 104, 320,
                180, 80, controller);
        okButton.setStroke(4, Color.parseColor("#5d261a"));
        okButton.setTextResourceColor(R.string.str_pop_yes, 35, "#fff595");
        // The constructor never enables either button.
        okButton.setDisabled(true);
        insertChild(okButton);
        buttons.add(okButton);

        // No button
        cancelButton = new TextBlock(
                controller.inputController.getTextureId("image/menu/32_dragon_temple/bdtemple_okbt.png"), 318, 320,
                180, 80, controller);
        cancelButton.setDisabled(true);
        cancelButton.setStroke(4, Color.parseColor("#5d261a"));
        cancelButton.setTextResourceColor(R.string.str_pop_no, 35, "#fff595");
        insertChild(cancelButton);
        buttons.add(cancelButton);
    }

    @Override
    public void release() {
        messageText.releaseTexture();
        titleButton.releaseTexture();
    }

}
