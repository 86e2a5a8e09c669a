package de.garrodex.gw2workbench.events;

import android.content.Context;

import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.TimeFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Calendar;
import java.util.Date;

public final class EventTime implements Comparable<EventTime> {
    /**
     * A negative value means no weekday; it is left out of formatting and ordering.
     */
    private final int dayOfWeek;
    private final int time;

    public EventTime(int time2) {
        this(time2, 0, 2, null);
    }

    public final int getTime() {
        return this.time;
    }

    public final int getDayOfWeek() {
        return this.dayOfWeek;
    }

    public EventTime(int time2, int dayOfWeek2) {
        this.time = time2;
        this.dayOfWeek = dayOfWeek2;
    }

    public EventTime(int i, int i2, int i3, DefaultConstructorMarker g_2Var) {
        // When bit 2 of i3 is set, i2 is ignored and the weekday defaults to -1; the single-value
        // constructor relies on this.
        this(i, (i3 & 2) != 0 ? -1 : i2);
    }

    public final CharSequence format(Context context) {
        TimeFormatter format = new TimeFormatter(context);
        Calendar instance = Calendar.getInstance();
        // Clearing milliseconds and seconds keeps leftovers of the current time out of the
        // formatted value.
        instance.set(14, 0);
        instance.set(13, 0);
        instance.set(12, GameUtils.getCopperAmount(this.time));
        instance.set(11, GameUtils.getSilverAmount(this.time));
        String dayOfWeek2 = "";
        if (this.dayOfWeek >= 0) {
            // Uses the Calendar weekday numbering, where Sunday is 1.
            instance.set(7, this.dayOfWeek);
            dayOfWeek2 = format.formatWeekday(new Date(instance.getTimeInMillis()));
        }
        String timeFormatted = format.formatTime(new Date(instance.getTimeInMillis()));
        String stringBuilder;

      if(dayOfWeek2.length() > 0){
         stringBuilder = dayOfWeek2 + ": " + timeFormatted;
      }else{
         stringBuilder = timeFormatted;
      }

      return stringBuilder;
    }

    @Override // java.lang.Comparable
    public int compareTo(EventTime other) {
        int dayOfWeek2 = this.dayOfWeek;
        if (dayOfWeek2 >= 0) {
            int dayOfWeek3 = other.dayOfWeek;
            // Without a weekday on both sides, or on the same day, only the time decides the
            // order.
            if (dayOfWeek3 >= 0 && dayOfWeek2 != dayOfWeek3) {
                // sunday (1) sorts after the other days of the week
                if (dayOfWeek2 == 1) {
                    // Example: Sunday becomes 8, so against Monday (2) the result is 6 and Sunday
                    // sorts last.
                    dayOfWeek2 += 7;
                }
                if (dayOfWeek3 == 1) {
                    dayOfWeek3 += 7;
                }
                return dayOfWeek2 - dayOfWeek3;
            }
        }
        return this.time - other.time;
    }
}
