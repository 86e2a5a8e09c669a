/*
 * Shows one event, chosen by the "id" intent extra, as a detail screen. The screen has the event's
 * row, drawn by reusing EventAdapter's view holder outside any list; a map fragment zoomed to the
 * event; a strip of chips, one per scheduled time, with the next occurrence centred and selected;
 * and a description that opens a dialog when it is cut off. The options menu adds or removes the
 * event id in the favorites kept in HomeSettings. The row's alarm button either opens
 * EventAlarmDialog or removes the existing alarm through EventAlarmManager. updateSelectedTime
 * rebinds the row and moves the chip selection; it runs after setup, after each alarm change, and
 * on a repeating 5-second task tied to the activity lifecycle.
 */
package de.garrodex.gw2workbench.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.ViewIds
import de.garrodex.gw2workbench.activities.BaseToolbarActivity
import de.garrodex.gw2workbench.adapter.EventAdapter
import de.garrodex.gw2workbench.extensions.isTextEllipsized
import de.garrodex.gw2workbench.extensions.setVisible
import de.garrodex.gw2workbench.gw2maps.Gw2MapFragment
import de.garrodex.gw2workbench.helper.RepeatingUiUpdateTask
import de.garrodex.gw2workbench.homescreen.settings.HomeSettings
import de.garrodex.gw2workbench.listeners.Event
import de.garrodex.gw2workbench.livepatch.LivePatchManager
import shared.core.analytics.GwentoolzAnalytics

class EventInfoActivity : BaseToolbarActivity(), EventAdapter.OnAlarmClickListener {

    /**
     * Stays null when the extra is missing or no event matches, and then the row, map markers and
     * chips are not set up.
     */
    private var event: Event? = null
    private var timesLayout: LinearLayout? = null
    private var timesScrollView: HorizontalScrollView? = null
    private var descriptionView: MaterialTextView? = null
    private lateinit var settingsFavoriteEvents: HomeSettings.FavoriteEvents
    private lateinit var homeModuleSettings: HomeSettings
    /**
     * Set to true after each favorite change and handed to observeResult in onCreate.
     */
    private val favoriteChanged = MutableLiveData<Boolean>()

    /**
     * Holds a one-item list containing only this event, so the row is always position 0.
     */
    private var adapter: EventAdapter? = null
    private var viewHolder: EventAdapter.EventViewHolder? = null

