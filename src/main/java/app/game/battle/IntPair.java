/*
 * Mutable int pair; the constructor stores its first argument as percent and its second as cost.
 */
package app.game.battle;

public class IntPair {
   public int percent;
   public int cost;

   public IntPair(int first, int second) {
      this.percent = first;
      this.cost = second;
   }

}
