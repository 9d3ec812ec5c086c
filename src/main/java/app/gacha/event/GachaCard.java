/*
 * Draws one gacha shop card as a sprite with child labels for title, star range, center image and
 * price, plus several event badges. The constructor builds every child once and hides the badges.
 * bind() then fills them from a GachaItemData and the card's position index and shows only the
 * badges the item calls for. checkHold() swaps the blink sprite between its two textures every 500
 * ms while that sprite is visible.
 */
package app.gacha.event;

import android.graphics.Color;

import app.config.GameConfig;
import app.controller.MainController;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.NumberUtil;

import zennodex.mobile.eldorado.R;

public class GachaCard extends Sprite {
    public TextBlock titleText;
    public TextBlock starLabel;
    public Sprite cardImage;
    public TextBlock freeLabel;
    public TextBlock priceLabel;
    public Sprite blinkSprite;
    public int cardIndex;
    public String[] engTextures;
    public String[] korTextures;
    public String[] blinkTextures;
    public GachaItemData item;
    public Sprite eventBadge;
    public Sprite eventStarBadge;
    public Sprite bonusBadge;
    public TextBlock bonusText;
    public Sprite saleCover;
    /**
     * Time in ms of the last blink swap. The value 0 means the blink timer has not started yet.
     */
    public long lastBlinkTime;
    /**
     * Star range text built by bind(), for example "3S ~ 5S" where S is the gacha_star string.
     */
    public String starText;

    public GachaCard(float x, float y, int width, int height, MainController game) {
        super(game);
        this.setBounds(-1, x, y, width, height, game);
        // Each array holds the two frames of the blink animation; the constructor picks one pair
        // by language.
        this.engTextures = new String[]{"cp_specialgoods_6star1get_eng1.png", "cp_specialgoods_6star1get_eng2.png"};
        this.korTextures = new String[]{"cp_specialgoods_6star1get_kor1.png", "cp_specialgoods_6star1get_kor2.png"};
        this.titleText = new TextBlock(31, 9, 228, 86, game);
        this.insertChild(this.titleText);
        this.starLabel = new TextBlock(31, 98, 228, 29, game);
        this.starLabel.setStroke(4, Color.WHITE);
        this.starLabel.setTextColorRgb(0xbf, 2, 2);
        this.insertChild(this.starLabel);
        this.cardImage = new Sprite(game);
        this.cardImage.setBounds(-1, 31.0F, 130.0F, 228, 190, game);
        this.insertChild(this.cardImage);
        // The price label always exists, while freeLabel is only created by bind() for free items.
        this.priceLabel = new TextBlock(129, 346, 80, 35, game);
        this.priceLabel.setShadowColor(Color.BLACK);
        this.insertChild(this.priceLabel);

        String eventTexture;
        if (GameConfig.isKorean()) {
            eventTexture = "cp_event_choneplusone.png";
        } else {
            eventTexture = "cp_event_choneplusone_eng.png";
        }

        this.eventBadge = new Sprite(eventTexture, 165, -45, 137, 88, game);
        this.eventBadge.setVisible(false);
        this.addChild(this.eventBadge);

        // The default texture name is passed through the scene's localizer; bind() may later
        // replace this texture with a star-specific one.
        String eventStarBadge = this.scene.localizeImageName("cp_event_5star1get.png");
        this.eventStarBadge = new Sprite(eventStarBadge, 165, -45, 137, 88, game);
        this.eventStarBadge.setVisible(false);
        this.addChild(this.eventStarBadge);
        // The bonus badge texture name comes from a string resource, and bonusText is a child of
        // the badge, so it is placed relative to it.
        this.bonusBadge = new Sprite(this.resources.getString(R.string.cp_event_bonuspoint), 216, -50, 98, 108, game);
        this.bonusBadge.setVisible(false);
        this.bonusText = new TextBlock(48, 47, 46, 27, game);
        this.bonusBadge.insertChild(this.bonusText);
        this.addChild(this.bonusBadge);

        this.saleCover = new Sprite(game);
        this.saleCover.setBounds(-1, 23.0F, 320.0F, 241, 70, game);
        this.saleCover.setVisible(false);
        this.insertChild(this.saleCover);

        if (GameConfig.isKorean()) {
            this.blinkTextures = this.korTextures;
        } else {
            this.blinkTextures = this.engTextures;
        }
        // The blink sprite starts on the first texture of the chosen pair and stays hidden.
        this.blinkSprite = new Sprite(this.blinkTextures[0], -21.0F, -44.0F, 154, 107, game);
        this.blinkSprite.setVisible(false);
        this.insertChild(this.blinkSprite);
    }

    @Override
    public void checkHold() {
        super.checkHold();
        // The timer runs only while the blink sprite is visible. lastBlinkTime is not cleared on
        // hide, so after the sprite is shown again the first check can swap at once.
        if (this.blinkSprite.visible) {
            long currTime = System.currentTimeMillis();
            // The first visible check only starts the timer, so the first swap comes at least 500
            // ms later.
            if (lastBlinkTime == 0) {
                lastBlinkTime = currTime;
            }
            // 0.5초마다 두 텍스처를 번갈아 표시
            if (currTime - lastBlinkTime >= 500) {
                // The next texture is chosen by comparing the sprite's current name with the first
                // texture. Any name other than the first one switches to the first.
                this.blinkSprite.setTextureName(blinkSprite.name.equals(blinkTextures[0]) ? blinkTextures[1] : blinkTextures[0]);
                lastBlinkTime = currTime;
            }
        }
    }

