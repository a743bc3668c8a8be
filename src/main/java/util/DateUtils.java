package util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contains several general-purpose functions for date.
 */
public class DateUtils {
    private DateUtils() {
    }

    /**
     * Parses an ISO 8601 string to a date.
     *
     * @param dateString An ISO 8601 string that will be converted
     * @return Returns a date represented of the string, or null if it cannot be parsed
     */
    @Nullable
    public static Date parseIso8601(@NonNull String dateString) {
        // A trailing Z is matched as literal text, so such a time carries no offset of its own.
        SimpleDateFormat iso8601 = new SimpleDateFormat(dateString.endsWith("Z") ?
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" :
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ",
                                                        Locale.ENGLISH);
        // The literal-Z form is read in UTC; other fields without their own offset are read in
        // the device's default zone.
        iso8601.setTimeZone(dateString.endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());

        // Drop the colon of a "+hh:mm" offset so the pattern can read it
        dateString = (dateString.length() == 29 && dateString.substring(26, 27).equals(":")) ?
                dateString.substring(0, 26) + dateString.substring(27) : dateString;

        // The 29 in the rewrite above is 23 characters through the milliseconds plus six for
        // "+hh:mm", with the colon at index 26; any input that still fails the pattern yields
        // null.
        try {
            return iso8601.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }


    /**
     * Formats a date as a ISO 8601 string.
     *
     * @param d A date to format
     * @return Returns an ISO 8601 string
     */
    @NonNull
    public static String formatIso8601(Date d) {
        SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.ENGLISH);
        iso8601.setTimeZone(TimeZone.getDefault());
        String iso8601String = iso8601.format(d);

        // ZZZ gives "+hhmm" after 23 characters, so index 26 falls between hours and minutes,
        // turning "+hhmm" into "+hh:mm".
        return iso8601String.substring(0, 26) + ":" + iso8601String.substring(26);
    }

}
