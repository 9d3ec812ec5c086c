package app.game.battle;

/**
 * Mutable pair of ints with public fields that can change after construction.
 */
public class IntPair {
   public int first;
   public int second;

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }

}