    /**
     * Reuses the fragment registered under the tag, so after the commit in onCreate the later call
     * returns that same fragment, not a fresh instance.
     */
    private fun getMapFragment(): Gw2MapFragment {
        val mapFragmentTag = "mapFragment"
        return supportFragmentManager.findFragmentByTag(mapFragmentTag)
            ?.let { it as Gw2MapFragment }
            ?: Gw2MapFragment.newInstance(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDefaultToolbar()
        GwentoolzAnalytics.getInstance().setupAnalytics(
            applicationContext,
            getDefaultSharedPreferences(applicationContext)
        )
        setContentView(R.layout.activity_event_info)

        timesLayout = findViewById(R.id.event_times)
        timesScrollView = findViewById(R.id.event_times_scroll_view)
        descriptionView = findViewById(R.id.event_description)

        homeModuleSettings = HomeSettings.getInstance(applicationContext)
        settingsFavoriteEvents = homeModuleSettings.favoriteEvents

        intent.extras?.run {
            val eventId = getInt("id", -1)
            // A negative id, including the -1 default, skips the lookup and leaves event null.
            if (eventId >= 0) {
                event =
                    LivePatchManager.getOrCreate(applicationContext).getEventData()?.findEvent(eventId)
                event?.let { event ->
                    val events = ArrayList<Event>().apply {
                        add(event)
                    }
                    adapter =
                        EventAdapter(applicationContext, events, null)
                            .apply {
                                setOnAlarmClickListener(this@EventInfoActivity)
                            }
                    // The view holder is created by hand with the container as parent, and
                    // highlighted marks this row for the detail view.
                    viewHolder =
                        adapter!!
                            .onCreateViewHolder(
                                findViewById<FrameLayout>(ViewIds.eventContainer),
                                adapter!!.getItemViewType(0)
                            ).apply {
                                highlighted = true
                            }
                    findViewById<FrameLayout>(ViewIds.eventContainer).addView(viewHolder!!.itemView)
                }
            }
        }
        // commitNow attaches the fragment synchronously, so showEventIcon and zoomToEvent below
        // work on an attached fragment.
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.map_fragment_container, getMapFragment(), "mapFragment")
            }.commitNow()
        event?.let { event ->
            getMapFragment().let { mapFragment ->
                mapFragment.showEventIcon(event)
                mapFragment.zoomToEvent(event)

                val times = event.getSchedule()

                timesLayout?.let { layout ->
                    val currentOccurrence = event.nextIndex
                    times.forEachIndexed { index, eventTime ->
                        LayoutInflater.from(this).inflate(R.layout.event_time_chip, layout, true)
                        layout.getChildAt(index)
                            .let { it as Chip }
                            .apply {
                                text = eventTime.format(applicationContext)
                            }
                    }
                    // When nextIndex points past the last chip, no scrolling happens.
                    if (currentOccurrence < layout.childCount) {
                        // Chip positions are only valid after layout; during onCreate the layout
                        // has usually not happened yet, so the listener branch runs.
                        if (layout.isLaidOut && !layout.isLayoutRequested) {
                            layout.getChildAt(currentOccurrence)
                                .let { eventTimeView ->
                                    val xPos =
                                        eventTimeView.x.toInt() - timesScrollView!!.width / 2 + eventTimeView.width / 2
                                    timesScrollView?.scrollTo(Math.max(xPos, 0), 0)
                                }
                        } else {
                            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    p0: View?,
                                    p1: Int,
                                    p2: Int,
                                    p3: Int,
                                    p4: Int,
                                    p5: Int,
                                    p6: Int,
                                    p7: Int,
                                    p8: Int
                                ) {
                                    // The listener removes itself first, so it scrolls only on the
                                    // first layout pass.
                                    layout.removeOnLayoutChangeListener(this)
                                    layout.getChildAt(currentOccurrence)
                                        .let { eventTimeView ->
                                            val xPos =
                                                eventTimeView.x.toInt() - timesScrollView!!.width / 2 + eventTimeView.width / 2
                                            timesScrollView?.scrollTo(Math.max(xPos, 0), 0)
                                        }
                                }

                            })
                        }
                    }
                }

                descriptionView?.let { descView ->
                    descView.text = event.getDescription()
                    // The description view is hidden when the event has no description.
                    descView.setVisible(!event.getDescription().isNullOrEmpty())
                    descView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View?,
                            p1: Int,
                            p2: Int,
                            p3: Int,
                            p4: Int,
                            p5: Int,
                            p6: Int,
                            p7: Int,
                            p8: Int
                        ) {
                            // Ellipsis is only known after layout; only a truncated description
                            // becomes clickable, and a click shows the full text in a dialog.
                            descView.removeOnLayoutChangeListener(this)
                            if ((view as TextView).isTextEllipsized()) {
                                descView.setOnClickListener {
                                    MaterialAlertDialogBuilder(this@EventInfoActivity)
                                        .setMessage(event.getDescription())
                                        .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                                        .show()
                                }
                            }
                        }
                    })
                }
            }
            // Sets the initial chip selection and row state once the views exist.
            updateSelectedTime()
        }

        // Show the map data hint once
        getDefaultSharedPreferences(applicationContext).let { prefs ->
            if (!prefs.contains("map_data_hint")) {
                MaterialAlertDialogBuilder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.event_info_dialog_map_data_hint_title)
                    .setMessage(R.string.event_info_dialog_map_data_hint_text)
                    .setPositiveButton(R.string.ok, null)
                    .show()

                prefs.edit().putBoolean("map_data_hint", true).apply()
            }
        }

        // Calls updateSelectedTime every 5000 ms, so the selected chip moves on when an occurrence
        // passes.
        RepeatingUiUpdateTask.Builder(lifecycle).apply {
            setIntervalMs(5000)
            setTask(Runnable {
                updateSelectedTime()
            })
            build()
        }

        observeResult(favoriteChanged)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_event_info_menu, menu)
        // Items start without visibility changes; onPrepareOptionsMenu decides which favorite
        // action appears.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_add_fav -> {
                updateFavorite(true)
                true
            }
            R.id.action_remove_fav -> {
                updateFavorite(false)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs again after invalidateOptionsMenu, and shows exactly one of the add and remove items;
     * with no event, id -1 is checked.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let { menu ->
            val isFavorite =
                settingsFavoriteEvents.getEventIds().contains(event?.id ?: -1)

            val removeFav = menu.findItem(R.id.action_remove_fav)
            removeFav?.isVisible = isFavorite
            val addFav = menu.findItem(R.id.action_add_fav)
            addFav?.isVisible = !isFavorite
        }
        return true
    }

    /**
     * Removes any existing entry first, so adding never duplicates the id; the id list is edited
     * in place and then saved as a whole.
     */
    private fun updateFavorite(favorite: Boolean) {
        event?.let { event ->
            val indexEvent = settingsFavoriteEvents.getEventIds().indexOf(event.id)
            if (indexEvent >= 0) {
                settingsFavoriteEvents.getEventIds().removeAt(indexEvent)
            }
        }
        if (favorite) {
            event?.let { settingsFavoriteEvents.getEventIds().add(it.id) }
        }
        homeModuleSettings.saveFavoriteEvents(settingsFavoriteEvents)
        // Makes onPrepareOptionsMenu swap the add and remove items.
        invalidateOptionsMenu()
        favoriteChanged.postValue(true)
    }

    /**
     * Works on the shown event: with no alarm, the dialog's chosen alarm is stored; with an alarm,
     * it is removed. Both paths refresh the row.
     */
    override fun onAlarmClick(alarmToSet: Event) {
        val alarmManager = EventAlarmManager.get(applicationContext)
        if (!alarmManager.hasAlarm(event!!.id)) {
            val alarmDialog = EventAlarmDialog(this, event!!)
            alarmDialog.setOnAlarmSelectedListener { alarm ->
                alarmManager.addAlarm(alarm)
                updateSelectedTime()
            }
            alarmDialog.show()
        } else {
            alarmManager.removeAlarm(event!!.id)
            updateSelectedTime()
        }
    }

    /**
     * Rebinding position 0 redraws the row from current data. All chips are deselected, then the
     * chip at nextIndex is selected; an index past the chips gives null and nothing is selected.
     */
    private fun updateSelectedTime() {
        adapter?.onBindViewHolder(viewHolder!!, 0)
        timesLayout?.let { timesLayout ->
            for (a in 0 until timesLayout.childCount) {
                timesLayout.getChildAt(a).isSelected = false
            }
            event?.let {
                timesLayout.getChildAt(it.nextIndex)?.isSelected = true
            }
        }
    }

}
