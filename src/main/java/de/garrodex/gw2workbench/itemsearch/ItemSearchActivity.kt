/*
 * Runs an item picker for a caller that starts it for a result. Extras from the caller set exact
 * matching ("recipeonly") and a starting query ("initialSearchString"). Submitted queries come
 * back to this activity as ACTION_SEARCH intents through onNewIntent and are passed to
 * ItemSearchViewModel. The view model's results LiveData then drives the adapter, the progress
 * bar, error toasts and the empty message. Tapping an item returns its id, name, icon URL and the
 * search string with RESULT_OK. Going back returns only the search string with RESULT_CANCELED.
 */
package de.garrodex.gw2workbench.itemsearch

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.activities.BaseToolbarActivity
import de.garrodex.gw2workbench.data.RequestExecutor
import de.garrodex.gw2workbench.extensions.setVisible
import de.garrodex.gw2workbench.helper.WikiMapHelper
import de.garrodex.gw2workbench.model.Item2
import de.garrodex.gw2workbench.model2.ResourceStatus

class ItemSearchActivity: BaseToolbarActivity(), ItemSearchAdapter.ItemClickListener {

    private val appInitializer = RequestExecutor.getInstance()

    private lateinit var viewModel: ItemSearchViewModel
    private lateinit var adapter: ItemSearchAdapter

    /**
     * This holds only the value from the starting intent. The activity puts it back into the
     * search field and returns it to the caller on both exit paths.
     */
    private var searchString: String? = null

    private fun observeViewModel() {
        // On each update, the list is replaced by the new data, which may be null. The progress
        // bar shows only while loading, an error shows a toast, and the empty message appears only
        // for a successful result with no item ids.
        viewModel.results.observe(this, {
            if (it != null) {
                adapter.submitList(it.data)
                findViewById<ProgressBar>(R.id.progress_bar).setVisible(it.status == ResourceStatus.LOADING)

                if (it.status == ResourceStatus.ERROR) {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }

                findViewById<TextView>(R.id.message_text).setVisible(
                    it.status == ResourceStatus.SUCCESS &&
                            it.data != null && (it.data!!.dataSource as ItemSearchDataSource).itemIds.isEmpty()
                )
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_search)
        setupDefaultToolbar()

        viewModel = ViewModelProvider(this).get(ItemSearchViewModel::class.java)
        // The cache and wiki content language are set up here, before any search can run.
        appInitializer.initCache(applicationContext)
        WikiMapHelper.instance.contentLanguage(applicationContext)

        adapter = ItemSearchAdapter(Glide.with(this), this)
        findViewById<RecyclerView>(R.id.item_list_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ItemSearchActivity)
            adapter = this@ItemSearchActivity.adapter
        }

        intent?.let {
            // A missing extra defaults to false, so exact matching is off unless the caller asks
            // for recipes only.
            val onlyRecipes = it.getBooleanExtra("recipeonly", false)
            viewModel.setExactMatch(onlyRecipes)

            searchString = it.getStringExtra("initialSearchString")
        }

        // The observer is registered last because its callback uses the adapter created above.
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.item_search_menu, menu)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView

        searchView.setSearchableInfo(
            searchManager.getSearchableInfo(componentName)
        )

        // The action view is expanded so the search field is open at once. Passing false to
        // setQuery only fills in the text; no search runs until the user submits it.
        searchMenuItem.expandActionView()
        searchString?.let {
            searchView.setQuery(it, false)
        }
        return true
    }

    private fun handleSearchIntent(intent: Intent?) {
        intent?.let {
            // Only ACTION_SEARCH intents start a search, and an intent without a query is ignored.
            if (Intent.ACTION_SEARCH == intent.action) {
                intent.getStringExtra(SearchManager.QUERY)?.let { query ->
                    // Strips control characters and spaces from both ends
                    viewModel.search(query.trim { c -> c <= ' ' })
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent means later calls to getIntent see the newest search intent,
        // not the one that created the activity.
        setIntent(intent)
        handleSearchIntent(intent)
    }

    override fun onItemClick(item: Item2) {
        // The keys used here are what the caller reads back in its result handling.
        val returnIntent = Intent().apply {
            putExtra("itemId", item.id)
            putExtra("itemName", item.name)
            putExtra("iconUrl", item.iconURL)
            putExtra("searchString", searchString)
        }
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onBackPressed() {
        val returnIntent = Intent().apply {
            putExtra("searchString", searchString)
        }
        // The result is set to RESULT_CANCELED, with the search string attached, and then the
        // activity finishes.
        setResult(Activity.RESULT_CANCELED, returnIntent)

        finish()
    }
}
