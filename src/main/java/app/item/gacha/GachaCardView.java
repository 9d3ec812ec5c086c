/*
 * Draws one gacha card: a face with title, grade text, illustration and price, plus a double
 * badge, an event badge, a sale badge and a done overlay, all hidden at first. bindItem fills
 * every part from a GachaItemData and an array of image names. Its price lookup goes through the
 * cost getters, so binding also runs their check.
 */
package app.item.gacha;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.NumberUtil;

public class GachaCardView extends Sprite {
   public Sprite doneBadge;
   public Sprite eventBadge;
   public TextBlock gradeLabel;
   public Sprite illustration;
   public GachaItemData itemData;
   public TextBlock rateLabel;
   public Sprite saleBadge;
   public Sprite doubleBadge;
   public TextBlock titleLabel;

   public GachaCardView(float x, float y, int width, int height, MainController controller) {
      super(controller);
      this.setup(-1, x, y, width, height, controller);
      this.titleLabel = new TextBlock(31.0F, 11.0F, 228, 90, controller);
      this.insertChild(this.titleLabel);
      this.gradeLabel = new TextBlock(31.0F, 98.0F, 228, 37, controller);
      this.gradeLabel.setStroke(4, -1);
      this.gradeLabel.setTextColorRgb(191, 2, 2);
      this.insertChild(this.gradeLabel);
      Sprite picture = new Sprite(controller);
      picture.setup(-1, 31.0F, 130.0F, 228, 190, controller);
      this.illustration = picture;
      this.insertChild(picture);
      this.rateLabel = new TextBlock(129.0F, 346.0F, 80, 35, controller);
      this.rateLabel.setShadowColor(-16777216);
      this.insertChild(this.rateLabel);
      Sprite badge;
      // Korean builds use the Korean badge image; every other language uses the English one.
      if(GameConfig.isKorean()) {
         badge = new Sprite("cp_event_item_kor.png", 165.0F, -45.0F, 137, 88, controller);
         this.doubleBadge = badge;
      } else {
         badge = new Sprite("cp_event_item_eng.png", 165.0F, -45.0F, 137, 88, controller);
         this.doubleBadge = badge;
      }

      this.doubleBadge.setVisible(false);
      this.addChild(this.doubleBadge);
      this.eventBadge = new Sprite(205.0F, -56.0F, 108, 107, controller);
      this.eventBadge.setVisible(false);
      this.addChild(this.eventBadge);
      this.saleBadge = new Sprite(23.0F, 320.0F, 241, 70, controller);
      this.saleBadge.setVisible(false);
      this.insertChild(this.saleBadge);
      // The done overlay covers the whole card, and GachaCardSelectButton checks its visibility to
      // refuse a tap with a toast.
      this.doneBadge = new Sprite(0.0F, 0.0F, width, height, controller);
      this.doneBadge.setVisible(false);
      this.insertChild(this.doneBadge);
   }

   /**
    * images must hold at least four entries in a fixed order: card background, title image,
    * illustration name and grade text. index picks the sale cover, so index 0 uses
    * cp_bt_itemsalecover1.png.
    */
   public void bindItem(GachaItemData data, String[] images, int index) {
      this.itemData = data;
      String doneImage;
      if(GameConfig.isKorean()) {
         doneImage = "cp_done1.png";
      } else {
         doneImage = "cp_done1_eng.png";
      }

      // Textures under image/menu/12_gacha/ resolve through the scene's gachaView, and the done
      // overlay's image depends on the language.
      this.doneBadge.setTextureId(this.scene.gachaView.getTextureId("image/menu/12_gacha/" + doneImage));
      String cardImage = images[0];
      String titleImage = images[1];
      String illustrationImage = images[2];
      String gradeText = images[3];
      this.setTextureId(this.scene.gachaView.getTextureId("image/menu/12_gacha/" + cardImage));
      this.titleLabel.setTextureId(this.scene.gachaView.getTextureId("image/menu/12_gacha/" + titleImage));
      String titleText = data.title;
      // Outside the Korean locale, a fixed Korean word is stripped from the title before it is
      // drawn.
      if(!GameConfig.isKorean()) {
         titleText = titleText.replace("등급", "");
      }

      this.titleLabel.setTextFitted(titleText, 25, true);
      this.gradeLabel.setTextFitted(gradeText, 21, true);
      this.illustration.setTextureName(illustrationImage);
      // The price label shows the BP cost for BP entries and the regular cost otherwise, both
      // formatted by NumberUtil.
      if(data.isBpItem) {
         this.rateLabel.setTextFitted(NumberUtil.formatNumber(data.getBpCost(this.engine)), 24, true);
      } else {
         this.rateLabel.setTextFitted(NumberUtil.formatNumber(data.getCost(this.engine)), 24, true);
      }

      if(data.isHalfCost) {
         this.saleBadge.setTextureName(new StringBuilder("cp_bt_itemsalecover").append(index + 1).append(".png").toString());
         this.saleBadge.setVisible(true);
      } else {
         this.saleBadge.setVisible(false);
      }

      // A non-empty eventFix shows the event badge. Its image name carries minCount and the
      // language, so minCount 3 in English gives cp_event_C_item_3get_eng.png.
      if(!data.eventFix.isEmpty()) {
         this.eventBadge.setVisible(true);
         StringBuilder builder = new StringBuilder("cp_event_C_item_").append(data.minCount).append("get_");
         String language;
         if(GameConfig.isKorean()) {
            language = "kor";
         } else {
            language = "eng";
         }

         String eventImage = builder.append(language).append(".png").toString();
         this.eventBadge.setTextureName(eventImage);
      } else {
         this.eventBadge.setVisible(false);
      }

      // The double badge's visibility follows isDouble on every bind.
      this.doubleBadge.setVisible(data.isDouble);
   }
}
