/*
 * Builds a purchase offer popup for a package: an 874×415 background image carrying a title, a
 * subtitle, three description blocks and a price, plus purchase and cancel buttons below it. Every
 * text label is a child of the background, so it moves and scales with it. The two buttons are
 * children of the popup itself and are also added to the inherited buttons list. The constructor
 * vibrates the device for 300 ms while the popup is being built, before it is shown.
 */
package app.dungeon.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class HardClearPackagePopup extends PopupView {
    public int pageIndex = 1;
    public Sprite background;
    public TextBlock titleLabel;
    public TextBlock subtitleLabel;
    public MultiLineText descLabel1;
    public MultiLineText descLabel2;
    public MultiLineText descLabel3;
    public TextBlock rightLabel1;
    public TextBlock priceLabel;

    public boolean touchEnabled = true;
    public HardClearPackagePopup(float x, float y, int width, int height, MainController gameContext) {
        super(x, y, width, height, gameContext);

        // 배경
        background = new Sprite("package_hard200clear_bg.png", 0, 0, 874, 415, gameContext);
        insertChild(background);
        // The background also serves as the animated banner, so scaling it while opening and
        // pulsing scales every label inserted into it below.
        bannerImage = background;

        // 제목
        titleLabel = new TextBlock(20, -12, 690, 38, gameContext);
        titleLabel.setAlign(Paint.Align.LEFT);
        titleLabel.setShadow(Color.BLACK, 10);
        titleLabel.setTextResourceColor(R.string.hard_clear_package_title,25, "#ffffff");
        background.insertChild(titleLabel);

        subtitleLabel = new TextBlock(20, 42, 385, 48, gameContext);
        subtitleLabel.setAlign(Paint.Align.LEFT);
        subtitleLabel.setShadow(Color.BLACK, 10);
        subtitleLabel.setTextResourceColor(R.string.gacha_lucky_result_title, 33, "#ffff00");
        background.insertChild(subtitleLabel);

        descLabel1 = new MultiLineText(20, 86, 585, 81, gameContext);
        descLabel1.setAlign(Paint.Align.LEFT);
        descLabel1.setShadow(Color.BLACK, 10);
        descLabel1.setTextResource(R.string.hard_clear_package_des2, 20);
        descLabel1.setTextColorName("#ffffff");
        background.insertChild(descLabel1);

        // descLabel2 and descLabel3 share x and size and sit 83 pixels apart (y 225 and 308),
        // forming a column in pale yellow #fff6b7 rather than white.
        descLabel2 = new MultiLineText(96, 225, 140, 67, gameContext);
        descLabel2.setShadow(Color.BLACK, 10);
        descLabel2.setTextResource(R.string.hard_clear_package_des3, 20);
        descLabel2.setTextColorName("#fff6b7");
        background.insertChild(descLabel2);

        descLabel3 = new MultiLineText(96, 308, 140, 67, gameContext);
        descLabel3.setShadow(Color.BLACK, 10);
        descLabel3.setTextResource(R.string.hard_clear_package_des4, 20);
        descLabel3.setTextColorName("#fff6b7");
        background.insertChild(descLabel3);

        rightLabel1 = new TextBlock(568, 302, 286, 34, gameContext);
        rightLabel1.setAlign(Paint.Align.RIGHT);
        rightLabel1.setShadow(Color.BLACK, 10);
        rightLabel1.setTextResourceColor(R.string.hard_clear_package_des5, 20, "#ffffff");
        background.insertChild(rightLabel1);

        priceLabel = new TextBlock(650, 330, 204, 54, gameContext);
        priceLabel.setAlign(Paint.Align.RIGHT);
        priceLabel.setShadow(Color.BLACK, 10);
        // Korean or Vietnamese settings take the display price of the local package, and every
        // other setting takes the global one. The string is shown as is, with no formatting here.
        String packagePrice = GameConfig.isKorean() || GameConfig.isVietnamese() ? GameConfig.hardClearPackageLocal.displayPrice : GameConfig.hardClearPackageGlobal.displayPrice;
        priceLabel.setTextColor(packagePrice, 35, "#ffff00");
        background.insertChild(priceLabel);

        // 버튼 부분
        okButton = new TextBlock(gameContext.sceneManager.getTextureId("image/menu/6_result/package_hard200clear_bt.png"), 253, 429, 177, 83, gameContext);
        okButton.setStroke(4, Color.parseColor("#000000"));
        okButton.setTextResourceColor(R.string.str_pop_purchase, 25, "#ffffff");
        // Both buttons start disabled, and this constructor does not enable them.
        okButton.setDisabled(true);
        insertChild(okButton);
        buttons.add(okButton);

        cancelButton = new TextBlock(gameContext.sceneManager.getTextureId("image/menu/6_result/package_hard200clear_bt.png"), 444, 429, 177, 83, gameContext);
        cancelButton.setStroke(4, Color.parseColor("#000000"));
        cancelButton.setDisabled(true);
        cancelButton.setTextResourceColor(R.string.shop_package_btn_cancel, 25, "#ffffff");
        insertChild(cancelButton);
        buttons.add(cancelButton);

        // The vibration runs during construction, so it happens even if the popup is built and
        // never displayed. vibrateEnabled, declared below, is not read in this constructor.
        Vibrator v =  (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
    }

    public boolean vibrateEnabled = true;

    /** The banner PopupStack.update scales: it grows in while opening, then pulses (growing or not) frame by frame. */
    public Sprite bannerImage;
    public int animFrame;
    /**
     * Starts true, so the banner goes through the grow-in phase first. growing then holds the
     * current direction of the pulse.
     */
    public boolean opening = true;
    public boolean growing;
}
