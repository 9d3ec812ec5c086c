/*
 * Plays a fifteen-frame particle animation once per start by swapping this sprite's texture name.
 * It begins idle and does nothing until idle is cleared, which nothing in this class does. After
 * the fifteenth frame, the next advance hides the sprite, rewinds frameIndex and sets idle again.
 */
package app.dragon.temple;

import java.util.ArrayList;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class ProgressParticleEffect extends Sprite {
   public int frameCounter = 0;
   public int frameDelay = 0;
   public int frameIndex = 0;
   public int frameTotal = 15;
   public boolean idle = true;
   public ArrayList<String> frameNames;

   public ProgressParticleEffect(float x, float y, int width, int height, MainController controller) {
      super(x, y, width, height, controller);
      this.idle = true;
      this.frameNames = new ArrayList<>();
      // A delay of 2 means one frame every third call, so each frame shows for three calls.
      this.frameDelay = 2;
      int index = 0;

      // frame names bdragon_progress_particle1.png .. bdragon_progress_particle15.png
      while (index < 15) {
         StringBuilder builder = StringHelper.newBuilderFrom("bdragon_progress_particle");
         index = index + 1;
         builder.append(index);
         builder.append(".png");
         this.frameNames.add(builder.toString());
      }
   }

   @Override
   public void checkHold() {
      if (!this.idle) {
         int counter = this.frameCounter;
         if (counter < this.frameDelay) {
            this.frameCounter = counter + 1;
         } else {
            this.frameCounter = 0;
            int index = this.frameIndex;
            // Frame fifteen leaves frameIndex at 15, so the hide comes on a later advance and the
            // last frame also stays for three calls. A full pass takes 16 advances, which is 48
            // calls.
            if (index < this.frameTotal) {
               this.setTextureName(this.frameNames.get(index));
               ++this.frameIndex;
            } else {
               // one pass played: hide and stop until started again
               this.frameIndex = 0;
               this.setTextureId(-1);
               this.idle = true;
            }
         }
      }

   }
}
