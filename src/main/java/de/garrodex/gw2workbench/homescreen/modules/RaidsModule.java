/*
 * Shows which raid encounters the user has completed, as a horizontal grid of raid entries.
 * loadInBackground requests the completed ids with the user's API key. It records an unauthorized
 * key or a missing scope in two flags and persists any non-null result through moduleLayoutStore.
 * onUpdate hands the raid catalog from the live-patch data to the adapter. onReload marks the
 * completed ids, or shows an error or no-data message chosen from the flags. shouldReloadOnCreate
 * seeds the completed ids from the stored values.
 */
package de.garrodex.gw2workbench.homescreen.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.RaidsRequest;
import de.garrodex.gw2workbench.homescreen.adapter.RaidAdapter;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.events2.EventCatalog;

import java.util.List;

public class RaidsModule extends HomeModuleBaseFragment {

    private EventCatalog raidProgress;
    private RecyclerView recycler;
    private RaidAdapter adapter;
    private View container;
    private TextView noDataText;
    private ProgressBar progressBar;
    /**
     * Completed ids from the last load or from the store; null selects the message view in
     * onReload.
     */
    private List<String> raidNames;
    private boolean keyInvalid = false;
    private boolean missingPermission = false;

    @Override
    protected void loadInBackground() {
        // Both flags are cleared before each request so that an error from an earlier load does
        // not outlive a later one.
        keyInvalid = false;
        missingPermission = false;
        configRepository.executeSync(new RaidsRequest(new AuthenticatedListener<List<String>>() {
            @Override
            public void onUnauthorized() {
                keyInvalid = true;
            }

            @Override
            public void onMissingScope() {
                missingPermission = true;
            }

            @Override
            public void onResult(List<String> result, boolean fromCache, boolean cacheError) {
                raidNames = result;
                if (raidNames != null) {
                    moduleLayoutStore.saveRaidsValues(raidNames);
                }
            }
        }));
    }

    @Override
    protected void onRefreshStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadFinished() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onReload() {
        // Read once into a local so both branches work on the same value.
        List<String> names = raidNames;

        // Skips all view changes when the fragment has no activity or its activity is destroyed.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if (names != null) {
            this.adapter.setCompletedIds(names);
            this.container.setVisibility(View.VISIBLE);
            this.noDataText.setVisibility(View.GONE);
        } else {
            // An invalid key takes priority over a missing scope, which takes priority over the
            // plain no-data text.
            if (keyInvalid) {
                noDataText.setText(R.string.error_api_key_not_valid);
            } else if (missingPermission) {
                noDataText.setText(getString(R.string.error_missing_api_key_permission, "Progression"));
            } else {
                noDataText.setText(R.string.home_module_no_data);
            }

            this.container.setVisibility(View.GONE);
            this.noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_module_raids, container, false);

        setupTitle(view, "personal_raids");
        this.noDataText = view.findViewById(R.id.no_data_text);
        this.container = view.findViewById(R.id.raid_container);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.recycler = view.findViewById(R.id.recycler_view);

        // With horizontal orientation, the span count of 4 sets the number of rows, so entries
        // fill columns of four.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        this.recycler.setLayoutManager(layoutManager);

        // The adapter is created only here, and onUpdate and onReload use it without a null check,
        // so both depend on the view having been created first.
        this.adapter = new RaidAdapter(getContext().getApplicationContext());

        this.recycler.setAdapter(this.adapter);

        return view;
    }

    @Override
    protected void onUpdate() {
        LivePatchManager manager = LivePatchManager.getOrCreate(getContext());
        this.raidProgress = manager.getRaidData();

        this.adapter.setRaids(raidProgress);
    }

    @Override
    protected boolean shouldReloadOnCreate() {
        // Seeds raidNames from the store and returns true only when stored values exist.
        return (raidNames = moduleLayoutStore.getRaidsValues()) != null;
    }
}
