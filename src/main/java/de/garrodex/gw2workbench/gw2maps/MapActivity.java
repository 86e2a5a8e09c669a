/*
 * Sets up the map screen: a map fragment added once under a fixed tag, a search field backed by
 * MapViewModel, a result list, and the floor chooser button. Typing feeds the view model, and its
 * LiveData drives the field, the progress bar, the result list and the MotionLayout that opens and
 * closes the search panel. Map selection flows from MapViewModel2 through MapObjectObserver,
 * DelayedSelection and BottomSheetUpdater, which read the motionRunning and bottomSheet fields
 * kept here. Views and both view models must exist before observeViewModels registers its
 * observers.
 */
package de.garrodex.gw2workbench.gw2maps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.binding.MapActivityBinding;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.extensions.ViewUtilsKt;
import de.garrodex.gw2workbench.gw2maps.bottomsheet.MapObjectBottomSheet;
import de.garrodex.gw2workbench.helper.EmptyTransitionListener;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * Hosts the map fragment, the search bar with its result list, and the floor chooser. Search state
 * lives in MapViewModel and the map selection in MapViewModel2, so both survive recreation.
 */
public final class MapActivity extends BaseToolbarActivity {
    /**
     * Built in onCreate and null before that, which is why callers check it.
     */
    private FloorChooser popupMenu;
    private MapSearchAdapter searchAdapter = new MapSearchAdapter();
    /**
     * True from a transition's start until its completion, set by the listener registered in
     * onCreate.
     */
    private boolean motionRunning;
    private MapActivityBinding viewBinding;
    private MapViewModel searchViewModel;
    private MapViewModel2 mapFragmentViewModel;
    /**
     * The sheet now shown for the selection; BottomSheetUpdater replaces it or sets it to null.
     */
    private MapObjectBottomSheet bottomSheet;

    public FloorChooser getPopupMenu() {
        return popupMenu;
    }

    public MapViewModel2 getMapFragmentViewModel() {
        return mapFragmentViewModel;
    }

    public MapObjectBottomSheet getBottomSheet() {
        return bottomSheet;
    }

    public MapSearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public MapActivityBinding getViewBinding() {
        return viewBinding;
    }

    public final MapViewModel getSearchViewModel() {
        return searchViewModel;
    }

    public final boolean isMotionRunning() {
        return motionRunning;
    }

    public final void setMotionRunning(boolean z) {
        motionRunning = z;
    }

    /**
     * Returns a new, unattached fragment if the tagged one has not been added yet.
     */
    public final Gw2MapFragment getMapFragment() {
        return findOrCreateMapFragment();
    }

    public final void setBottomSheet(MapObjectBottomSheet mapObjectBottomSheet) {
        bottomSheet = mapObjectBottomSheet;
    }

