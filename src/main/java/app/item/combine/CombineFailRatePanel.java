/*
 * Shows a fail-rate checkbox panel: a frame, a gauge whose fill width tracks a current/total
 * ratio, a numeric label, a wide fail message and a hidden insurance notice. setRate drives the
 * label and the gauge together. isUninsured compares the bound item's grade with the configured
 * minimum insurable grade.
 */
package app.item.combine;

import app.controller.MainController;
import app.config.GameConfig;
import app.item.model.ItemInstance;
import app.item.model.ItemData;
import app.scene.sprite.Sprite;
import app.data.GameData;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class CombineFailRatePanel extends Sprite {
   public GameData dialogs;
   public Sprite checkboxFrame;
   public Sprite gaugeBg;
   public Sprite gaugeFill;
   public ItemInstance itemInfo;
   public TextBlock rateLabel;
   public MultiLineText failLabel;
   public MultiLineText insureLabel;

   public CombineFailRatePanel(float x, float y, int width, int height, MainController controller) {
      super("item_failcheckbox.png", x, y, width, height, controller);
      this.dialogs = controller.serverController;
      this.checkboxFrame = new Sprite(9.0F, 7.0F, 25, 26, controller);
      this.insertChild(this.checkboxFrame);
      this.gaugeBg = new Sprite("item_failcheckbox_gaugebg.png", 38.0F, 12.0F, 104, 16, controller);
      this.insertChild(this.gaugeBg);
      this.gaugeFill = new Sprite("color_90fbff.png", 40.0F, 14.0F, 100, 12, controller);
      // The pivot goes at the fill's own anchor, so the horizontal scale applied in setRate is
      // measured from that point.
      this.gaugeFill.setPivot(this.gaugeFill.anchorX, this.gaugeFill.anchorY);
      this.insertChild(this.gaugeFill);
      this.rateLabel = new TextBlock(145.0F, 12.0F, 72, 16, controller);
      this.rateLabel.setTextColorRgb(45, 26, 16);
      this.insertChild(this.rateLabel);
      // Starts 40 px left of the panel and is 80 px wider, so it overhangs both edges by 40 px.
      this.failLabel = new MultiLineText(-40.0F, 35.0F, 40 * 2 + width, 42, controller);
      this.failLabel.setTextColorRgb(45, 26, 16);
      this.insertChild(this.failLabel);
      this.insureLabel = new MultiLineText(1.0F, 20.0F, 224, 50, controller);
      this.insureLabel.setLineSpacing(3.0F);
      this.insureLabel.setTextColorRgb(45, 26, 16);
      // The "$n" placeholder in the resource text is replaced by the minimum insurable grade. The
      // label stays hidden until some other code shows it.
      this.insureLabel.setTextFitted(this.resources.getString(R.string.item_insure_no).replace("$n", GameConfig.itemInsureMinGrade), 15, false);
      this.insureLabel.visible = false;
      this.insertChild(this.insureLabel);
   }

   /**
    * True when this item's grade comes before GameConfig.itemInsureMinGrade in ItemData.gradeOrder.
    * itemInfo must be set.
    */
   public boolean isUninsured() {
      boolean uninsured;
      if(ItemData.gradeOrder.indexOf(GameConfig.itemInsureMinGrade) > this.itemInfo.data.gradeIndex) {
         uninsured = true;
      } else {
         uninsured = false;
      }

      return uninsured;
   }

   /**
    * Writes "current/total" and scales the 100 px fill by the same ratio, so 3 of 5 gives "3/5"
    * and a 60 px fill. total must be nonzero, because float division by zero yields infinity or
    * NaN instead of throwing. A current above total makes the fill wider than its background.
    */
   public void setRate(int current, int total) {
      String text = current + "/" + total;
      this.rateLabel.setTextFitted(text, 16, true);
      this.gaugeFill.scaleFactorX = (float)current / (float)total;
   }
}
