/*
 * Reveals the items won from a gacha card once the opening animation ends. It reads the drawn
 * items and the chosen card from its properties, hides the selected card, binds each item into a
 * result box and starts a tween on it. With several results, the boxes appear one after another,
 * and the last one ends in GachaAfterAction. A single result goes to the level-up box instead,
 * with its own 400 ms tween and the same closing steps.
 */
package app.item.gacha;

import java.util.ArrayList;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;

public class GachaCardRevealAction extends AnimationSink {
   public final ItemGachaScene scene;

   public GachaCardRevealAction(ItemGachaScene scene) {
      this.scene = scene;
   }

   @Override
   public void dispatch(Animation animation) {
      this.scene.selectedCard.visible = false;
      ArrayList newItems = (ArrayList)this.properties.get("newItems");
      GachaCardView card = (GachaCardView)this.properties.get("card");
      // A resultCount above 1 picks the chained path. newItems then needs at least as many entries
      // as boxViews, or get throws IndexOutOfBoundsException.
      if(card.itemData.resultCount > 1) {
         ItemGachaScene current = this.scene;
         Sprite previous = null;

         for(int index = 0; index < current.boxViews.size(); ++index) {
            ItemInstance item = (ItemInstance)newItems.get(index);
            GachaItemView box = current.boxViews.get(index);
            box.bindItem(item);
            GachaFastTween tween = new GachaFastTween(current);
            GachaItemData data = card.itemData;
            // For double-reward cards, the cover is reset to scale 1, its width scale is set to
            // the box's labelX, and the lock icon is shown.
            if(data != null && data.isDouble) {
               Sprite cover = box.coverImage;
               cover.setScale(1.0F);
               cover.setWidthScale(box.labelX);
               box.lockIcon.setVisible(true);
            }

            box.attachAnimator(tween);
            GachaBoardShowAction showAction = new GachaBoardShowAction(current);
            showAction.properties.put("board", box);
            if(previous != null) {
               // the previous box's animation shows this box when it finishes
               previous.attachedAnimator.interpolator = showAction;
            }

            previous = box;
         }

         // Only the first box is shown up front. With three boxes, box 0's tween ending shows box
         // 1, box 1's ending shows box 2, and box 2's ending runs GachaAfterAction.
         GachaItemView firstBox = current.boxViews.get(0);
         firstBox.setEnabled(true);
         firstBox.visible = true;
         ArrayList<GachaItemView> boxes = current.boxViews;
         // The last box has no successor, so its finish hook is the closing action instead of a
         // show action.
         boxes.get(boxes.size() - 1).attachedAnimator.interpolator = new GachaAfterAction(current);
      } else {
         this.scene.levelUpBox.bindItem((ItemInstance)newItems.get(0));
         // Built like the multi-result tween, but it lasts 400 ms and translates X from 0 to 1.
         Animation tween = new Animation() {
            @Override
            public void apply() {
               duration = 400L;
               fromTranslateX = 0.0F;
               toTranslateX = 1.0F;
            }
         };
         GachaItemData data = card.itemData;
         if(data != null && data.isDouble) {
            GachaItemView box = this.scene.levelUpBox;
            Sprite cover = box.coverImage;
            cover.setScale(1.0F);
            cover.setWidthScale(box.labelX);
            box.lockIcon.setVisible(true);
         }

         this.scene.levelUpBox.attachAnimator(tween);
         Sprite levelUpBox = this.scene.levelUpBox;
         levelUpBox.visible = true;
         levelUpBox.setEnabled(true);
         // The result effect is hidden only on the single-result path.
         this.scene.resultEffect.visible = false;
         // The hook is set after attaching the tween, and its body does the same work as
         // GachaAfterAction.
         tween.interpolator = new AnimationSink() {
            @Override
            public void dispatch(Animation finished) {
               GachaCardRevealAction.this.scene.twinkleEffect.setEnabled(true);
               GachaCardRevealAction.this.scene.twinkleEffect.setVisible(true);
               ItemGachaScene current = GachaCardRevealAction.this.scene;
               current.updateButtons(current.buttonGroup);
            }
         };
      }

   }
}
