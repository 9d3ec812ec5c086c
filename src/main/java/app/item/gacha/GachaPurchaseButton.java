/*
 * On reset, clears the cards and opens the cost popup for the selected card at a reduced price.
 * The price is the BP cost or the regular cost, depending on the card's entry.
 */
package app.item.gacha;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import zennodex.mobile.eldorado.R;

public class GachaPurchaseButton extends AnimationBase {
   public final ItemGachaScene scene;

   public GachaPurchaseButton(ItemGachaScene scene, GameScreen gameScreen) {
      super(gameScreen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      this.scene.resetCards();
      ItemGachaScene current = this.scene;
      long cost = current.selectedCard.itemData.getCost(current.gameContext);
      current = this.scene;
      // ten percent off the price
      long discounted = cost - current.selectedCard.itemData.getCost(current.gameContext) / 10L;
      GachaItemData data = this.scene.selectedCard.itemData;
      if(data.isBpItem) {
         // A BP entry whose title contains "A" stops here with a toast once the package has been
         // bought. resetCards has already run, so the cards are cleared either way.
         if(data.title.contains("A") && this.scene.dataStore.packagePurchased.equals("yes")) {
            this.scene.activity.showToastResource(R.string.shop_package_no_more);
            return;
         }

         current = this.scene;
         long bpCost = current.selectedCard.itemData.getBpCost(current.gameContext);
         current = this.scene;
         discounted = bpCost - current.selectedCard.itemData.getBpCost(current.gameContext) / 10L;
      }

      current = this.scene;
      current.showCostPopup(current.selectedCard, discounted);
   }
}
