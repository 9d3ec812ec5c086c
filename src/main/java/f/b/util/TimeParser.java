/*
 * Converts date-time strings and H:M:S durations to milliseconds.
 */
package f.b.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeParser {
    public TimeZone timeZone;
    public DateFormat dateFormat;

    public TimeParser() {
        timeZone = TimeZone.getTimeZone("Asia/Seoul");
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.setTimeZone(timeZone);
    }

    /**
     * Strips dashes and parses "yyyyMMdd HH:mm:ss" with a new formatter in the device's default
     * zone, not the Seoul dateFormat field. A parse failure becomes IllegalArgumentException.
     */
    public long parseDateTime(String datetime) {
        datetime = datetime.replace("-","");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(datetime);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + datetime, e);
        }
        return d.getTime();
    }

    public long parseDuration(String duration) {
        // "01:02:03" gives 3,723,000 ms. The sum is built in an int, and fewer than three parts
        // throws ArrayIndexOutOfBoundsException.
        String[] temp = duration.split(":");
        int t = 0;
        t = t+ Integer.parseInt(temp[2])*1000;
        t = t+ Integer.parseInt(temp[1]) *60*1000;
        t = t+ Integer.parseInt(temp[0]) *3600*1000;

        return t;
    }
}
