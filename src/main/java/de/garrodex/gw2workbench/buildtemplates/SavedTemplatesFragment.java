/*
 * Shows the saved build templates in a list whose cards can be swiped away or dragged into a new
 * order, with a snackbar after a swipe. onCreate fetches an activity-scoped view model and builds
 * the adapter. onViewCreated then wires the list, attaches a touch helper whose callback reports
 * swipes and reorders to the view model, and observes the view model's template list and selected
 * template. A swipe selects the template, the selection observer shows the snackbar, and some
 * kinds of dismissal clear the selection. onCreate must run before onViewCreated, because the
 * accessors throw while the adapter or view model is still unset.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.DiffListAdapter;
import de.garrodex.gw2workbench.binding.NoDataListBinding;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SavedTemplatesFragment extends BaseFragment {
        /**
         * Set in onCreate. Listeners read it through getViewModel, so an unset value throws
         * instead of passing null on.
         */
        private BuildTemplateViewModel3 viewModel;
      private SavedTemplateAdapter adapter;
    private HashMap viewCache;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_saved_buildtemplates, container, false);
    }
    
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // NoDataListBinding is bound to the inflated fragment_saved_buildtemplates layout and
        // supplies the recyclerView.
        final NoDataListBinding binding = NoDataListBinding.bind(view);
        Intrinsics.checkNotNullExpressionValue(binding, "FragmentSavedBuildtemplatesBinding.bind(view)");
        RecyclerView recyclerView = binding.recyclerView;
        Context context = this.requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SavedTemplateAdapter currentAdapter = this.adapter;
        // Intrinsics.throwUninitializedPropertyAccessException throws, naming the property, so the
        // list never receives a null adapter.
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        recyclerView.setAdapter(currentAdapter);
        BuildTemplateViewModel3 currentViewModel = this.viewModel;
        if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        ItemSwipeCallback callback = new SavedTemplatesFragment.ItemSwipeCallback(this.adapter, currentViewModel);
        (new ItemTouchHelper(callback)).attachToRecyclerView(recyclerView);
        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed, so a recreated view does not add a second pair to the same LiveData.
        currentViewModel.getTemplates().observe(this.getViewLifecycleOwner(), new Observer<List<SavedBuildTemplate>>() {
            @Override
            public void onChanged(List<SavedBuildTemplate> list) {
                 // A null list is ignored and leaves the current contents in place. submitList
                 // diffs any non-null list against the current contents.
                 if(list != null)  {
                       SavedTemplateAdapter templateAdapter = getAdapter(SavedTemplatesFragment.this);
                       templateAdapter.submitList(list);
                 }
            }
        });
        currentViewModel.getSelectedTemplate().observe(this.getViewLifecycleOwner(), new Observer<SavedBuildTemplate>() {
            @Override
            public final void onChanged(SavedBuildTemplate template) {
                if(template != null){
                    // Snackbar duration 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(binding.recyclerView, R.string.buildtemplates_deleted, 0).setAction(R.string.undo, new android.view.View.OnClickListener() {
                        public final void onClick(View v) {
                            getViewModel(SavedTemplatesFragment.this).deleteSelected();
                        }
                    }).addCallback(new Snackbar.Callback() {
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            Intrinsics.checkNotNullParameter(transientBottomBar, "transientBottomBar");
                            // Dismiss event 0 is DISMISS_EVENT_SWIPE and 2 is
                            // DISMISS_EVENT_TIMEOUT, so only a swipe-away or a timeout clears the
                            // selection. Dismissal through the action, dismiss() or a newer
                            // snackbar leaves the selection set.
                            if (event == 2 || event == 0) {
                                getViewModel(SavedTemplatesFragment.this).clearSelection();
                            }

                        }
                    }).show();
                }
            }
        });

    }
    
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         FragmentActivity activity = this.requireActivity();
         // Scoping the provider to the activity makes this fragment share one
         // BuildTemplateViewModel3 instance with anything else in the same activity that asks for
         // that class.
         ViewModelProvider provider = new ViewModelProvider(activity );
         ViewModel model = provider.get(BuildTemplateViewModel3.class);
         Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(requir…tesViewModel::class.java)");
         this.viewModel = (BuildTemplateViewModel3)model;
         // Glide.with(this) ties image requests to this fragment's lifecycle, so they are paused
         // and cleared along with it.
         RequestManager manager = Glide.with(this);
         Intrinsics.checkNotNullExpressionValue(manager, "Glide.with(this)");
         this.adapter = new SavedTemplateAdapter(manager);
    }
        public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Used by the anonymous observers. It throws the uninitialized-property exception if called
     * before onCreate has set the adapter.
     */
    public static final SavedTemplateAdapter getAdapter(SavedTemplatesFragment fragment) {
        SavedTemplateAdapter result = fragment.adapter;
        if (fragment.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        return result;
    }
    
    public static final BuildTemplateViewModel3 getViewModel(SavedTemplatesFragment fragment) {
        BuildTemplateViewModel3 result = fragment.viewModel;
        if (fragment.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return result;
    }
    
    /**
     * Connects the adapter's drag and swipe handling to the view model: a swipe selects a
     * template, and a finished reorder is saved.
     */
    private static final class ItemSwipeCallback extends DiffListAdapter.DragCallback {
         public ItemSwipeCallback( SavedTemplateAdapter adapter,  BuildTemplateViewModel3 viewModel) {
            super(adapter);
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(viewModel, "viewModel");
            this.viewModel = viewModel;

         }


         private final BuildTemplateViewModel3 viewModel;

        @Override
        public void onSwiped( RecyclerView.ViewHolder viewHolder, int direction) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            super.onSwiped(viewHolder, direction);
            // The swiped card's adapter position is read after the base class has handled the
            // swipe and is passed to selectTemplate, which the selection observer in onViewCreated
            // reacts to.
            this.viewModel.selectTemplate(viewHolder.getAdapterPosition());
        }
        
        @Override
        public void onItemsReordered(List itemList) {
            Intrinsics.checkNotNullParameter(itemList, "itemList");
            // The reordered list is passed on as received, and the view model stores the new
            // order.
            this.viewModel.saveOrder(itemList);
        }
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
