/*
 * Stores an event's start times per weekday as hour*100+minute integers, indexed from 0 for Sunday
 * to 6 for Saturday. The constructor reads the seven day arrays, each falling back to a shared
 * default array, then builds expandedTimes, the same week shifted by GameUtils.getTimeOffset.
 * getEvents and indexOfNext use the shifted or default times against the device clock.
 * getNextTimeMillis and getUpcomingTimes read the unshifted times as UTC clock times.
 */
package de.garrodex.gw2workbench.livepatch.events;

import android.util.SparseArray;

import de.garrodex.gw2workbench.events.EventTime;
import de.garrodex.gw2workbench.helper.GameUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklySchedule {
    private final List<List<Integer>> dailyTimes;
    private final List<List<Integer>> expandedTimes;
    /**
     * This becomes true once any weekday has its own array. False means all seven lists came from
     * default, which lets getEvents read only Sunday's list.
     */
    private boolean hasDaySpecific = false;

    public WeeklySchedule(JSONObject timesObject) {
        dailyTimes = new ArrayList<>(7);
        if (timesObject != null) {
            // The calls must stay in Sunday-to-Saturday order, because parseDay appends and the
            // list index is used as Calendar.DAY_OF_WEEK minus one.
            parseDay(timesObject, "sun");
            parseDay(timesObject, "mon");
            parseDay(timesObject, "tue");
            parseDay(timesObject, "wed");
            parseDay(timesObject, "thu");
            parseDay(timesObject, "fri");
            parseDay(timesObject, "sat");
        } else {
            for (int i = 0; i < 7; i++) {
                dailyTimes.add(new ArrayList<Integer>());
            }
        }

        expandedTimes = expandWeek();
    }

    private void parseDay(JSONObject json, String day) {
        JSONArray arr = json.optJSONArray(day);
        if (arr == null) {
            arr = json.optJSONArray("default");
        } else {
            hasDaySpecific = true;
        }

        if (arr == null) {
            arr = new JSONArray();
        }

        List<Integer> times = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            int time = arr.optInt(i, -1);
            if (time >= 0) {
                times.add(time);
            }
        }
        dailyTimes.add(times);
    }

    private List<List<Integer>> expandWeek() {
        List<List<Integer>> result = new ArrayList<>();
        SparseArray<List<Integer>> array = new SparseArray<>();
        int offset = GameUtils.getTimeOffset();

        // Shift each weekday's times by the offset, moving times that cross midnight to the neighbouring day
        for (int day = 2; day < 9; day++) {
            // Days 2 to 8 walk Monday to Saturday and then Sunday (weekDay 1 to 6, then 0), and
            // yesterday and tomorrow below wrap with the same modulo.
            int weekDay = (day - 1) % 7;
            List<Integer> todayTimes = dailyTimes.get(weekDay);
            List<Integer> newTodayTimes = new ArrayList<>();

            for (int i = 0; i < todayTimes.size(); i++) {
                int newTime = todayTimes.get(i) + offset;
                if (newTime >= 0 && newTime < 2400) {
                    newTodayTimes.add(newTime);
                }
            }

            if (offset > 0) {
                int yesterday = (day - 2) % 7;
                List<Integer> yesterdayTimes = dailyTimes.get(yesterday);
                // Scans yesterday from the end and stops at the first time that stays below 2400,
                // so it relies on ascending times. With offset 200, a Sunday 2300 becomes 2500,
                // and minus 2400 gives 100, which is inserted at the front of Monday.
                for (int i = yesterdayTimes.size() - 1; i >= 0; i--) {
                    int newTime = yesterdayTimes.get(i) + offset;
                    if (newTime < 2400) {
                        break;
                    }
                    newTime -= 2400;
                    newTodayTimes.add(0, newTime);
                }
            } else {
                int tomorrow = day % 7;
                List<Integer> tomorrowTimes = dailyTimes.get(tomorrow);
                for (int i = 0; i < tomorrowTimes.size(); i++) {
                    // With offset -200, a Tuesday 100 becomes -100, and plus 2400 gives 2300,
                    // which is appended to Monday. Zero offset also lands here, and the loop stops
                    // at once.
                    int newTime = tomorrowTimes.get(i) + offset;
                    if (newTime >= 0) {
                        break;
                    }
                    newTime += 2400;
                    newTodayTimes.add(newTime);
                }
            }

            array.put(weekDay, newTodayTimes);
        }

        for (int i = 0; i < 7; i++) {
            result.add(array.get(i));
        }

        return result;
    }

    public List<EventTime> getEvents() {
        List<EventTime> events = new ArrayList<>();
        int offset = GameUtils.getTimeOffset();

        if (hasDaySpecific) {
            for (int day = 2; day < 9; day++) {
                int weekDay = (day - 1) % 7;
                // Maps days 2 to 7 to themselves and 8 to 1, which matches Calendar.DAY_OF_WEEK
                // for weekDay (Sunday 1, Monday 2).
                int dayOfWeek = (day % 8) + (day / 8);

                List<Integer> today = expandedTimes.get(weekDay);
                for (int i = 0; i < today.size(); i++) {
                    events.add(new EventTime(today.get(i), dayOfWeek));
                }
            }
        } else {
            // Without day-specific arrays every day holds the default list, so Sunday's times,
            // shifted through addTime, stand for all days.
            List<Integer> today = dailyTimes.get(0);
            for (int i = 0; i < today.size(); i++) {
                events.add(new EventTime(GameUtils.addTime(today.get(i), offset)));
            }
        }

        Collections.sort(events);
        return events;
    }

    public int indexOfNext(int durationMin) {
        Calendar calendar = Calendar.getInstance();
        int hourAndMin = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        List<EventTime> events = getEvents();
        int eventIndex = 0;

        for (int i = 0; i < events.size(); i++) {
            EventTime event = events.get(i);
            // Only entries for today or with day -1 are considered, and the first whose time plus
            // duration is after now is returned.
            if (event.getDayOfWeek() == -1 || event.getDayOfWeek() == today) {
                if (GameUtils.addTime(event.getTime(), durationMin) > hourAndMin) {
                    return i;
                }
                eventIndex = i;
            }
        }

        if (!hasDaySpecific || events.isEmpty()) {
            return 0;
        }

        // All of today's entries are over, so this returns the entry after today's last one,
        // wrapping to 0 past the end of the list.
        return (eventIndex + 1) % events.size();
    }

    public long getNextTimeMillis(int durationMin) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        long now = System.currentTimeMillis();
        long durationMillis = durationMin * 60 * 1000;

        // Scans today and up to nine following days in UTC, and returns 0 if no time is found, for
        // example with an empty schedule.
        for (int i = 0; i < 10; i++) {
            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            List<Integer> timesOfDay = dailyTimes.get(dayIndex);

            for (int j = 0; j < timesOfDay.size(); j++) {
                int hour = GameUtils.getHours(timesOfDay.get(j));
                int minutes = GameUtils.getMinutes(timesOfDay.get(j));
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minutes);
                // An occurrence counts while now is before its start plus the duration, and its
                // start, not its end, is returned.
                if (now < calendar.getTimeInMillis() + durationMillis) {
                    return calendar.getTimeInMillis();
                }
            }
            // No more events today, check next day
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return 0;
    }

    public List<Long> getUpcomingTimes(int limit) {
        List<Long> upcomingTimes = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        long now = System.currentTimeMillis();

        // limit counts the days scanned from today, not the times returned, and each day adds
        // every time that is still after now.
        for (int i = 0; i < limit; i++) {
            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            List<Integer> timesOfDay = dailyTimes.get(dayIndex);

            for (int j = 0; j < timesOfDay.size(); j++) {
                int hour = GameUtils.getHours(timesOfDay.get(j));
                int minutes = GameUtils.getMinutes(timesOfDay.get(j));
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minutes);

                if (now < calendar.getTimeInMillis()) {
                    upcomingTimes.add(calendar.getTimeInMillis());
                }
            }
            // Move to next day
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return upcomingTimes;
    }
}
