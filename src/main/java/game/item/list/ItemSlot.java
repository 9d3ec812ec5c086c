/*
 * Sprite that holds one ItemInstance; setItem stores it, then shows the item's small image.
 */
package game.item.list;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.item.model.ItemInstance;

public class ItemSlot extends Sprite {

  public ItemInstance item;

  public ItemSlot(float x, float y, int w, int h, MainController engine) {
    super(x, y, w, h, engine);
  }

  public void setItem(ItemInstance item) {
    this.item = item;

    // A null item is stored, but the texture and visibility stay as they were.
    if (item == null)
      return;

    setTextureId(textureManager.getTextureIndex(item.data.smImagePath));
    visible = true;
  }

}
