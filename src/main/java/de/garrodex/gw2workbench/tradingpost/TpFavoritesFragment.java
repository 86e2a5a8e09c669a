/*
 * Lists trading-post favorites from a SelectionViewModel and lets the user reorder them by drag,
 * remove them by swipe with undo, pin them to the home screen and refresh them. The view model's
 * entries feed handleResource, which updates the refresh spinner, the empty text and the adapter,
 * while its selected count feeds the adapter's pin limit. A swipe marks a position as selected,
 * and the pending change is committed with submit when the undo snackbar is dismissed.
 * Pull-to-refresh and a local broadcast with the refresh action, received only between onStart and
 * onStop, both call onRetry.
 */
package de.garrodex.gw2workbench.tradingpost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.listeners.HomeReloadListener;
import de.garrodex.gw2workbench.listeners.ListingClickListener;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;
import de.garrodex.gw2workbench.viewmodel.SelectionViewModel;

import java.util.List;

public class TpFavoritesFragment extends BaseFragment {

    public static TpFavoritesFragment newInstance() {
        TpFavoritesFragment fragment = new TpFavoritesFragment();
        return fragment;
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.text_error)
    TextView errorText;

    private TpFavoritesAdapter adapter;
    private SelectionViewModel viewModel;
    private ListingClickListener clickListener;
    private HomeReloadListener reloadListener;

    /**
     * The hosting activity must implement both ListingClickListener and HomeReloadListener, or
     * attach fails with a RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ListingClickListener) {
            clickListener = (ListingClickListener) context;
        } else {
            throw new RuntimeException( //
                    context.toString() + //
                            " must implement OnTpHistoryItemClickListener");
        }
        if (context instanceof HomeReloadListener) {
            reloadListener = (HomeReloadListener) context;
        } else {
            throw new RuntimeException( //
                    context.toString() + //
                            " must implement ShouldReloadHomeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the fragment, so it survives view recreation but not the
        // fragment itself.
        viewModel = new ViewModelProvider(this).get(SelectionViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_tp_favorites, container, false);
        unbinder = ButterKnife.bind(this, result);

        recyclerView.setLayoutManager( //
                new LinearLayoutManager(getContext()));
        adapter = new TpFavoritesAdapter(Glide.with(this), getContext());
        adapter.setItemClickListener(forwardingListener);
        // Pin toggles are saved through the view model and flag the host through markResultOk.
        adapter.setPinListener(item -> saveAndReload(item));
        recyclerView.setAdapter(adapter);

        setupItemTouchHelper();

        swipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary);
        swipeRefreshLayout.setOnRefreshListener(this::onRetry);
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the host references dropped, clicks that arrive after detach are ignored by the
        // null checks in forwardingListener and saveAndReload.
        clickListener = null;
        reloadListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only while the fragment is started, so broadcasts sent while
        // it is stopped trigger no refresh.
        LocalBroadcastManager.getInstance(requireContext()) //
                .registerReceiver(refreshReceiver, refreshFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()) //
                .unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers use the view lifecycle owner, so they are removed when the view is
        // destroyed and are not registered twice when the view is recreated.
        viewModel.getEntries().observe( //
                getViewLifecycleOwner(), //
                this::handleResource);
        viewModel.getSelectedCount().observe( //
                getViewLifecycleOwner(), //
                this::onFavoriteCountChanged);
    }

    private void handleResource(Resource resource) {
        if (resource == null) {
            return;
        }
        // The spinner stops on any result that is not loading, whether success or error.
        if (swipeRefreshLayout.isRefreshing() //
                && resource.getStatus() != ResourceStatus.LOADING) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The empty message appears only for a successful, non-null, empty list; loading, error or
        // null data hide it.
        errorText.setVisibility( //
                resource.getData() != null //
                        && resource.getStatus() == ResourceStatus.SUCCESS //
                        && ((List) resource.getData()).size() == 0 //
                        ? View.VISIBLE //
                        : View.GONE);

        // Null data leaves the current list in place, so an error keeps showing the last loaded
        // favorites.
        if (resource.getData() != null) {
            adapter.setItems((List) resource.getData());
        }
        if (resource.getStatus() == ResourceStatus.ERROR) {
            showRetrySnackbarIfNeeded(recyclerView, resource.getMessage());
        }
    }

    private void onFavoriteCountChanged(Integer count) {
        // A null count is treated as zero.
        adapter.setFavoriteCount(count != null
                ? count
                : 0);
    }

    @Override
    protected void onRetry() {
        viewModel.refresh();
    }

    /**
     * Forwards adapter clicks to the host through clickListener, so the adapter never holds the
     * activity directly.
     */
    private ListingClickListener forwardingListener = new ListingClickListener() {
        @Override
        public void onListingClick(int itemId, Integer listingPrice) {
            if (clickListener != null) {
                clickListener.onListingClick(itemId, listingPrice);
            }

        }

        @Override
        public void onItemClick(int itemId) {
            if (clickListener != null) {
                clickListener.onItemClick(itemId);
            }
        }
    };

    private void setupItemTouchHelper() {
        // The constructor's flags (no drag, left swipe) are overridden below: drags go up or down,
        // and swipes go start or end.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback( //
                0, ItemTouchHelper.LEFT ){

            @Override
            public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.START | ItemTouchHelper.END;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // The view model reorders on every step of the drag; returning true tells
                // ItemTouchHelper the move was accepted.
                viewModel.reorder(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int pos = viewHolder.getAdapterPosition();
                // A swipe only marks the position in the view model; nothing is committed until
                // the snackbar is dismissed.
                viewModel.select(pos);
                showDeletedSnackbar();
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging is blocked during a refresh and while a swiped entry is still waiting
                // to be committed.
                return !viewModel.isRefreshing() && !viewModel.hasSelection();
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return !viewModel.isRefreshing();
            }
        };
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);
    }

    private void showDeletedSnackbar() {
        Snackbar snackbar = Snackbar.make(recyclerView, //
                R.string.tp_favorites_favorite_deleted,
                Snackbar.LENGTH_LONG);

        snackbar.setAction(R.string.undo, v -> onUndoClicked(v));

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // A dismissal caused by another snackbar replacing this one does not submit. Any
                // other dismissal commits, including one after undo, whose clearSelection has
                // already run.
                if (event != DISMISS_EVENT_CONSECUTIVE) {
                    viewModel.submit();
                }
            }
        });
        snackbar.show();
    }

    private void onUndoClicked(View v) {
        // Clears the pending swipe selection before the snackbar's dismissal calls submit.
        viewModel.clearSelection();
    }

    private void saveAndReload(FavTpItem item) {
        viewModel.saveSettings(item);
        if(reloadListener != null) {
            reloadListener.markResultOk();
        }

    }

    // refreshes the list when a favorites refresh is broadcast
    private TpFavoritesFragment.FavoritesRefreshReceiver refreshReceiver = new TpFavoritesFragment.FavoritesRefreshReceiver();
    /**
     * The action the receiver listens for; a sender must broadcast this exact action through
     * LocalBroadcastManager.
     */
    private IntentFilter refreshFilter = new IntentFilter( //
            "de.garrodex.gw2workbench.TP_FAVORITE_REFRESH");

    /**
     * An inner class, so onReceive can call the fragment's onRetry.
     */
    private class FavoritesRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRetry();
        }
    }
}
