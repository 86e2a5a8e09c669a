/*
 * Shows the account's inventory in a grid filled from a view model, with a search box that filters
 * it and a button that jumps back to the top. onCreate builds the layout, counts grid columns,
 * wires the list and button, then observes two view-model streams. The load result drives the
 * refresh spinner, the error snackbar, enabling search and filling the adapter; the query stream
 * is passed to the adapter as its filter. Search text reaches the view model when the search view
 * is cleared or collapsed, or through a search intent handled in onNewIntent.
 */
package de.garrodex.gw2workbench.activities

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.adapter.ItemsAdapter
import de.garrodex.gw2workbench.binding.MyItemsBinding
import de.garrodex.gw2workbench.model2.AccountInventory
import de.garrodex.gw2workbench.model2.ResourceStatus
import de.garrodex.gw2workbench.viewmodel.InventoryViewModel

class MyItemsActivity : BaseToolbarActivity() {

  private lateinit var viewBinding: MyItemsBinding
  /**
   * Set once any text is typed and never reset here, so from then on every clearing of the text
   * resets the filter.
   */
  private var searchActive = false
  /**
   * Limits the fall-down layout animation to the first successful load seen by this activity
   * instance.
   */
  private var animationPlayed = false
  private val adapter = ItemsAdapter(this)
  private val viewModel: InventoryViewModel by viewModels()
  /**
   * Grid column count; computeSpanCount must fill it before setupRecyclerView reads it.
   */
  private var spanCount = 0
  /**
   * Null until the menu is created; the result observer uses it to enable search once data loads.
   */
  private var searchMenuItem: MenuItem? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewBinding = MyItemsBinding.inflate(layoutInflater)
    setContentView(viewBinding.root)

    this.setupDefaultToolbar()

    // The callback is enabled only when animations are on, and this is read once at creation.
    onBackPressedDispatcher.addCallback(this, this.animationsEnabled()) {
      finish()
    }

    viewBinding.swipeRefreshLayout.setColorSchemeResources(R.color.green500)
    viewBinding.swipeRefreshLayout.setOnRefreshListener { onRetry() }

    // Must precede setupRecyclerView, because the layout manager and span lookup both read
    // spanCount.
    computeSpanCount()
    setupRecyclerView()
    setupFab()
    observeViewModel()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.my_items, menu)

    val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
    val searchMenuItem = menu.findItem(R.id.action_search)
    if (searchMenuItem != null) {
      val searchView = searchMenuItem.actionView as SearchView

      searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
      searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(query: String): Boolean {
          // Typing does not update the filter on each keystroke; it only records that search was
          // used.
          if (query.isNotEmpty()) {
            searchActive = true
          } else {
            if (searchActive) {
              submitSearch("")
            }
          }

          return false
        }

        // Returning false leaves the SearchView's default submit action in place, which sends a
        // search intent that handleSearchIntent reads.
        override fun onQueryTextSubmit(query: String): Boolean {
          return false
        }
      })
      searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
          return true
        }

        // Collapsing the search view always clears the filter.
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
          submitSearch("")
          return true
        }
      })

      // Search stays disabled until a successful load is held or arrives.
      searchMenuItem.isEnabled = viewModel.getResult().value?.status == ResourceStatus.SUCCESS
    }
    this.searchMenuItem = searchMenuItem
    return true
  }

  // The base activity's retry snackbar calls this hook too.
  override fun onRetry() {
    // The new result arrives through the observer in observeViewModel, not as a return value.
    viewModel.refresh()
  }

  // System animator scale 0 means the user turned animations off.
  private fun animationsEnabled(): Boolean =
    Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

  private fun observeViewModel() {
    viewModel.getResult().observe(
      this
    ) { resource ->
      viewBinding.swipeRefreshLayout.isRefreshing = resource != null && resource.status == ResourceStatus.LOADING

      resource?.let {
        if (resource.status == ResourceStatus.ERROR) {
          showRetrySnackbar(viewBinding.recyclerView, resource.message)
        }

        if (resource.status == ResourceStatus.SUCCESS) {
          searchMenuItem?.isEnabled = true
          adapter.setItems(resource.data as AccountInventory?)
          // When animations are off, the flag stays false, so the animation can still run on a
          // later success.
          if (!animationPlayed && animationsEnabled()) {
            viewBinding.recyclerView.scheduleLayoutAnimation()
            animationPlayed = true
          }
        }
      }
    }
    viewModel.getQuery().observe(
      this
    ) { query ->
      adapter.setFilter(query)
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent so that later getIntent calls return this one.
    setIntent(intent)
    handleSearchIntent(intent)
  }

  private fun computeSpanCount() {
    var spanWidthPx = resources.getDimensionPixelSize(R.dimen.item_size)
    val displayMetrics = resources.displayMetrics
    // Integer division drops the remainder: a 1080 px wide screen with a 200 px item size gives 5
    // columns.
    spanCount = displayMetrics.widthPixels / spanWidthPx
  }

  private fun submitSearch(query: String?) {
    viewModel.setQuery(query)
  }

  private fun handleSearchIntent(intent: Intent?) {
    if (intent != null) {
      if (Intent.ACTION_SEARCH == intent.action) {
        submitSearch(intent.getStringExtra(SearchManager.QUERY))
      }
    }
  }

  private fun setupFab() {
    viewBinding.fabScrollTop.setOnClickListener {
      viewBinding.recyclerView.scrollToPosition(0)
      viewBinding.fabScrollTop.hide()
    }
    viewBinding.fabScrollTop.hide()
  }

  private fun setupRecyclerView() {
    val layoutManager = GridLayoutManager(
      this,
      spanCount
    )
    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        // header rows (view type 0) span the full width
        return if (adapter.getItemViewType(position) == 0) spanCount else 1
      }
    }
    viewBinding.recyclerView.layoutManager = layoutManager
    viewBinding.recyclerView.adapter = adapter
    viewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Once scrolling reaches the very top, the button is no longer needed.
        if (viewBinding.fabScrollTop.visibility == View.VISIBLE && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
          viewBinding.fabScrollTop.hide()
        }
      }

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Scrolling up (negative dy) shows the button and scrolling down hides it.
        if (viewBinding.fabScrollTop.visibility == View.GONE && dy < 0) {
          viewBinding.fabScrollTop.show()
        } else if (viewBinding.fabScrollTop.visibility == View.VISIBLE && dy > 0) {
          viewBinding.fabScrollTop.hide()
        }
      }
    })
    // Used by scheduleLayoutAnimation in the result observer.
    viewBinding.recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.item_fall_down)
  }

}
