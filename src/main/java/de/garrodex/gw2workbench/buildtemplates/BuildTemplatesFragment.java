/*
 * Shows the in-game build templates in a swipe-to-refresh list. The view model comes from the
 * activity scope, so it and its loaded data outlive this fragment's view. onViewCreated wires the
 * refresh gesture to loadTemplates, creates the adapter with a Glide manager bound to this
 * fragment, and observes the templates LiveData. Each Resource update drives the spinner, the
 * empty-state text, the adapter contents or an error snackbar. findViewCached memoizes view
 * lookups until onDestroyView clears the cache.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.ViewIds;
import de.garrodex.gw2workbench.binding.NoDataRefreshBinding;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;

import java.util.HashMap;
import java.util.List;

public final class BuildTemplatesFragment extends BaseFragment {
    private BuildTemplatesViewModel viewModel;
    private BuildTemplateAdapter adapter;
    /**
     * Maps a view id to the View found for it in the current view hierarchy.
     */
    private HashMap viewCache;

    private final void observeTemplates(final NoDataRefreshBinding binding) {
        LiveData<Resource<List<InGameBuildTemplate>>> templates = this.viewModel.getTemplates();
        Observer<Resource<List<InGameBuildTemplate>>> observer = new Observer<Resource<List<InGameBuildTemplate>>>() {
            public void onChanged(Resource<List<InGameBuildTemplate>> it) {
                if (it != null) {


                    SwipeRefreshLayout refreshLayout = binding.swipeRefreshLayout;
                    // The spinner shows only while the status is LOADING, so it stops on both
                    // SUCCESS and ERROR.
                    refreshLayout.setRefreshing(it.getStatus() == ResourceStatus.LOADING);
                    // The observer is bound to the view lifecycle, so the root view exists when
                    // this lookup runs.
                    TextView noDataText = (TextView) findViewCached(ViewIds.no_data_text);
                    // The empty-state text shows only for SUCCESS with null data.
                    noDataText.setVisibility(it.getData() != null || it.getStatus() != ResourceStatus.SUCCESS ? View.GONE : View.VISIBLE);
                    // SUCCESS replaces the list, and null data clears it. ERROR keeps the previous
                    // list and only shows the message. LOADING changes nothing beyond the spinner.
                    switch (it.getStatus()) {
                        case SUCCESS:
                            adapter.setTemplates(it.getData());
                            break;
                        case ERROR:
                            showSnackbar(getView(), it.getMessage());
                            break;
                        default:
                    }
                }
            }
        };
        // The view lifecycle owner removes this observer when the view is destroyed. A recreated
        // view then does not end up with two observers.
        templates.observe(this.getViewLifecycleOwner(), observer);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same instance is returned when the fragment is recreated
        // within that activity.
        this.viewModel = (new ViewModelProvider(this.requireActivity())).get(BuildTemplatesViewModel.class);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ingame_buildtemplates, container, false);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the cached views belong to the destroyed hierarchy and would be stale
        // when the view is recreated.
        this.clearViewCache();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NoDataRefreshBinding binding = NoDataRefreshBinding.bind(view);
        binding.swipeRefreshLayout.setColorSchemeResources(new int[]{R.color.colorSecondary});
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                viewModel.loadTemplates();
            }
        });
        // Glide requests are tied to this fragment's lifecycle.
        RequestManager glide = Glide.with(this);
        this.adapter = new BuildTemplateAdapter(glide);
        RecyclerView recyclerView = binding.recyclerView;
        Context context = this.requireContext();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this.adapter);
        this.observeTemplates(binding);
    }

    /**
     * Returns null when the fragment has no view. Otherwise the first call for an id runs
     * findViewById and stores the result, and later calls return the stored view.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);

        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (this.viewCache != null) {
            cache.clear();
        }
    }

}
