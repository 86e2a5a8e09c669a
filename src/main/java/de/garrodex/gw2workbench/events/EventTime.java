/*
 * Holds an event time value and an optional weekday, where a negative weekday means no day is set.
 * format builds a Calendar from the current date with hour and minute taken from the time value
 * through GameUtils, moves it to the weekday when one is set, and renders it with TimeFormatter.
 * compareTo orders by weekday first, with Sunday last, and by time value otherwise.
 */
package de.garrodex.gw2workbench.events;

import android.content.Context;

import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.TimeFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Calendar;
import java.util.Date;

public final class EventTime implements Comparable<EventTime> {
    private final int dayOfWeek;
    private final int time;

    public EventTime(int time) {
        this(time, 0, 2, null);
    }

    public final int getTime() {
        return this.time;
    }

    public final int getDayOfWeek() {
        return this.dayOfWeek;
    }

    public EventTime(int time, int dayOfWeek) {
        this.time = time;
        this.dayOfWeek = dayOfWeek;
    }

    public EventTime(int time, int dayOfWeek, int defaultsMask, DefaultConstructorMarker marker) {
        // When bit 2 of defaultsMask is set, dayOfWeek is ignored and the weekday defaults to -1;
        // the single-value constructor relies on this.
        this(time, (defaultsMask & 2) != 0 ? -1 : dayOfWeek);
    }

    public final CharSequence format(Context context) {
        TimeFormatter format = new TimeFormatter(context);
        Calendar instance = Calendar.getInstance();
        // Calendar fields 14, 13, 12, 11 and 7 are MILLISECOND, SECOND, MINUTE, HOUR_OF_DAY and
        // DAY_OF_WEEK; zeroing seconds and milliseconds makes the shown time exact to the minute.
        instance.set(14, 0);
        instance.set(13, 0);
        instance.set(12, GameUtils.getCopperAmount(this.time));
        instance.set(11, GameUtils.getSilverAmount(this.time));
        String weekday = "";
        if (this.dayOfWeek >= 0) {
            instance.set(7, this.dayOfWeek);
            weekday = format.formatWeekday(new Date(instance.getTimeInMillis()));
        }
        String timeFormatted = format.formatTime(new Date(instance.getTimeInMillis()));
        String stringBuilder;

      // Example: if the formatter returns "Monday" and "20:00" the result is "Monday: 20:00"; with
      // a negative dayOfWeek only "20:00" is returned.
      if(weekday.length() > 0){
         stringBuilder = weekday + ": " + timeFormatted;
      }else{
         stringBuilder = timeFormatted;
      }

      return stringBuilder;
    }

    @Override // java.lang.Comparable
    public int compareTo(EventTime other) {
        int ownDay = this.dayOfWeek;
        // Weekdays decide only when both are set and differ; when either side has no weekday, or
        // both match, the time values are compared.
        if (ownDay >= 0) {
            int otherDay = other.dayOfWeek;
            if (otherDay >= 0 && ownDay != otherDay) {
                // sunday (1) sorts after the other days of the week
                if (ownDay == 1) {
                    // Example: Sunday (1) against Monday (2) becomes 8 - 2 = 6, a positive result.
                    ownDay += 7;
                }
                if (otherDay == 1) {
                    otherDay += 7;
                }
                return ownDay - otherDay;
            }
        }
        // Plain subtraction of the two time ints.
        return this.time - other.time;
    }
}
