package app.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Dates of certificates as text, in UTC. */
public class CalendarSettings {
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

    public static String formatUtc(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
