/*
 * Sells the item held by the "itemView" parameter. Its sell cost goes to
 * GameData.instance.storeBank, removeCard deletes it, and a log line goes to
 * dataStore.showMessage. A ContextualException shows a network error toast and skips the
 * completion notice.
 */
package game.item.list;

import app.controller.MainController;
import app.error.ContextualException;
import zennodex.mobile.eldorado.R;
import app.data.GameData;
import app.ui.menu.popup.ButtonAction;

public class ItemSellAction extends ButtonAction
{
  public final ItemListScene owner;

  public ItemSellAction(ItemListScene owner, MainController controller) {
    super(controller);
    this.owner = owner;
  }

  @Override
  public void reset()
  {
    super.reset();
    String prefix = "아이템 판매";
    ItemDetailView itemView = (ItemDetailView)this.params.get("itemView");

    try {
      // If storeBank throws, the item is kept. If showMessage throws, the item is already removed.
      GameData.instance.storeBank(itemView.selectedItem.getSellCost());
      String logMessage = prefix + itemView.selectedItem.toString();

      this.owner.removeCard(itemView.selectedItem);
      this.owner.dataStore.showMessage(logMessage);
    } catch (ContextualException e) {
      this.owner.activity.showToastResource(R.string.str_network_error_body);
      return;
    }

    this.owner.engine.showNotice(R.string.item_msg_sell_complete);
  }
}
