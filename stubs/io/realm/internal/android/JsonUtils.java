// Stand-in for Realm's internal JsonUtils so that SongRealmProxy.createUsingJsonStream compiles and works: it turns
// a JSON text value into a Date.
package io.realm.internal.android;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Date;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Reads a date from JSON text: milliseconds since the epoch ("1577836800000"), or ISO 8601 as a date-time
     * with an offset ("2020-01-01T00:00:00Z"), a date-time without one (taken as UTC) or a date (its start in
     * UTC). Null or empty text gives null.
     */
    public static Date stringToDate(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        // Realm also reads text in the /Date(ms)/ form, which this stub rejects.
        if (date.matches("-?\\d+")) {
            return new Date(Long.parseLong(date));
        }
        try {
            return Date.from(OffsetDateTime.parse(date).toInstant());
        } catch (DateTimeParseException notWithOffset) {
            try {
                return Date.from(LocalDateTime.parse(date).toInstant(ZoneOffset.UTC));
            } catch (DateTimeParseException notDateTime) {
                try {
                    return Date.from(LocalDate.parse(date).atStartOfDay().toInstant(ZoneOffset.UTC));
                } catch (DateTimeParseException notDate) {
                    // Realm throws RealmException on unreadable text; this stub throws
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("Not a date: " + date, notDate);
                }
            }
        }
    }
}
