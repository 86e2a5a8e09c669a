/*
 * Builds the favorites screen on CollectionViewModel. onCreate obtains the view model,
 * onCreateView looks up the recycler, the refresh layout and the error text, and onViewCreated
 * then wires the adapter, the drag and swipe helper and the LiveData observers in that order.
 * Every list change goes through the view model: drags, swipes, undo, pull-to-refresh and pin
 * toggles call into it, and its item, loading and count LiveData flow back to the adapter, the
 * spinner and the error text. Tapping a favorite opens AchievementDetailsActivity. The adapter's
 * pin listener relays markResultOk to the host captured in onAttach, which onDetach drops again.
 */
package de.garrodex.gw2workbench.achievements;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.DiffListAdapter;
import de.garrodex.gw2workbench.extensions.ViewUtilsKt;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.listeners.ItemSelectionListener;
import de.garrodex.gw2workbench.listeners.HomeReloadListener;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.viewmodel.CollectionViewModel;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the stored favorite achievements in a reorderable list with swipe-to-remove and undo. The
 * host context must implement HomeReloadListener, and onAttach enforces this.
 */
public final class FavoriteAchievementsFragment extends BaseFragment {
    public static final Companion Companion = new Companion();
    private HashMap viewCache;
    /**
     * These fields stay null until onCreate or onCreateView sets them, so the getters and
     * observers check for null before use.
     */
    private CollectionViewModel viewModel;
    private FavoriteAchievementAdapter adapter;
    private RecyclerView recyclerView;
    private TextView errorText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onAttach and cleared in onDetach; relays outside that span find null.
     */
    private HomeReloadListener listener;
    // Forwards reload requests from the adapter to the attached host
    private final HomeReloadListener reloadListener = new HomeReloadListener() {
        @Override
        public final void markResultOk() {
            // The host is read at call time, so a relay after onDetach does nothing.
            HomeReloadListener reload = getListener(FavoriteAchievementsFragment.this);
            if (reload != null) {
                reload.markResultOk();
            }
        }
    };

