/*
 * Static helpers that format a Date through TimeFormatter with a given Context; each call builds a
 * new TimeFormatter, so the time format preference is read again on every call.
 */
package de.garrodex.gw2workbench.helper;

import android.content.Context;

import java.util.Date;

public final class DateFormatsKt {

    public static final String formatDate(Date $this$formatDate, Context context) {
        return new TimeFormatter(context).formatDate($this$formatDate);
    }

    public static final String formatTime(Date $this$formatTime, Context context) {
        return new TimeFormatter(context).formatTime($this$formatTime);
    }

    public static final String formatWeekdayAndTime(Date $this$formatWeekdayAndTime, Context context) {
        return new TimeFormatter(context).formatWeekdayAndTime($this$formatWeekdayAndTime);
    }

}
