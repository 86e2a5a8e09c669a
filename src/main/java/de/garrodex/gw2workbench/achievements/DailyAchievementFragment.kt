/*
 * Shows the daily achievement groups for today or for tomorrow, depending on a flag passed in the
 * arguments. onCreate reads the flag, hands it to the ViewModel and starts a load. onCreateView
 * then observes the cards LiveData, which drives the refresh spinner, the group views and the
 * error snackbar. Menu toggles and the level dialog send their changes only to the ViewModel. Only
 * in today's view do group clicks toggle checked ids, and an observer pushes those ids back into
 * every group view. A task tied to the lifecycle refreshes the tips every five seconds.
 */
package de.garrodex.gw2workbench.achievements

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker

import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.ViewIds
import de.garrodex.gw2workbench.fragment.BaseFragment
import de.garrodex.gw2workbench.helper.RepeatingUiUpdateTask
import de.garrodex.gw2workbench.model2.AchievementGroup
import de.garrodex.gw2workbench.model2.ResourceStatus
import de.garrodex.gw2workbench.viewmodel.DailyAchievementsViewModel
import de.garrodex.gw2workbench.views.DailyAchievementGroupView

class DailyAchievementFragment : BaseFragment() {

    /**
     * The flag is kept in the arguments so that it survives when the fragment is re-created.
     * onCreate calls requireArguments, so an instance made without arguments fails there.
     */
    companion object factory {
        fun newInstance(tomorrow: Boolean): DailyAchievementFragment {
            val fragment = DailyAchievementFragment()
            val args = Bundle()
            args.putBoolean("tomorrow", tomorrow)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: DailyAchievementsViewModel

    /**
     * This listener is attached only to group views that setChildCount creates for today.
     */
    private val groupClickListener = object : DailyAchievementGroupView.ItemSelectionListener {
        override fun onItemClick(id: Int) {
            viewModel.toggleChecked(id)
        }
    }

    /**
     * One shared, stateless listener serves as the cancel button of the level dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }

    private var tomorrow = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        tomorrow = requireArguments().getBoolean("tomorrow", false)
        viewModel = ViewModelProvider(this).get(DailyAchievementsViewModel::class.java)
        // The tomorrow flag must be set before refresh so that the first load fetches the right
        // day.
        viewModel.setTomorrow(tomorrow)
        viewModel.refresh()

        // Every 5000 ms each child of the container gets refreshTips. The cast relies on
        // setChildCount filling the container with DailyAchievementGroupView only.
        RepeatingUiUpdateTask.Builder(lifecycle)
            .setIntervalMs(5000)
            .setTask(Runnable {
                view!!.findViewById<LinearLayout>(ViewIds.content_container).children.forEach { child ->
                    ((child as DailyAchievementGroupView)).refreshTips()
                }
            })
            .setTag("DailyAchievementUpdate")
            .build()

    }

    /**
     * Each of the four category items flips its own check mark and sends the new state under its
     * key. The level item opens a dialog and skips setSetting. Unknown items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var action: String? = null
        var value = false
        when (item.itemId) {
            R.id.daily_prev_pve -> {
                item.isChecked = !item.isChecked
                value = item.isChecked
                action = "showPve"
            }
            R.id.daily_prev_pvp -> {
                item.isChecked = !item.isChecked
                value = item.isChecked
                action = "showPvp"
            }
            R.id.daily_prev_wvw -> {
                item.isChecked = !item.isChecked
                value = item.isChecked
                action = "showWvw"
            }
            R.id.daily_prev_special -> {
                item.isChecked = !item.isChecked
                value = item.isChecked
                action = "showSpecial"
            }
            R.id.daily_prev_set_level -> {
                showLevelDialog()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Every branch that reaches this line has set action, so it is never null here.
        viewModel.setSetting(action, value)
        return true
    }


    @SuppressLint("InflateParams")
    private fun showLevelDialog() {
        val content = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_character_level, null, false)
        val picker = content.findViewById<NumberPicker>(R.id.numberPicker)
        // The level range is 1 to 80. The picker starts at the stored level, or at 80 when there
        // are no settings yet.
        picker.maxValue = 80
        picker.minValue = 1
        val settings = viewModel.getSettings()
        picker.value = settings?.characterLevel ?: 80
        // With wrapping on, scrolling past 80 comes back round to 1.
        picker.wrapSelectorWheel = true


        val builder = MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.daily_setting_char_lvl)
            .setView(content)
            .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { d: DialogInterface, which: Int ->
                viewModel.setCharLevel(picker.value)
                d.dismiss()
            })
            .setNegativeButton(R.string.cancel, DismissClickListener)
        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.activity_daily_menu, menu)
        // Syncing right after inflating makes the check marks match the stored settings. If there
        // are no settings, the XML defaults stay.
        sync(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_daily, container, false)
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.apply {
            setColorSchemeResources(R.color.colorSecondary)
            // Pull to refresh follows the same path as the retry button, a fresh
            // viewModel.refresh.
            setOnRefreshListener { onRetry() }
        }

        // The observers are bound to viewLifecycleOwner, so they go away with the view and are
        // registered again each time the view is created.
        observeViewModel()
        return view
    }

    override fun onRetry() = viewModel.refresh()

    private fun sync(menu: Menu) {
        viewModel.getSettings()?.let { settings ->
            menu.findItem(R.id.daily_prev_pve).isChecked = settings.isShowPve
            menu.findItem(R.id.daily_prev_pvp).isChecked = settings.isShowPvp
            menu.findItem(R.id.daily_prev_wvw).isChecked = settings.isShowWvw
            menu.findItem(R.id.daily_prev_special).isChecked = settings.isShowSpecial
        }
    }

    private fun observeViewModel() {
        viewModel.cards.observe(
            viewLifecycleOwner,
            Observer { cards ->
                if (cards != null) {
                    // The spinner is shown exactly while the status is LOADING. Data is bound
                    // whatever the status, so groups can appear beside an error.
                    view!!.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).isRefreshing =
                        cards.status == ResourceStatus.LOADING
                    bindGroups(cards.data)
                    if (cards.status == ResourceStatus.ERROR) {
                        view?.findViewById<LinearLayout>(ViewIds.content_container)?.let {
                            showRetrySnackbarIfNeeded(
                                it,
                                cards.message
                            )
                        }
                    }
                }
            })

        // Tomorrow's view never observes checked ids, because its group views are not clickable.
        if (!tomorrow) {
            viewModel.checkedIds.observe(
                viewLifecycleOwner,
                Observer { id ->
                    view!!.findViewById<LinearLayout>(ViewIds.content_container).children.forEach { child ->
                        ((child as DailyAchievementGroupView)).updateExpandedIds(id)
                    }
                })
        }
    }

    /**
     * A null list clears the container. Otherwise the existing views are reused: the child count
     * is adjusted, then the group at each index is bound to the view at the same index, together
     * with the current checked ids.
     */
    private fun bindGroups(groups: List<AchievementGroup>?) {
        if (groups != null) {
            setChildCount(groups.size)
            groups.forEachIndexed { index, group ->
                view!!.findViewById<LinearLayout>(ViewIds.content_container).let { layout ->
                    ((layout.getChildAt(index) as DailyAchievementGroupView).setGroup(
                        group,
                        viewModel.checkedIds.value
                    ))
                }
            }
        } else {
            view!!.findViewById<LinearLayout>(ViewIds.content_container).removeAllViews()
        }
    }

    /**
     * The loop adds or removes one view per pass until the counts match. For example, 5 children
     * and 3 groups remove the views at index 4 and then 3. With 2 children and 4 groups, two new
     * views are appended.
     */
    private fun setChildCount(count: Int) {
        while (true) {
            view!!.findViewById<LinearLayout>(ViewIds.content_container).let { layout ->
                if (layout.childCount == count) {
                    return
                } else if (layout.childCount < count) {
                    layout.addView(
                        DailyAchievementGroupView(requireContext())
                            .apply {
                                // Clicks are wired only for today, so tomorrow's groups cannot
                                // toggle checked ids.
                                if (!tomorrow) setOnClickListener(groupClickListener)
                            }
                    )
                } else if (layout.childCount > count) {
                    // Views are removed from the end, and the ones kept in front are rebound by
                    // bindGroups afterwards.
                    layout.removeViewAt(layout.childCount - 1)
                }
            }
        }
    }

}
