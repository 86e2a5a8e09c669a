/*
 * Shows the categories of one achievement group in a grid whose shape follows a list mode.
 * newInstance packs the group as JSON and the mode as an int into the arguments, and onCreate
 * reads both back and hands the mode to the view model. onViewCreated observes the title, the list
 * state and the mode, then asks the view model for the group's categories. List state drives the
 * progress bar and the adapter's items, and a mode change resets the column count and orientation.
 */
package de.garrodex.gw2workbench.achievements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.model.Mastery;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.AchievementListModeViewModel;

import java.util.List;

public class FragmentAchievementGroup extends BaseFragment {
    @BindView(R.id.achievement_group_title)
    TextView titleView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private AchievementListModeViewModel viewModel;
    private CategoryAdapter adapter;
    private Mastery group;

    /**
     * The bar is visible only while the status is LOADING. The data goes to the adapter on every
     * status, passed as a raw List.
     */
    private void onStateChanged(Resource state) {
        if(state != null) {
            progressBar.setVisibility(state.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.GONE);
            adapter.setItems((List) state.getData());
        }
    }

    private void onListModeChanged(Integer listMode) {
        if(listMode != null) {
            // Writing the mode back into the arguments means a recreated fragment starts in the
            // latest mode, not the one it was created with.
            getArguments().putInt("listMode", listMode);
            // The cast holds because onCreateView installs a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(columnCount(listMode));
            applyOrientation(layoutManager, listMode);
            adapter.refreshItems();
        }
    }

    public static FragmentAchievementGroup newInstance(Mastery group, int listMode) {
        FragmentAchievementGroup fragment = new FragmentAchievementGroup();
        // Serialized with the shared Gson so that onCreate can rebuild the Mastery with fromJson.
        String json = GsonProvider.getInstance().getGson().toJson(group);
        Bundle arguments = new Bundle();
        arguments.putString("group", json);
        arguments.putInt("listMode", listMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void applyOrientation(GridLayoutManager manager, int listMode) {
        // Mode 1 scrolls vertically; every other value, including 0, scrolls horizontally.
        if(listMode == 1) {
            manager.setOrientation(RecyclerView.VERTICAL);
        } else {
            manager.setOrientation(RecyclerView.HORIZONTAL);
        }
    }

    private void observeViewModel() {
        viewModel.getTitle().observe(getViewLifecycleOwner(), this::setTitle);
        viewModel.getListResult().observe(getViewLifecycleOwner(), this::onStateChanged);
        viewModel.getListModeData().observe(getViewLifecycleOwner(), this::onListModeChanged);
    }

    private GridLayoutManager createLayoutManager(int listMode) {
        int columnCount = columnCount(listMode);
        GridLayoutManager manager = new GridLayoutManager(getContext(), columnCount);
        applyOrientation(manager, listMode);
        return manager;
    }

    /**
     * Mode 1 fits as many fixed-width cards as the screen allows. It takes the display width,
     * subtracts distance_s four times, and divides by the card width, rounding down. For example,
     * 1080 px with 16 px spacing and 320 px cards gives (1080 - 64) / 320 = 3 columns. Any other
     * mode uses one span, which is a single row when horizontal.
     */
    private int columnCount(int listMode) {
        int columnCount;
        if(listMode == 1) {
            int cardWidth = getResources().getDimensionPixelSize(R.dimen.achievement_category_width);
            int paddingLeft = getResources().getDimensionPixelSize(R.dimen.distance_s);
            int paddingRight = getResources().getDimensionPixelSize(R.dimen.distance_s);
            int recyclerViewWidth = getResources().getDisplayMetrics().widthPixels - (paddingLeft * 2) - (paddingRight * 2);
            columnCount = recyclerViewWidth / cardWidth;
        } else {
            columnCount = 1;
        }

        return columnCount;
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The view model is scoped to this fragment, so each group fragment keeps its own mode and
        // data.
        viewModel = new ViewModelProvider(this).get(AchievementListModeViewModel.class);
        if(arguments != null) {
            String json = arguments.getString("group");

            if(json != null) {
                group = GsonProvider.getInstance().getGson().fromJson(json, Mastery.class);
            }

            // getInt gives 0 when the key is absent, which counts as a mode other than 1.
            int listMode = arguments.getInt("listMode");
            viewModel.setListMode(listMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_group, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Uses the mode set in onCreate, so the grid already matches the arguments before any
        // observer runs.
        recyclerView.setLayoutManager(createLayoutManager(viewModel.getListMode()));

        // The list does not pass its scrolling on to an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        adapter =  new CategoryAdapter(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers need the views bound in onCreateView and use the view lifecycle, so updates
        // stop when the view is destroyed. group stays null if the arguments held no group JSON.
        observeViewModel();
        viewModel.selectCategory(group);
    }
}
