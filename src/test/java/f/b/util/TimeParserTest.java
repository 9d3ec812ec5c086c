/*
 * Checks TimeParser: a duration's hours, minutes and seconds summed into milliseconds, and a
 * date-time parsing the same with or without dashes.
 */
package f.b.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeParserTest {
    @Test
    public void durationAddsHoursMinutesAndSeconds() {
        // 1 h + 2 min + 3 s = 3600000 + 120000 + 3000 = 3723000 ms.
        assertEquals(3723000L, new TimeParser().parseDuration("01:02:03"));
    }

    @Test
    public void dateTimeIgnoresDashes() {
        TimeParser parser = new TimeParser();
        assertEquals(parser.parseDateTime("20241231 23:59:00"), parser.parseDateTime("2024-12-31 23:59:00"));
        // Times one minute apart differ by 60000, so parseDateTime counts milliseconds.
        assertEquals(60000L, parser.parseDateTime("20241231 23:59:00") - parser.parseDateTime("20241231 23:58:00"));
    }
}