    /**
     * Puts the given texture on the sale cover strip over the price area and shows it.
     */
    public void showBadge(String textureName) {
        this.saleCover.setTextureId(DataTable.textureIds.get(textureName).intValue());
        this.saleCover.setVisible(true);
    }

    /**
     * Fills the card from an item. Badges change only when the matching data is present, so state
     * set by an earlier call can remain.
     */
    public void bind(GachaItemData card, int cardIndex) {
        this.cardIndex = cardIndex;
        this.item = card;
        // The background comes from bgImage. Note that the title block's texture is the item's
        // cardImage, while the cardImage sprite gets centerImage below.
        this.setTextureId(DataTable.textureIds.get(card.bgImage));
        titleText.setTextureId(DataTable.textureIds.get(card.cardImage));
        titleText.setTextFitted(card.title, 21, true);
        String star = this.resources.getString(R.string.gacha_star);
        // Example: minStar 3, maxStar 5 gives "3S ~ 5S". With charCnt 2 it then becomes "(3S ~ 5S)
        // X 2". Equal min and max give just "3S".
        if (card.minStar == card.maxStar) {
            this.starText = new StringBuilder("").append(card.minStar).append(star).toString();
        } else {
            this.starText = new StringBuilder("").append(card.minStar).append(star).append(" ~ ").append(card.maxStar).append(star).toString();
        }
        if (card.charCnt != 1) {
            this.starText = new StringBuilder("(").append(this.starText).append(") X ").append(card.charCnt).toString();
        }
        this.starLabel.setTextFitted(this.starText, 21, true);

        // An empty centerImage leaves the center sprite's texture unchanged.
        if (!card.centerImage.isEmpty()) {
            this.cardImage.setTextureId(DataTable.textureIds.get(card.centerImage).intValue());
        }

        // isFree() runs the price integrity checks in GachaItemData, which can end the process. A
        // free item gets a time cover and a new free label, and the price label keeps no text.
        if (card.isFree(this.engine)) {
            Sprite today = new Sprite("cp_bt_timecover.jpg", 33, 337, 223, 51, engine);
            this.insertChild(today);
            this.freeLabel = new TextBlock(90, 346, 139, 35, engine);
            this.freeLabel.setShadowColor(Color.BLACK);
            // The font size starts from 24 and is fitted by the scene to the free label's width.
            this.freeLabel.setTextFitted(this.resources.getString(R.string.gacha_free), this.scene.fitTextSize(24, this.resources.getString(R.string.gacha_free), this.freeLabel.width), true);
            this.insertChild(this.freeLabel);
        } else {
            // finalCost may already be discounted by applyBpRate.
            long price = card.finalCost;
            this.priceLabel.setTextFitted(NumberUtil.formatNumber(price), 24, true);
        }

        // Without a bonus, both event badges keep their current visibility. The one-plus-one badge
        // follows the doubled flag.
        if (card.bonus != null) {
            this.eventBadge.setVisible(card.bonus.doubled);
            // The value -1 means no guaranteed-star badge.
            if (card.bonus.guaranteedStar != -1) {
                this.eventStarBadge.setVisible(true);

                String starEvent;
                if (GameConfig.isKorean()) {
                    // Example: guaranteedStar 5 and num 1 give "cp_event_5star1get.png", or
                    // "cp_event_5star1get_eng.png" for other languages, before localization.
                    starEvent = new StringBuilder("cp_event_").append(card.bonus.guaranteedStar).append("star").append(card.bonus.num).append("get.png").toString();
                } else {
                    starEvent = new StringBuilder("cp_event_").append(card.bonus.guaranteedStar).append("star").append(card.bonus.num).append("get_eng.png").toString();
                }

                String starEventName = this.scene.localizeImageName(starEvent);
                this.eventStarBadge.setTextureId(DataTable.textureIds.get(starEventName).intValue());
            }
        }
        // hasBonus is set by applyBpRate. Cover textures exist only for card indices 5, 6 and 7,
        // and any other index leaves the cover unchanged.
        if (card.hasBonus) {
            if (cardIndex == 5) {
                showBadge("cp_bt_bpsalecover1.png");
            } else if (cardIndex == 6) {
                showBadge("cp_bt_bpsalecover2.png");
            } else if (cardIndex == 7) {
                showBadge("cp_bt_bpsalecover3.png");
            }
        } else {
            this.saleCover.setVisible(false);
        }
        int bonus = card.eventBp;
        // Shown when eventBp is nonzero and events apply. This method never hides it.
        if (bonus != 0 && card.applyEvent) {
            this.bonusText.setTextFitted(bonus + "", 24, true);
            this.bonusBadge.setVisible(true);
        }
        // Titles containing "SELECTION" get their own colors. GachaCardAction uses the same
        // substring test to open the selection popup.
        if (card.title.contains("SELECTION")) {
            this.titleText.setTextColorName("#ffea00");
            this.starLabel.setTextColorName("#72007c");
            this.priceLabel.setShadowColor(Color.TRANSPARENT);
            this.priceLabel.setTextColorName("#bf0202");
        }
    }
}
