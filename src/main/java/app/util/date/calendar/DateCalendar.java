/*
 * Wraps a Calendar by reference rather than a copy. Changes made to that Calendar afterwards
 * therefore show up in toDate, which returns the instant it holds.
 */
package app.util.date.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * A point in time on the device's calendar.
 */
public class DateCalendar {
    public final Calendar calendar;

    public DateCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * The current moment, in the device's time zone.
     */
    public static DateCalendar now() {
        return new DateCalendar(Calendar.getInstance());
    }

    public Date toDate() {
        return calendar.getTime();
    }
}