    /**
     * Observers are bound to the view lifecycle owner, so they stop when the view is destroyed and
     * a recreated view registers fresh ones without duplicates. This runs last in onViewCreated,
     * after the adapter exists, so the first values already have somewhere to go.
     */
    private final void observeViewModel() {
        viewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<? extends de.garrodex.gw2workbench.model2.FavoriteAchievement>>() {
            @Override
            public final void onChanged(List<? extends de.garrodex.gw2workbench.model2.FavoriteAchievement> list) {
                TextView errorText = getErrorText();
                if (errorText != null) {
                    // The error text is toggled on whether the list is null or empty.
                    ViewUtilsKt.setVisible(errorText, list == null || list.isEmpty(), 4);
                }
                // A null list leaves the adapter's current rows in place.
                if (list != null) {
                    DiffListAdapter diffAdapter = getAdapter(FavoriteAchievementsFragment.this);
                    if (diffAdapter != null) diffAdapter.submitList(list);
                }
            }
        });
        viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean loading) {
                SwipeRefreshLayout it = getSwipeRefreshLayout();
                // A null loading value counts as not loading.
                if (it != null) it.setRefreshing(loading != null && loading);
            }
        });
        viewModel.getItemCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer count) {
                FavoriteAchievementAdapter favoriteAdapter = getAdapter(FavoriteAchievementsFragment.this);
                // A null count is passed on as 0.
                if (favoriteAdapter != null) favoriteAdapter.setFavoriteCount(count != null ? count.intValue() : 0);
            }
        });
    }

    private final void attachSwipeToDelete() {
        // The directions given to the constructor are superseded by the overrides below, which
        // allow vertical drags and swipes towards either side.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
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
                int adapterPosition = viewHolder.getAdapterPosition();
                int adapterPosition1 = target.getAdapterPosition();
                // Reordering is left to the view model, so the adapter's rows change only through
                // the items observer; returning true tells ItemTouchHelper that the move was
                // accepted.
                getViewModel(FavoriteAchievementsFragment.this).moveItem(adapterPosition, adapterPosition1);
                return true;
            }

            // Dragging and swiping are disabled while the view model is busy
            @Override
            public boolean isLongPressDragEnabled() {
                return !getViewModel(FavoriteAchievementsFragment.this).isBusy();
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return !getViewModel(FavoriteAchievementsFragment.this).isBusy();
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // A holder with no adapter position (-1), such as a row already removed, is not
                // drawn as moving.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int adapterPosition = viewHolder.getAdapterPosition();
                // The row is removed through the view model first, and only then is the undo
                // snackbar offered.
                getViewModel(FavoriteAchievementsFragment.this).removeAt(adapterPosition);
                showUndoSnackbar();
            }
        };

        new ItemTouchHelper(callback).attachToRecyclerView(this.recyclerView);
    }

    private final void showUndoSnackbar() {
        RecyclerView recyclerView = this.recyclerView;
        Snackbar.make(recyclerView, R.string.achievement_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        CollectionViewModel vm = getViewModel(FavoriteAchievementsFragment.this);
                        // The undo action passes no item or position and leaves the restoring to
                        // undoRemove.
                        vm.undoRemove();
                    }
                }).show();
    }

    public static final FavoriteAchievementsFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * These static accessors let the anonymous listeners read the current field values at call
     * time instead of capturing them.
     */
    public static final FavoriteAchievementAdapter getAdapter(FavoriteAchievementsFragment fragment) {
        return fragment.adapter;
    }

    public static final HomeReloadListener getListener(FavoriteAchievementsFragment fragment) {
        return fragment.listener;
    }


    public final TextView getErrorText() {
        return errorText;
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host without HomeReloadListener is caught before any view is
        // built.
        if (!(context instanceof HomeReloadListener)) {
            throw new RuntimeException(context + " must implement HomeReloadListener");
        }
        listener = (HomeReloadListener) context;
    }

    public static final CollectionViewModel getViewModel(FavoriteAchievementsFragment fragment) {
        return fragment.viewModel;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the same view model is returned across configuration changes
        // for as long as the fragment exists.
        this.viewModel = (new ViewModelProvider(this)).get(CollectionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_favorite_achievements, group, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        errorText = (TextView) view.findViewById(R.id.text_error);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view cache is emptied here; the view fields keep their references until the
        // next onCreateView replaces them.
        clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        FavoriteAchievementAdapter current = adapter;
        if (current != null) {
            // Unhooking the pin listener keeps the adapter from relaying to a host that has been
            // released.
            current.setPinListener(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SwipeRefreshLayout layout = swipeRefreshLayout;
        if (layout != null) {
            layout.setColorSchemeResources(R.color.colorSecondary);
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Refresh only asks the view model to reload; the spinner stops when the
                    // loading LiveData reports false.
                    getViewModel(FavoriteAchievementsFragment.this).refreshItems();
                }
            });
        }
        // A new adapter is built for each view, wired to the same view model, so a recreated view
        // never reuses listeners from an old one.
        FavoriteAchievementAdapter favoriteAdapter = new FavoriteAchievementAdapter(this);
        favoriteAdapter.setPinListener(reloadListener);
        favoriteAdapter.setFavoriteListener(new ItemSelectionListener<de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement>() {
            @Override
            public final void onPinToggled(de.garrodex.gw2workbench.repository.userdata.FavoriteAchievement favorite) {
                CollectionViewModel vm = getViewModel(FavoriteAchievementsFragment.this);
                // Pin toggles from the adapter go to the view model as a completion toggle for
                // that favorite.
                vm.toggleCompleted(favorite);
            }
        });
        favoriteAdapter.setItemSelectedListener(new FavoriteAchievementAdapter.OnItemSelectedListener() {
            @Override
            public final void onSelect(de.garrodex.gw2workbench.model2.FavoriteAchievement holder) {
                Intent intent = new Intent(getContext(), AchievementDetailsActivity.class);
                Achievement achievement = holder.getAchievement();
                // The details screen gets the achievement id under "id" and the favorite's stored
                // icon URL under "iconUrl".
                intent.putExtra("id", achievement.getId());
                intent.putExtra("iconUrl", holder.getFavorite().getIconUrl());
                startActivity(intent);
            }
        });
        adapter = favoriteAdapter;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(adapter);
        }
        // The touch helper and observers are attached only after the adapter has been set on the
        // recycler.
        attachSwipeToDelete();
        observeViewModel();
    }

    public static final class Companion {
        private Companion() {
        }

        public final FavoriteAchievementsFragment newInstance() {
            return new FavoriteAchievementsFragment();
        }

    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        // Empties the cache map when one exists; a null cache is skipped.
        if (cache != null) {
            cache.clear();
        }

    }
}
