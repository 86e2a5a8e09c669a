/*
 * Formats dates, times and weekday names for display, following the app's time_format preference.
 * The preference is read once, when the formatter is built, and defaults to "0". Custom patterns
 * use the first locale of the current configuration, so weekday names and AM/PM markers match the
 * UI language.
 */
package de.garrodex.gw2workbench.helper;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.core.os.ConfigurationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {

    public TimeFormatter(Context context) {
        this.context = context;
        this.timeFormatPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString("time_format", "0");
    }

    private final Context context;
    // "0" = system setting, "1" = 12-hour clock, anything else = 24-hour clock
    private final String timeFormatPref;

    public String formatDate(Date date) {
        // Uses the system's short date format for the context's locale.
        return DateFormat.getDateFormat(context).format(date);
    }

    public String formatTime(Date date) {
        if (timeFormatPref != null) {
            switch (timeFormatPref) {
                case "0":
                    return DateFormat.getTimeFormat(context).format(date);
                case "1": {
                    Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
                    // For example, 14:05 becomes 02:05 PM in an English locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", locale);
                    return dateFormat.format(date);
                }
            }
        }
        // A null preference, or any value other than "0" and "1", ends here with 24-hour time such
        // as 14:05.
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", locale);
        return dateFormat.format(date);
    }

    public String formatWeekday(Date date) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", locale);
        return dateFormat.format(date);
    }

    public String formatWeekdayAndTime(Date date) {
        return formatWeekday(date) + " " + formatTime(date);
    }

    public boolean is12HourFormat() {
        if (timeFormatPref == null) {
            return false;
        }
        switch (timeFormatPref) {
            case "0":
                // Follows the system clock setting, matching the "0" branch of formatTime.
                return !DateFormat.is24HourFormat(context);
            case "1":
                return true;
            default:
                return false;
        }
    }

}
