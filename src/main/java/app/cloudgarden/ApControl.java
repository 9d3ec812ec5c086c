package app.cloudgarden;

/**
 * The count the ranking's scroll buttons step (ApDecreaseListener, ApIncreaseListener): it drops
 * or rises on every press, whether or not the page turns.
 */
public class ApControl {
   public int value;

   public void decrease() {
      this.value--;
   }

   public void increase() {
      this.value++;
   }
}
