/*
 * Runs a two-step dialog that picks one of an event's next six start times, then how many minutes
 * before it to be alerted, and passes the resulting alarm time to a registered callback. onCreate
 * fills both NumberPickers, labelling today's times with the time only and other days with weekday
 * and time. The first OK flips the ViewSwitcher to the minutes page and keeps the dialog open. The
 * second OK works out the alarm time, invokes the callback and dismisses. Cancel dismisses at
 * once.
 */
package de.garrodex.gw2workbench.events

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.ViewSwitcher
import com.google.android.material.button.MaterialButton
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.ViewIds
import de.garrodex.gw2workbench.helper.DateFormatsKt
import de.garrodex.gw2workbench.listeners.Event
import de.garrodex.gw2workbench.model2.EventTimestamp
import java.util.Calendar
import java.util.Date

class EventAlarmDialog(context: Context, private val event: Event) : Dialog(context), View.OnClickListener {
    /**
     * Minute offsets read from a resource array, indexed by the minutes picker value; the labels
     * come from a separate string array, so both arrays must have the same length.
     */
    private lateinit var minutes : IntArray
    private var alarmSelectedListener : ((EventTimestamp)->Unit)? = null
    /**
     * Upcoming start times in epoch millis; the time picker's value is an index into this list and
     * into eventTimesStr, which is built from it in the same order.
     */
    private lateinit var eventTimes: MutableList<Long>
    private lateinit var eventTimesStr : Array<String>
    /**
     * Snapshot of "now" taken when the dialog is constructed; only its DAY_OF_YEAR is compared, so
     * a time counts as "today" whenever its day-of-year matches, whatever the year.
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Returns this so it can be chained before show(); if no listener is set, the second OK still
     * dismisses without reporting anything.
     */
    fun setOnAlarmSelectedListener(onAlarmSelectedListener: ((EventTimestamp) -> Unit)) : EventAlarmDialog {
        alarmSelectedListener = onAlarmSelectedListener
        return this
    }

    override fun onClick(v: View) {
        if (v.id == R.id.button_ok) {
            val vs = findViewById<ViewSwitcher>(ViewIds.view_switcher)
            val view0 = vs.currentView
            // view1 is the time-selection page, so this branch runs on the first OK press.
            if (view0.id == R.id.view1) {
                // First step done: switch to the minutes selection and keep the dialog open
                findViewById<ViewSwitcher>(ViewIds.view_switcher).showNext()
                findViewById<MaterialButton>(ViewIds.button_ok).setText(R.string.ok)
                // The label already shown in the time picker is reused in the prompt on the next
                // page.
                val date = eventTimesStr[findViewById<NumberPicker>(ViewIds.event_time_picker).value]
                val cal = Calendar.getInstance()
                cal.timeInMillis = eventTimes[findViewById<NumberPicker>(ViewIds.event_time_picker).value]
                // Picks the prompt wording for an alarm today or on another day, using the same
                // day-of-year test as onCreate.
                if ( calendar.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                    findViewById<TextView>(ViewIds.event_alarm_minute_text).text = context.getString(R.string.dialog_event_alarm_minute_text, date)
                } else {
                    findViewById<TextView>(ViewIds.event_alarm_minute_text).text = context.getString(R.string.dialog_event_alarm_minute_text_other_day, date)
                }
                return
            } else {
                // The time picker keeps its value after the switch, so the first step's choice is
                // read again here.
                val eventDate : Long = eventTimes[findViewById<NumberPicker>(ViewIds.event_time_picker).value]
                val cal = Calendar.getInstance()
                val minutesBefore: Int = minutes[findViewById<NumberPicker>(ViewIds.event_minutes_picker).value]
                cal.timeInMillis = eventDate
                // Subtracts the offset, e.g. an event at 20:00 with 15 selected gives 19:45;
                // Calendar.add carries across midnight, so 00:05 minus 10 gives 23:55 on the day
                // before.
                cal.add(Calendar.MINUTE, minutesBefore * -1)
                alarmSelectedListener?.invoke(EventTimestamp(event.id, cal.timeInMillis))
            }
        }
        // Reached by Cancel and by the second OK press; the first OK returns early above.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_event_alarm_setup)
        // Read before the pickers are configured, since maxValue depends on its size.
        minutes = context.resources.getIntArray(R.array.event_alarm_minutes)
        eventTimes = event.getUpcomingTimes(6)
        eventTimesStr = eventTimes.map {
            val cal = Calendar.getInstance()
            cal.timeInMillis = it
            if ( calendar.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                // Same-day times show the time only; other days also show the weekday.
                DateFormatsKt.formatTime(Date(it), context)
            } else {
                DateFormatsKt.formatWeekdayAndTime(Date(it), context)
            }
        }.toTypedArray()


        findViewById<MaterialButton>(ViewIds.button_ok).setOnClickListener(this)
        findViewById<MaterialButton>(ViewIds.button_cancel).setOnClickListener(this)

        findViewById<NumberPicker>(ViewIds.event_time_picker).apply {
            minValue = 0
            // Picker positions 0..size-1 map one-to-one onto eventTimes and eventTimesStr.
            this.maxValue = eventTimes.size - 1
            displayedValues = eventTimesStr
        }

        findViewById<NumberPicker>(ViewIds.event_minutes_picker).apply {
            minValue = 0
            maxValue = minutes.size - 1
            displayedValues = this@EventAlarmDialog.context.resources.getStringArray(R.array.event_alarm_minutes_text)
        }
    }
}
