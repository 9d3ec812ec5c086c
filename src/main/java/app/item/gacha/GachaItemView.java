/*
 * Builds a fixed-layout card that shows one item: a background, a small cover image, a hidden
 * icon, a title, and two option/value pairs for the main and sub stats. The constructor places
 * every child once at hard-coded positions. bindItem fills the children from an ItemInstance, and
 * release frees the five text textures. bindItem calls release first, so binding a new item frees
 * the previous item's text textures before it draws the new ones.
 */
package app.item.gacha;

import app.controller.MainController;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class GachaItemView extends Sprite {
    public Sprite coverImage;
    public Sprite lockIcon;
    public TextBlock titleLabel;
    public TextBlock statLabel1;
    public TextBlock statLabel2;
    public TextBlock statLabel3;
    public TextBlock statLabel4;
    public float iconX;
    public float labelX;
    /**
     * Offset in pixels used to derive the label and icon x positions from the cover image's half
     * width; the constructor sets it to 35.
     */
    public int labelGap;

    public GachaItemView(int textureId, float x, float y, int width, int height, MainController engine) {
        super(engine);
        setup(textureId, x, y, width, height, engine);
        labelGap = 35;
        Sprite background = new Sprite("cc_cover_item.jpg", 166.0f, 50.0f, 299, 206, engine);
        insertChild(background);
        coverImage = new Sprite(44.0f, 97.0f, 80, 80, engine);
        insertChild(coverImage);
        iconX = coverImage.halfWidthPx;
        // labelX sits labelGap to the left of iconX. For example, a half width of 40 pixels gives
        // iconX 40 and labelX 5, and the icon host below is placed at 75.
        labelX = iconX - labelGap;
        Sprite lockIconHost = new Sprite(engine);
        // The host is created empty and then set up with texture id -1, so it shows nothing until
        // bindItem gives it a texture. It takes the cover's height in both units and pixels, with
        // a fixed width of 80.
        lockIconHost.setup(-1, iconX + labelGap, coverImage.heightUnits, 80, coverImage.heightPx, engine);
        lockIcon = lockIconHost;
        // Stays hidden after the constructor; bindItem only changes its texture, not its
        // visibility.
        lockIcon.setVisible(false);
        insertChild(lockIcon);
        titleLabel = new TextBlock(4.0f, 220.0f, 158, 30, engine);
        insertChild(titleLabel);
        // Static heading from a string resource at size 20; only the four stat labels change per
        // item.
        TextBlock mainLabelA = new TextBlock(176.0f, 55.0f, 279, 26, engine);
        mainLabelA.setTextColorRgb(45, 18, 6);
        mainLabelA.setTextResource(R.string.item_gacha_option_main, 20);
        insertChild(mainLabelA);
        statLabel1 = new TextBlock(176.0f, 81.0f, 279, 30, engine);
        statLabel1.setTextColorRgb(255, 255, 255);
        insertChild(statLabel1);
        statLabel2 = new TextBlock(181.0f, 111.0f, 269, 30, engine);
        statLabel2.setTextColorRgb(90, 49, 26);
        insertChild(statLabel2);
        TextBlock subLabelA = new TextBlock(176.0f, 155.0f, 279, 26, engine);
        subLabelA.setTextColorRgb(101, 10, 6);
        subLabelA.setTextResource(R.string.item_gacha_option_sub, 20);
        insertChild(subLabelA);
        statLabel3 = new TextBlock(176.0f, 181.0f, 279, 30, engine);
        statLabel3.setTextColorRgb(255, 255, 255);
        insertChild(statLabel3);
        statLabel4 = new TextBlock(181.0f, 211.0f, 269, 30, engine);
        statLabel4.setTextColorRgb(193, 25, 12);
        insertChild(statLabel4);
    }

    public void bindItem(ItemInstance instance) {
        release();
        // Resolves the item's small image path to a texture id, then gives the lock icon that same
        // id, so both sprites draw one texture.
        coverImage.setTextureId(textureManager.getTextureId(instance.data.smImagePath));
        lockIcon.setTextureId(coverImage.currentTextureId);
        // The category value is passed as a string resource id and drawn at size 22, larger than
        // the size-20 stat texts.
        titleLabel.setTextResource(instance.data.category, 22);
        statLabel1.setTextFitted(instance.mainStat.optionText, 20, true);
        statLabel2.setTextFitted(instance.mainStat.valueText, 20, true);
        statLabel3.setTextFitted(instance.subStat.optionText, 20, true);
        statLabel4.setTextFitted(instance.subStat.valueText, 20, true);
    }

    @Override
    public void release() {
        titleLabel.releaseTexture();
        statLabel1.releaseTexture();
        statLabel2.releaseTexture();
        statLabel3.releaseTexture();
        statLabel4.releaseTexture();
    }
}
