/*
 * Builds a sprite holding three children at fixed offsets: a full-size background image, a
 * full-size sprite with no image, and a 29 by 45 icon at (33, -8). When isFullHd is true both
 * images use the apup assets; otherwise they use the apdown assets. The children are inserted in
 * that order.
 */
package app.cloudgarden;

import app.controller.MainController;
import app.scene.sprite.Sprite;

public class CloudBackdrop extends Sprite {
   public Sprite cloudBackground;
   public Sprite blankFill;
   public Sprite cloudIcon;

   public CloudBackdrop(float x, float y, int sizeW, int sizeH, MainController controller, boolean isFullHd) {
      super(x, y, sizeW, sizeH, controller);
      String backgroundAsset = isFullHd ? "cloud_daych_apup_bg.png" : "cloud_daych_apdown_bg.png";
      Sprite background = new Sprite(backgroundAsset, 0.0F, 0.0F, sizeW, sizeH, this.engine);
      this.cloudBackground = background;
      Sprite fill = new Sprite(0.0F, 0.0F, sizeW, sizeH, this.engine);
      this.blankFill = fill;
      String iconAsset = isFullHd ? "cloud_daych_apup.png" : "cloud_daych_apdown.png";
      Sprite icon = new Sprite(iconAsset, 33.0F, -8.0F, 29, 45, this.engine);
      this.cloudIcon = icon;
      this.insertChild(this.cloudBackground);
      this.insertChild(this.blankFill);
      this.insertChild(this.cloudIcon);
   }
}
