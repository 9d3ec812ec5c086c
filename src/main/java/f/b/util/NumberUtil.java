/*
 * Shared number helpers: grouped integer formatting, centering against GameConfig.centerX,
 * inclusive random ints and a weighted pick on a 1–100 draw.
 */
package f.b.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.GameConfig;

public class NumberUtil {
    public static DecimalFormat integerFormat = new DecimalFormat("#,##0");
    public static String decimalPattern = "##.#";
    public static DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);

    static {
        new AtomicInteger(1);
    }

    public static String formatNumber(long value) {
        return integerFormat.format(value);
    }

    public static float centerX(int width) {
        // width/2 is integer division, so width 101 shifts by 50.
        return GameConfig.centerX - width/2;
    }

    public static int randomInt(int begin, int end) {
        // Both ends are inclusive, so randomInt(1, 100) yields 1 to 100. An end below begin makes
        // nextInt throw IllegalArgumentException.
        return new Random().nextInt(end-begin+1) + begin;
    }

    /**
     * Stacks the weights into inclusive ranges and returns the one holding a 1–100 draw. For
     * example, weights 30, 50, 20 give 1–30, 31–80 and 81–100, so a draw of 45 picks index 1. A
     * draw past the weights' total returns 0.
     */
    public static int pickWeightedIndex(ArrayList<Integer> weights) {
        ArrayList<LongRange> stackedWeights = new ArrayList<>();
        int sum = 0;
        for(int i = 0; i <weights.size(); ++i) {
            int r1 = sum + 1;
            sum += weights.get(i);
            stackedWeights.add(new LongRange(r1, sum));
        }

        int r = NumberUtil.randomInt(1, 100);

        int index = 0;
        for(int i = 0; i < stackedWeights.size(); ++i) {
            LongRange range = stackedWeights.get(i);
            if(range.start <= r && r <= range.end) {
                index = i;
                break;
            }
        }

        return index;
    }
}
