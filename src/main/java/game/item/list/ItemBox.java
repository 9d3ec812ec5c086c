/*
 * Menu box sprite with a TextBlock title that fills its whole area. selectedImage and normalImage
 * name its focused and plain textures, and slot is stored but not read here.
 */
package game.item.list;

import app.controller.MainController;
import app.text.TextBlock;

public class ItemBox extends app.scene.sprite.Sprite {

  public int slot;
  public String selectedImage = "it_itembox_menu_f.png";
  public String normalImage = "it_itembox_menu.png";
  public TextBlock title;

  public ItemBox(float x, float y, int w, int h, MainController engine) {
    super("it_itembox_menu.png", x, y, w, h, engine);

    title = new TextBlock(0, 0, w, h, engine);

    insertChild(title);
  }

}
