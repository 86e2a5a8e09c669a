/*
 * Keeps one exact wall-clock alarm per event id, delivered to EventAlarmReceiver, and stores the
 * list of scheduled alarms as EventTimestamp entries. The list is loaded from UserDataStore when
 * the instance is built and is written back in full after every add or remove. The PendingIntent
 * request code is the event id, so removeAlarm cancels the same PendingIntent that addAlarm
 * registered.
 */
package de.garrodex.gw2workbench.events

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.garrodex.gw2workbench.data.UserDataStore
import de.garrodex.gw2workbench.model2.EventTimestamp
import java.lang.ref.WeakReference

/**
 * Schedules exact wake-up alarms per event and mirrors them in UserDataStore, so hasAlarm still
 * answers after a restart.
 */
class EventAlarmManager(context: Context) {
    /**
     * Loaded from storage in init and changed in place; every change is followed by
     * storage.setEventAlarms.
     */
    private val alarms: MutableList<EventTimestamp>
    private val alarmManager: AlarmManager
    private val storage = UserDataStore.getInstance()
    /**
     * Intents and PendingIntents are built with the application context.
     */
    private val appContext = context.applicationContext

    init {
        storage.initialize(context)
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms = storage.eventAlarms
    }

    companion object {
        /**
         * Held weakly, so the instance can be collected when no caller keeps it; the next get then
         * builds a new one, which reloads the alarm list from storage.
         */
        private var instanceRef: WeakReference<EventAlarmManager> = WeakReference(null)

        @JvmStatic
        @Synchronized
        fun get(context: Context): EventAlarmManager {
            var instance = instanceRef.get()
            if (instance == null) {
                instance = EventAlarmManager(context)
                instanceRef = WeakReference(instance)
            }
            return instance
        }
    }

    fun hasAlarm(eventId: Int): Boolean {
        // Linear scan by event id; -1 from indexOfAlarm means no alarm.
        return indexOfAlarm(eventId) >= 0
    }

    private fun indexOfAlarm(eventId: Int): Int {
        for (i in alarms.indices) {
            if (alarms[i].eventId == eventId) return i
        }
        return -1
    }

    fun removeAlarm(eventId: Int) {
        val receiverIntent = Intent(appContext, EventAlarmReceiver::class.java)
        // PendingIntent matching ignores extras, so this intent without the eventId extra, with
        // the same request code, matches the one created in addAlarm.
        val pendingIntent = PendingIntent.getBroadcast(appContext, eventId, receiverIntent, PendingIntent.FLAG_IMMUTABLE)
        alarmManager.cancel(pendingIntent)
        val index = indexOfAlarm(eventId)
        // The system alarm is cancelled even when no stored entry exists; storage is written only
        // if an entry was removed.
        if (index >= 0) {
            alarms.removeAt(index)
            storage.setEventAlarms(alarms)
        }
    }

    fun addAlarm(alarm: EventTimestamp?) {
        // A null alarm is ignored without any effect.
        if (alarm == null) return

        val receiverIntent = Intent(appContext, EventAlarmReceiver::class.java)
        receiverIntent.putExtra("eventId", alarm.eventId)

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the same event
        // id, and setExact with that PendingIntent replaces its earlier alarm; an entry with the
        // same eventId already in the list stays there next to the new one.
        val pendingIntent = PendingIntent.getBroadcast(appContext, alarm.eventId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // RTC_WAKEUP uses wall-clock millis and wakes the device when the time is reached.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.timeMillis, pendingIntent)
        alarms.add(alarm)
        storage.setEventAlarms(alarms)
    }
}
