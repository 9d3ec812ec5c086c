/*
 * Builds the combine board: a background with a warning label, a row of three empty item slots and
 * a result title. It also answers whether any slot is still free. The slots list is the state the
 * rest of the combine screen reads, and its order is left to right.
 */
package app.item.combine;

import java.util.ArrayList;

import app.controller.MainController;
import app.item.model.ItemGenerator;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;
import game.item.list.ItemDetailView;

public class CombineBoardPanel extends Sprite {
   public ItemDetailView itemCard;
   public ItemCombineScreen screen;
   public ArrayList<CombineSlot> slots;

   public CombineBoardPanel(float x, float y, int width, int height, ItemCombineScreen screen) {
      super("item_levelup_bg.jpg", x, y, width, height, screen.gameContext);
      this.screen = screen;
      MainController controller = this.engine;
      ItemGenerator generator = controller.purchaseController;
      TextBlock warnLabel = new TextBlock(330.0F, 0.0F, 621, 27, controller);
      warnLabel.setTextResource(R.string.item_combine_warn, 18);
      this.insertChild(warnLabel);
      this.slots = new ArrayList<>();

      // Slots sit 151 px apart starting at x 336, so indexes 0, 1 and 2 land at 336, 487 and 638.
      for(int index = 0; index < 3; ++index) {
         CombineSlot slot = new CombineSlot((float)(index * 151) + 336.0F, 57.0F, 130, 160, this.engine);
         this.slots.add(slot);
         this.insertChild(slot);
      }

      TextBlock resultTitle = new TextBlock(945.0F, 37.0F, 63, 32, this.engine);
      resultTitle.setTextColorRgb(255, 210, 0);
      resultTitle.setTextResource(R.string.item_combine_result_title, 20);
      this.insertChild(resultTitle);
   }

   /**
    * Scans from index 0 and returns the first slot with no selectedItem, or null when every slot
    * holds one. With slot 0 filled and slot 1 empty, it returns slot 1.
    */
   public CombineSlot findEmptySlot() {
      for(int index = 0; index < this.slots.size(); ++index) {
         CombineSlot slot = this.slots.get(index);
         boolean empty;
         if(slot.selectedItem == null) {
            empty = true;
         } else {
            empty = false;
         }

         if(empty) {
            return slot;
         }
      }

      return null;
   }

   /**
    * True only when findEmptySlot finds nothing, so an empty slots list also counts as full.
    */
   public boolean isFull() {
      boolean full;
      if(this.findEmptySlot() == null) {
         full = true;
      } else {
         full = false;
      }

      return full;
   }
}
