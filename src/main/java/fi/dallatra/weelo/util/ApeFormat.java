package fi.dallatra.weelo.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats and short time texts. Each call returns a new SimpleDateFormat, since the class is
 * not thread safe.
 */
public class ApeFormat {

    public static SimpleDateFormat clockFormat() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    public static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    }

    /**
     * The form of punnitukset.date, as nexusXmlDateTimeFormat writes it.
     */
    public static SimpleDateFormat dateTimeFormat() {
        return nexusXmlDateTimeFormat();
    }

    public static SimpleDateFormat sqlDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * The scale's XML times, e.g. 2020-05-06T07:08:09.
     */
    public static SimpleDateFormat sqlDateTimeFormat2() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat nexusXmlDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }

    /**
     * Elapsed seconds as hours and minutes, e.g. 3725 gives "1 h 2 min sitten".
     */
    public static String secondsToHHMMSince(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d h %d min sitten", hours, minutes);
        }
        return String.format(Locale.US, "%d min sitten", minutes);
    }
}
