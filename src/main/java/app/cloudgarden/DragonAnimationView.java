/*
 * Loops a 13-frame dragon animation on one sprite by swapping its texture name, using frame names
 * the constructor builds up front. Each checkHold call is one tick: a counter delays each swap,
 * and the frame index wraps back to the first frame.
 */
package app.cloudgarden;

import java.util.ArrayList;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class DragonAnimationView extends Sprite {
   public int frameIndex = 0;
   public int lastFrameIndex = 0;
   public int currentFrame = 0;
   public int frameCount = 13;
   public ArrayList<String> frameNames = new ArrayList<>();

   public DragonAnimationView(String fileName, float x, float y, int sizex, int sizey, MainController controller) {
      super(fileName, x, y, sizex, sizey, controller);
      this.lastFrameIndex = 8;

      int i = 0;
      // StringHelper.addAppendReturn writes into the builder and returns the next i, so the loop
      // ends once that value reaches frameCount.
      while (i < this.frameCount) {
         StringBuilder fileNameBuilder = StringHelper.newBuilderFrom("cloud_dragon");
         i = StringHelper.addAppendReturn(i, 1, fileNameBuilder, ".png");
         String frameName = fileNameBuilder.toString();
         this.frameNames.add(frameName);
      }

   }

   // Shows the next dragon frame once the tick counter passes lastFrameIndex.
   @Override
   public void checkHold() {
      // With lastFrameIndex 8, calls one to eight only raise frameIndex, and the ninth call swaps
      // the texture. Each frame therefore lasts nine calls, and after frame 12 currentFrame wraps
      // to 0.
      if (this.frameIndex < this.lastFrameIndex) {
         ++this.frameIndex;
      } else {
         this.frameIndex = 0;
         if (this.currentFrame < this.frameCount) {
            this.setTextureName(this.frameNames.get(this.currentFrame));
            ++this.currentFrame;
         }

         if (this.currentFrame >= this.frameCount) {
            this.currentFrame = 0;
         }
      }
   }
}