    /**
     * Every observer here is tied to this activity's lifecycle, so it stops when the activity is
     * destroyed.
     */
    private final void observeViewModels() {
        getSearchViewModel().getSearchText().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String text) {
                // No text (fewer than three typed characters) leaves the field as the user typed it.
                if (text == null) {
                    return;
                }
                EditText editText = MapActivity.this.getViewBinding().searchInput;
                // Comparing first breaks a loop: setText fires the TextWatcher, which stores the
                // same text again, and this observer then finds it equal and stops.
                if (!text.equals(editText.getText().toString())) {
                    MapActivity.this.getViewBinding().searchInput.setText(text, TextView.BufferType.EDITABLE);
                }
            }
        });
        getSearchViewModel().getResults().observe(this, new Observer<Resource<List<MapFeature>>>() {
            @Override
            public final void onChanged(Resource<List<MapFeature>> resource) {
                ProgressBar progressBar = MapActivity.this.getViewBinding().searchResultProgressbar;
                // The progress bar shows only while loading. An error or a null resource hides it
                // and keeps the last submitted list.
                ViewUtilsKt.setVisible(progressBar, resource != null && resource.getStatus() == ResourceStatus.LOADING, View.GONE);
                if (resource != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                    MapActivity.this.getSearchAdapter().submitList(resource.getData());
                }
            }
        });
        getSearchViewModel().getSearchActive().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean enabled) {
                // Progress 0 means the panel is closed and 1 means open. If a value repeats or
                // arrives mid-transition, neither branch runs, so no transition is started twice.
                if (enabled && MapActivity.this.getViewBinding().mapLayout.getProgress() == 0.0f) {
                    MapActivity.this.getViewBinding().mapLayout.transitionToEnd();
                    FloorChooser popupMenu = MapActivity.this.getPopupMenu();
                    if (popupMenu != null) {
                        popupMenu.showFloatingButton();
                    }
                } else if (!enabled && MapActivity.this.getViewBinding().mapLayout.getProgress() == 1.0f) {
                    MapActivity.this.getViewBinding().mapLayout.transitionToStart();
                }
            }
        });
        getMapFragmentViewModel().getSelectedLiveData().observe(this, new MapObjectObserver(this));
    }

    private final Gw2MapFragment findOrCreateMapFragment() {
        Gw2MapFragment gw2MapFragment = (Gw2MapFragment) getSupportFragmentManager().findFragmentByTag("de.garrodex.MapActivity#MapFragment");
        // Returns the tagged fragment if one exists, otherwise a new one that is not yet added to
        // any container.
        return gw2MapFragment != null ? gw2MapFragment : Gw2MapFragment.newInstance(true);
    }

    @Override 
    public void onBackPressed() {
        // Back closes an open search first; Boolean.TRUE.equals treats a null value as closed.
        if (Boolean.TRUE.equals(getSearchViewModel().getSearchActive().getValue())) {
            getSearchViewModel().setSearchActive(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override 
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MapActivityBinding binding = MapActivityBinding.inflate(getLayoutInflater());
        viewBinding = binding;
        setContentView(binding.getRoot());
        this.searchViewModel = new ViewModelProvider(this).get(MapViewModel.class);
        this.mapFragmentViewModel = new ViewModelProvider(this).get(MapViewModel2.class);
        // The map fragment is only added once; after a recreation it is found again by its tag
        if (getSupportFragmentManager().findFragmentByTag("de.garrodex.MapActivity#MapFragment") == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.map_fragment_container, findOrCreateMapFragment(), "de.garrodex.MapActivity#MapFragment");
            // commitNow adds the fragment synchronously, so the later findOrCreateMapFragment call
            // for FloorChooser finds this instance instead of building a second one.
            transaction.commitNow();
        }
        final EditText editText = viewBinding.searchInput;
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Searching starts with the third typed character
                if (editable == null || editable.length() <= 2) {
                    // For example, typing "ab" stores null and "abc" stores "abc".
                    MapActivity.this.getSearchViewModel().setSearchText(null);
                } else {
                    MapActivity.this.getSearchViewModel().setSearchText(editable.toString());
                }
                ImageView imageView = MapActivity.this.getViewBinding().searchInputIconClear;
                // The clear icon follows any text, even one or two characters that do not start a
                // search.
                ViewUtilsKt.setVisible(imageView, editable != null && editable.length() > 0, View.GONE);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                MapActivity.this.getSearchViewModel().setSearchActive(true);
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor.
                return false;
            }
        });
        viewBinding.searchInputIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (Boolean.TRUE.equals(MapActivity.this.getSearchViewModel().getSearchActive().getValue())) {
                    MapActivity.this.getSearchViewModel().setSearchActive(false);
                    EditText editText = MapActivity.this.getViewBinding().searchInput;
                    ExtensionsKt.hideKeyboard(editText);
                    return;
                }
                // With search already closed, the back icon acts like the system back button.
                MapActivity.this.onBackPressed();
            }
        });
        viewBinding.searchInputIconClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clearing empties the input and drops the map selection, which hides any bottom
                // sheet.
                MapActivity.this.getSearchViewModel().setSearchText(null);
                // Setting empty text also runs the TextWatcher, which stores null again and hides
                // the clear icon.
                MapActivity.this.getViewBinding().searchInput.setText("");
                MapActivity.this.getMapFragmentViewModel().selectObject(null);
            }
        });
        RecyclerView recyclerView = viewBinding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(searchAdapter);
        getSearchAdapter().setOnItemClick(new Function1<MapFeature, Unit>() {
            public final void selectResult(final MapFeature mapFeature) {
                // Closing the search starts the panel's collapse, and the map selection follows
                // 100 ms later on the root view's queue.
                MapActivity.this.getSearchViewModel().setSearchActive(false);
                ExtensionsKt.hideKeyboard(MapActivity.this.getViewBinding().searchInput);
                MapActivity.this.getViewBinding().getRoot().postDelayed(new Runnable() {
                    @Override 
                    public final void run() {
                        MapActivity.this.getMapFragment().selectMapObject(mapFeature);
                    }
                }, 100);
            }

            @Override
            public Unit invoke(MapFeature mapFeature) {
                selectResult(mapFeature);
                return Unit.INSTANCE;
            }
        });
        View view = viewBinding.searchResultBackground;
        ViewUtilsKt.disableThroughClick(view);
        // This listener sets the motionRunning flag that DelayedSelection reads before touching
        // the bottom sheet.
        viewBinding.mapLayout.addTransitionListener(new EmptyTransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                MapActivity.this.setMotionRunning(true);
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                MapActivity.this.setMotionRunning(false);
            }
        });
        FloatingActionButton floatingActionButton = viewBinding.fabLayer;
        FrameLayout frameLayout = viewBinding.popupMenuContainer;
        // The floor chooser gets the map fragment that was just added, plus the background that
        // dismisses its popup.
        FloorChooser floorChooser = new FloorChooser(frameLayout, floatingActionButton, viewBinding.popupDismissBackground, findOrCreateMapFragment());
        floorChooser.inflateMenu();
        popupMenu = floorChooser;
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FloorChooser popupMenu = MapActivity.this.getPopupMenu();
                if (popupMenu != null) {
                    popupMenu.expandMenu();
                }
            }
        });
        // Observers are registered last, because the searchActive observer may call the floor
        // chooser built just above.
        observeViewModels();
    }
}
