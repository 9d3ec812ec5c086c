/*
 * Holds the size, speed and fall bounds for one particle and picks a random start: startX between
 * minX and maxX, and startY between floorY and resetY. Particles therefore begin spread over the
 * whole fall range rather than in one row.
 */
package app.dragon.temple;

import android.util.Log;

import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;

public class ParticleSpec {
   public int size;
   public int speed;
   public int minX;
   public int maxX;
   public int resetY;
   public int floorY;
   public int startX;
   public int startY;

   public ParticleSpec(int size, int speed, int minX, int maxX, int resetY, int floorY, Sprite parent) {
      this.size = size;
      this.speed = speed;
      this.minX = minX;
      this.maxX = maxX;
      this.resetY = resetY;
      this.floorY = floorY;
      this.startX = NumberUtil.randomInt(minX, maxX);
      this.startY = NumberUtil.randomInt(floorY, resetY);
      Log.e("RAND_X", "" + this.startX);
   }
}
