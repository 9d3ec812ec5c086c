/*
 * Handles a tap on a gacha card, which it reads from its params. If the card's done badge is
 * visible, it shows a no-more toast; otherwise it opens the cost popup. The button's own itemData
 * decides between the BP price and the regular price, while the amount is read from the card's
 * data. Each price call also runs the check in GachaItemData.
 */
package app.item.gacha;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import zennodex.mobile.eldorado.R;

public class GachaCardSelectButton extends AnimationBase {
   public final GachaItemData itemData;
   public final ItemGachaScene scene;

   public GachaCardSelectButton(ItemGachaScene scene, GameScreen gameScreen, GachaItemData itemData) {
      super(gameScreen);
      this.scene = scene;
      this.itemData = itemData;
   }

   @Override
   public void reset() {
      GachaCardView card = (GachaCardView)this.params.get("card");
      if(card.doneBadge.visible) {
         this.scene.activity.showToastResource(R.string.shop_package_no_more);
      } else {
         GachaItemData data = this.itemData;
         if(data.isBpItem) {
            ItemGachaScene current = this.scene;
            current.showCostPopup(card, card.itemData.getBpCost(current.gameContext));
         } else {
            ItemGachaScene current = this.scene;
            current.showCostPopup(card, card.itemData.getCost(current.gameContext));
         }
      }
   }
}
