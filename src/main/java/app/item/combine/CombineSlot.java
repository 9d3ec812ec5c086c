/*
 * Holds one item position for combining: a selection prompt that is always present and, once an
 * item is chosen, a preview copy of it drawn as a child. selectedItem keeps the caller's view,
 * while previewItem is the copy this slot builds. The board treats a slot whose selectedItem is
 * null as free.
 */
package app.item.combine;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import zennodex.mobile.eldorado.R;
import app.config.GameConfig;
import game.item.list.ItemDetailView;

public class CombineSlot extends Sprite {
   public ItemDetailView previewItem;
   public ItemDetailView selectedItem;

   public CombineSlot(float x, float y, int width, int height, MainController controller) {
      super(x, y, width, height, controller);
      MultiLineText selectLabel = new MultiLineText(0.0F, 57.0F, 130, 40, controller);
      selectLabel.setTextColorRgb(255, 210, 0);
      selectLabel.lineSpacing = GameConfig.density * 3.0F;
      selectLabel.setTextResource(R.string.item_combine_select, 17);
      this.insertChild(selectLabel);
   }

   /**
    * Detaches and forgets both views; either may already be null, and on an empty slot nothing
    * happens.
    */
   public void clearItems() {
      ItemDetailView selected = this.selectedItem;
      if(selected != null) {
         this.removeChild(selected);
         this.selectedItem = null;
      }

      ItemDetailView preview = this.previewItem;
      if(preview != null) {
         this.removeChild(preview);
         this.previewItem = null;
      }

   }

   /**
    * Passing null records the slot as empty and removes any old preview without building a new
    * one.
    */
   public void setItem(ItemDetailView item) {
      this.selectedItem = item;
      ItemDetailView oldPreview = this.previewItem;
      if(oldPreview != null) {
         this.removeChild(oldPreview);
      }

      if(item != null) {
         // show a copy of the selected item inside this slot
         ItemDetailView preview = new ItemDetailView(0.0F, 0.0F, item.widthPx, item.heightPx, item.engine);
         preview.showItem(item.currentTextureId, item.selectedItem, null);
         this.previewItem = preview;
         this.insertChild(preview);
      }

   }
}
