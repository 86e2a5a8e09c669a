/*
 * Screen for ordering home screen modules and moving them between a visible and a hidden section.
 * It flattens both lists from the inherited dataManager into one list of strings, with "header0"
 * before the visible keys and "header1" before the hidden ones. The user drags rows within that
 * list. On leaving, the list is split back at "header1" and both parts are stored. The adapter
 * shows the same list object the drag callback reorders, so swaps are seen as soon as the adapter
 * is notified.
 */
package de.garrodex.gw2workbench.homescreen;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.BaseActivity;
import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.homescreen.adapter.HomeModuleEditAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditHomeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private HomeModuleEditAdapter adapter;
    /**
     * Shared with the adapter. Index 0 must always hold "header0" because saveItems starts reading
     * at 1.
     */
    private List<String> items;

    public EditHomeActivity() {
        super();
        items = new ArrayList<>();
    }

    /**
     * With visible [wallet] and hidden [exchange], the resulting list is header0, wallet, header1,
     * exchange.
     */
    private void loadItems(){
        items.clear();
        items.add("header0");
        List<String> visibleModules = dataManager.getVisibleModules();
        items.addAll(visibleModules);
        items.add("header1");
        List<String> hiddenModules = dataManager.getHiddenModules();
        items.addAll(hiddenModules);
    }

    /**
     * Everything between the two markers becomes the visible list and everything after "header1"
     * becomes the hidden list. Dragging a row past "header1" therefore moves that module to the
     * other section.
     */
    private void saveItems(){
        List<String> modules = new ArrayList<>();
        int index = 1;
        while(index < items.size() && !"header1".equals(items.get(index))){
            modules.add(items.get(index));
            index++;
        }
        dataManager.setVisibleModules(modules);

        modules.clear();
        // Steps past the "header1" marker so it is not stored as a module.
        index++;
        while(index < items.size()){
            modules.add(items.get(index));
            index++;
        }
        dataManager.setHiddenModules(modules);
    }

    private ItemTouchHelper createItemTouchHelper(){
        // Drag directions come from getDragDirs below. The left swipe direction given here has no
        // effect because swiping is turned off.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Skips drawing for rows that no longer have an adapter position, such as rows
                // being removed.
                if(viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Header rows cannot be picked up. Every other row can be dragged up or down.
                if(viewHolder instanceof HomeModuleEditAdapter.HeaderViewHolder) return 0;
                return ItemTouchHelper.DOWN | ItemTouchHelper.UP;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // Refusing position 0 keeps "header0" first, which saveItems depends on.
                if(toPosition == 0){
                    return false;
                }

                // Adjacent swaps shift every row in between by one. Moving from 2 to 4 swaps 2
                // with 3, then 3 with 4, so the dragged key ends at 4 and the two keys it passed
                // each move up one place.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
                // Tells the adapter about the move and rebinds the row that now sits at the target
                // position.
                adapter.notifyItemMoved(fromPosition,toPosition);
                adapter.notifyItemChanged(toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press does not start a drag. A drag begins only through
                // ItemTouchHelper.startDrag on the helper handed to the adapter in onCreate.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        return mItemTouchHelper;
    }

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Saving here also covers the action bar's up button, which calls this method.
        saveItems();
        Intent intentResult = new Intent();
        setResult(RESULT_OK, intentResult);
        // Returns RESULT_OK with an empty intent whenever the screen is left this way, whether or
        // not anything moved.
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_home);
        setupActionBar();
        // Items must be loaded before the adapter is created, because the adapter receives this
        // list.
        loadItems();

        this.recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeModuleEditAdapter(EditHomeActivity.this,items);
        recyclerView.setAdapter(adapter);
        // The helper attaches itself to recyclerView while being created, so recyclerView must be
        // assigned before this line.
        adapter.setItemTouchHelper(createItemTouchHelper());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
