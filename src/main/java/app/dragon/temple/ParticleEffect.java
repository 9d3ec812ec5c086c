/*
 * A falling particle sprite that moves only while the owning screen's isAnimating flag is set. Its
 * start point, fall bounds and first speed come from a ParticleSpec. Once it reaches floorY it
 * jumps back to startY at a random column between minX and maxX and picks a new speed.
 */
package app.dragon.temple;

import app.controller.MainController;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;

public class ParticleEffect extends Sprite {
   public int frameIndex = 0;
   public int frameMax = 0;
   public int fallSpeed;
   public int minX;
   public int maxX;
   public int startY;
   public int floorY;
   public PersuadeScreen screen;

   public ParticleEffect(MainController controller, ParticleSpec spec, PersuadeScreen screen) {
      super("bdtemple_gbox_particle.png", spec.startX, spec.startY, spec.size, spec.size, controller);
      this.fallSpeed = spec.speed;
      this.minX = spec.minX;
      this.maxX = spec.maxX;
      this.startY = spec.resetY;
      this.floorY = spec.floorY;
      this.screen = screen;
      this.frameMax = 2;
   }

   @Override
   public void checkHold() {
      if (this.screen.isAnimating) {
         int index = this.frameIndex;
         // With frameMax 2, frameIndex goes 0, 1, 2 and the third call moves the particle, so it
         // steps once every three calls. From 500 at speed 2 it takes 200 steps to reach a floor
         // of 100.
         if (index < this.frameMax) {
            this.frameIndex = index + 1;
         } else {
            this.frameIndex = 0;
            float currentY = this.heightUnits;
            if (currentY > this.floorY) {
               this.setHeightScale(currentY - this.fallSpeed);
            } else {
               // back to the top at a new random column and speed
               this.setWidthScale(NumberUtil.randomInt(this.minX, this.maxX));
               this.setHeightScale(this.startY);
               this.fallSpeed = NumberUtil.randomInt(1, 3);
            }
         }
      }
   }
}
