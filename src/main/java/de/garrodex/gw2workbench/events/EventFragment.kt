/*
 * Shows the events of one event group in a list, choosing the group by the "pos" argument as an
 * index into the live-patch event catalog. An adapter refresh is scheduled every 5 seconds, tied
 * to the fragment lifecycle. Tag filters can be toggled from a popup menu; the selected tags are
 * restored as a JSON array from SharedPreferences (keyed by group type) in onCreateView and saved
 * back in onStop. Tapping a row opens EventInfoActivity, and the alarm button either opens
 * EventAlarmDialog to schedule an alarm or removes the existing one through EventAlarmManager.
 */
package de.garrodex.gw2workbench.events

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.adapter.EventAdapter
import de.garrodex.gw2workbench.helper.RepeatingUiUpdateTask
import de.garrodex.gw2workbench.listeners.Event
import de.garrodex.gw2workbench.listeners.EventClickListener
import de.garrodex.gw2workbench.livepatch.LivePatchManager
import de.garrodex.gw2workbench.livepatch.events.EventCatalog
import de.garrodex.gw2workbench.livepatch.events.EventGroup
import de.garrodex.gw2workbench.livepatch.events.EventGroup.EventFilter
import de.garrodex.gw2workbench.model2.EventTimestamp
import org.json.JSONArray
import org.json.JSONException

class EventFragment : Fragment(), EventAdapter.OnAlarmClickListener {
    private lateinit var events : List<Event>
    private lateinit var adapter : EventAdapter
    private var group : EventGroup? = null
    private lateinit var filters: List<EventFilter>
    private lateinit var alarmManager: EventAlarmManager
    /**
     * One preferences file for all groups; each group's selected tags are stored under its type as
     * a JSON string array.
     */
    private val prefs by lazy { requireContext().getSharedPreferences("event_filter", Context.MODE_PRIVATE) }

    companion object Factory {
        /**
         * pos is the group index read back in onCreate.
         */
        fun newInstance(pos: Int) : EventFragment {
            val eventFragment = EventFragment()
            val bundle = Bundle()
            bundle.putInt("pos", pos)
            eventFragment.arguments = bundle
            return eventFragment
        }
    }

    /**
     * Handles row taps, not alarms: it opens EventInfoActivity for the event id, started through
     * the host activity with a request code.
     */
    private val alarmClickListener = object : EventClickListener {
        override fun onEventClick(event: Event) {
            val startIntent = Intent(context, EventInfoActivity::class.java)
            startIntent.putExtra("id", event.id)
            activity?.startActivityForResult(startIntent, 34554)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alarmManager = EventAlarmManager.get(requireContext())
        val eventCatalog: EventCatalog? = LivePatchManager.getOrCreate(requireContext()).getEventData()
        val pos = arguments?.getInt("pos")
        // A missing catalog or an out-of-range pos leaves group null, which gives an empty list,
        // no filter menu and no saved filters.
        group = if (pos != null && eventCatalog != null && pos < eventCatalog.groups.size) {
            eventCatalog.groups[pos]
        } else {
            null
        }
        events = group?.events ?: ArrayList<Event>()
        filters = group?.filters ?: ArrayList<EventFilter>()
        if (filters.isNotEmpty()) {
            setHasOptionsMenu(true)
        }
        // Spaces in the group name become underscores, e.g. "World Bosses" gives
        // "EventFragment_World_Bosses"; without a group the tag is null.
        val tag: String? = group?.let { "EventFragment_" + it.name.replace(" ", "_") }
        RepeatingUiUpdateTask.Builder(lifecycle).apply {
            setTag(tag)
            setIntervalMs(5000)
            // adapter is lateinit and assigned in onCreateView, so this task must not run before
            // the view has been created.
            setTask(Runnable {
                adapter.update()
            })
        }.build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_event_timer, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.event_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext().applicationContext)
        adapter = EventAdapter(requireContext().applicationContext, events, alarmClickListener)
        adapter.setOnAlarmClickListener(this)
        recyclerView.adapter = adapter
        try {
            group?.let {
                // A missing key yields "[]", so a group with nothing saved starts with no filters.
                val json = JSONArray(prefs.getString(it.type, "[]"))
                val filterTags : MutableList<String> = ArrayList()
                for (i in 0 until json.length()) {
                    val tag = json.optString(i)
                    if (tag != null) {
                        filterTags.add(tag)
                    }
                }
                adapter.addFilters(filterTags)
            }
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if ( item.itemId == R.id.menu_action_filter)  {
            activity?.let {
                val menuIcon = it.findViewById<View>(R.id.menu_action_filter)
                val popup = PopupMenu(requireContext(), menuIcon)
                for (filter in filters) {
                    // Each menu item's check mark mirrors whether its tag is currently selected in
                    // the adapter.
                    val active = adapter.selectedFilters.contains(filter.filter)
                    popup.menu.add(filter.name).setCheckable(true).isChecked = active
                }
                popup.setOnMenuItemClickListener(EventFilterMenuListener(filters))
                popup.show()
            }
        } else {
            return super.onOptionsItemSelected(item)
        }
        // The filter action is consumed here; other items go to the superclass above.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Cleared first so that repeated prepares do not inflate the filter action twice.
        menu.clear()
        if (filters.isNotEmpty()) {
            activity?.let {
                it.menuInflater.inflate(R.menu.event_filter_menu, menu)
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onStop() {
        super.onStop()
        group?.let {
            val array = JSONArray()
            for (tag in adapter.selectedFilters) {
                array.put(tag)
            }
            // Written asynchronously with apply(); the saved value replaces the previous array for
            // this group type.
            prefs.edit().putString(it.type, array.toString()).apply()
        }
    }

    private inner class EventFilterMenuListener(val filters: List<EventFilter>) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            for (filter in filters) {
                // Menu items carry only titles, so the filter is found by name; the first filter
                // with an equal name wins.
                if (filter.name.contentEquals(item.title)) {
                    // isChecked still holds the state shown when the popup opened, so an unchecked
                    // item means the filter is being turned on.
                    if (!item.isChecked) {
                        adapter.addFilter(filter.filter)
                    } else {
                        adapter.removeFilter(filter.filter)
                    }
                    return true
                }
            }
            // No filter matched the title, so the click is not consumed.
            return false
        }
    }

    override fun onAlarmClick(event: Event) {
        // The alarm button toggles: without an alarm it asks for a time, with one it removes it.
        if (!alarmManager.hasAlarm(event.id)) {
            val dialog = EventAlarmDialog(requireActivity(), event)
            dialog.setOnAlarmSelectedListener { timestamp: EventTimestamp ->
                alarmManager.addAlarm(timestamp)
                // A full refresh redraws the rows once the alarm state has changed.
                adapter.notifyDataSetChanged()
            }
            dialog.show()
        } else {
            alarmManager.removeAlarm(event.id)
            adapter.notifyDataSetChanged()
        }
    }
}
