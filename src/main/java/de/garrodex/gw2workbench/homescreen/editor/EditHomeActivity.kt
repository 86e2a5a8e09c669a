/*
 * Shows an editable, reorderable list of modules held by EditHomeViewModel. The view model's
 * module list feeds ModuleAdapter, and each drag reported by ReorderCallback goes back to the view
 * model through updateItems. Pressing back commits the view model's state and finishes with
 * RESULT_OK.
 */
package de.garrodex.gw2workbench.homescreen.editor

import android.app.Activity
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import de.garrodex.gw2workbench.activities.GwBaseActivity
import databinding.ActivityEditHomeBinding
import viewmodels.EditHomeViewModel

class EditHomeActivity : GwBaseActivity() {

    private lateinit var viewBinding: ActivityEditHomeBinding
    private lateinit var viewModel: EditHomeViewModel

    private lateinit var moduleAdapter: ModuleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityEditHomeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        setUpActionBar()

        viewModel = ViewModelProvider(this)[EditHomeViewModel::class.java]

        moduleAdapter = ModuleAdapter(this, viewModel)
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = moduleAdapter

        // The same ItemTouchHelper is both attached to the RecyclerView and passed to the adapter,
        // so the adapter and the list share one drag handler.
        val touchHelper = ItemTouchHelper(ReorderCallback(moduleAdapter))
        touchHelper.attachToRecyclerView(viewBinding.recyclerView)
        moduleAdapter.setItemTouchHelper(touchHelper)

        // Each list the view model emits replaces the adapter's contents, and observing with this
        // activity stops updates once it is destroyed.
        viewModel.getModules().observe(this) { list ->
            moduleAdapter.submitList(list)
        }

        // The callback is created enabled, so back never takes the default path: commit runs
        // before setResult and finish, and the caller receives RESULT_OK only after the changes
        // are committed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.commit()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Declared inner so it can reach the activity's viewModel, to which it forwards each reordered
     * list unchanged.
     */
    private inner class ReorderCallback(
        adapter: ModuleAdapter
    ) : ModuleAdapter.BaseDragCallback(adapter) {
        override fun onItemsMoved(itemList: List<ModuleAdapter.ListItem>) {
            viewModel.updateItems(itemList)
        }
    }
}
