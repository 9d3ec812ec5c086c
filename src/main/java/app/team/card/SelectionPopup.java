/*
 * Builds a popup with a grid of checkable character cards, one per entry in the card data's
 * charBoxes, plus OK and Cancel buttons with labels. Every card gets its own CardSelectAction over
 * one shared list of views. Clicking any card therefore checks it alone and publishes its index in
 * GachaScene, and the back key clears that index.
 */
package app.team.card;

import android.graphics.Color;
import android.view.KeyEvent;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.controller.MainController;
import app.gacha.event.CheckBoxView;
import app.gacha.event.GachaCard;
import app.gacha.event.GachaScene;
import app.gl.DataTable;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class SelectionPopup extends PopupView {
    public Sprite titleImage;
    public TextBlock description;
    public TextBlock confirmButton;
    public Sprite cardFrame;
    public TextBlock evolveLabel;
    public TextBlock cancelLabel;
    public CheckBoxView lastCard;

    public SelectionPopup(String texture, float x, float y, int width, int height, MainController engine,GachaCard cardData) {
        super(texture, x, y, width, height, engine);
        // Child coordinates are a screen position minus the parent's origin, e.g. 335 - 106 = 229
        // across.
        titleImage= new Sprite(335-106,128-128+20,503,58,engine);
        insertChild(titleImage);
        description= new TextBlock(0,316-221,962,48,engine);
        description.setTextColorName("#ffffff");
        description.setShadowColor(Color.parseColor("#400345"));
        description.setTextResource(R.string.gacha_select_pop_des,25);
        insertChild(description);
        confirmButton = new TextBlock(536-213,761-335,316,35,engine);
        confirmButton.setTextColorName("#510058");
        insertChild(confirmButton);


        okButton = new TextBlock("cp_selectionpop_bt.png",550-268,887-393,187,84,engine);
        cardFrame= new Sprite(594-560,180-160,36,46,engine);
        // The frame and evolve label are children of the OK button, so their positions are
        // relative to it.
        okButton.insertChild(cardFrame);
        evolveLabel= new TextBlock(638-568,193-180,83,58,engine);
        evolveLabel.setShadowColor(Color.parseColor("#400345"));
        evolveLabel.setTextColorName("#fff600");
        okButton.insertChild(evolveLabel);
        insertChild(okButton);
        buttons.add(okButton);


        cancelButton = new TextBlock("cp_selectionpop_bt.png",761-268,887-393,187,84,engine);
        cancelLabel= new TextBlock(764-760,193-180,179,58,engine);
        cancelLabel.setShadowColor(Color.parseColor("#400345"));
        cancelLabel.setTextColorName("#ffffff");
        cancelLabel.setTextResource(R.string.str_pop_cancel,30);
        cancelButton.insertChild(cancelLabel);

        insertChild(cancelButton);
        buttons.add(cancelButton);

        ArrayList cardViews= new ArrayList();
        int posx=30, posy=156;
        int next;
        // The step is whatever addAppendReturn returns after it builds the texture name, and that
        // value also decides the row break below.
        for(int i = 0; i < cardData.item.charBoxes.size(); i = next) {
            lastCard = new CheckBoxView(posx, posy,148,128,engine);
            StringBuilder builder = StringHelper.newBuilderFrom("cp_selectionpop_ch");
            next = StringHelper.addAppendReturn(i, 1, builder, ".png");
            String texName = builder.toString();
            lastCard.thumbnail.setTextureId(DataTable.resourceIds.get(texName));
            cardViews.add(lastCard);
            // Cards are appended in order, so index i is the card just built.
            insertChild((Sprite)cardViews.get(i));
            buttons.add((Sprite)cardViews.get(i));
            // Each action gets its own num entry, which CardSelectAction reads as the index to
            // check.
            AnimationBase action = new CardSelectAction(this, cardViews);
            action.params.put("num",i);
            ((CheckBoxView)cardViews.get(i)).setClickAction(action);
            // six cards per row
            if (next % 6 == 0) {
                // After every sixth card (next 6, 12, …) a new row starts 131 lower. Row one
                // has x = 30, 181, 332, 483, 634, 785.
                posx = 30;
                posy += 131;
            } else {
                posx += 151;
            }
        }


    }
    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        // Key code 4 is Android's back key, which clears the selected index; the method returns
        // false in every case.
        if (4 == keyCode) {
            GachaScene.selectedCharacterId = -1;

        } else if (142 == keyCode) {
            scene.popupScene.popCurrent();
        }

        return false;
    }

    @Override
    public void release() {
        titleImage.release();
        description.releaseTexture();
        confirmButton.releaseTexture();
        okButton.releaseTexture();
        cardFrame.release();
        evolveLabel.releaseTexture();
        cancelButton.releaseTexture();
    }
}
