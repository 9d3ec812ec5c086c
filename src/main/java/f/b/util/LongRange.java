/*
 * Pair of long bounds, which NumberUtil.pickWeightedIndex treats as inclusive.
 */
package f.b.util;

public class LongRange{
    public long start, end;
    public LongRange(long start, long end){
        this.start = start;
        this.end = end;
    }
}
