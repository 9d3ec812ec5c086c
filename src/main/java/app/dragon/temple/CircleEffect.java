/*
 * Plays a looping four-frame circle animation by swapping this sprite's texture name. Each
 * checkHold call either advances a delay counter or, once the counter reaches frameDelay, resets
 * it and shows the next name from frameNames. After the last name it wraps back to the first.
 */
package app.dragon.temple;

import java.util.ArrayList;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class CircleEffect extends Sprite {
   public int frameCounter = 0;
   public int frameDelay = 0;
   public int frameIndex = 0;
   public int frameTotal = 4;
   public ArrayList<String> frameNames;

   public CircleEffect(String texture, float x, float y, int width, int height, MainController controller) {
      super(texture, x, y, width, height, controller);
      this.frameNames = new ArrayList<>();
      this.frameDelay = 8;
      int index = 0;

      // frame names bdragon_ef_circle1.png .. bdragon_ef_circle4.png
      while (index < 4) {
         StringBuilder builder = StringHelper.newBuilderFrom("bdragon_ef_circle");
         index = index + 1;
         builder.append(index);
         builder.append(".png");
         this.frameNames.add(builder.toString());
      }
   }

   @Override
   public void checkHold() {
      int counter = this.frameCounter;
      // With frameDelay 8 the counter climbs from 0 to 8 over eight calls and the ninth call
      // changes the frame, so each frame stays for nine calls.
      if (counter < this.frameDelay) {
         counter++;
         this.frameCounter = counter;
      } else {
         this.frameCounter = 0;
         int index = this.frameIndex;
         if (index < this.frameTotal) {
            this.setTextureName(this.frameNames.get(index));
            ++this.frameIndex;
         }

         if (this.frameIndex >= this.frameTotal) {
            this.frameIndex = 0;
         }
      }

   }
}
