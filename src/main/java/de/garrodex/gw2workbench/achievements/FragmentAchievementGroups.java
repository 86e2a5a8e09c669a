/*
 * Shows one child FragmentAchievementGroup per mastery in a LinearLayout, driven by the daily list
 * LiveData of DailyAchievementsViewModel2. Each emitted Resource sets the progress bar, removes
 * every child added before, adds fresh children for any data, and on an error with a message
 * offers a retry that calls viewModel.refresh. The options menu switches the view model's list
 * mode between 0 and 1 and rebuilds the menu so that the active mode's entry is hidden.
 * addedFragments carries the children from one emission to the next, and after recreation it
 * starts from the restored children.
 */
package de.garrodex.gw2workbench.achievements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.fragment.BaseFragment;
import de.garrodex.gw2workbench.model.Mastery;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.DailyAchievementsViewModel2;

import java.util.ArrayList;
import java.util.List;

public class FragmentAchievementGroups extends BaseFragment {
    private FragmentManager childFragmentManager;
    /**
     * Child fragments added by this fragment, kept so that the next emission can remove them.
     */
    private final List<Fragment> addedFragments = new ArrayList<>();
    @BindView(R.id.achievement_group_list_container)
    LinearLayout fragmentListLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private DailyAchievementsViewModel2 viewModel;

    public static FragmentAchievementGroups newInstance() {
        return new FragmentAchievementGroups();
    }

    private void observeViewModel() {
        // Observing with the view lifecycle owner stops updates once the view is destroyed and
        // ties each new view to a fresh observation.
        viewModel.getDailyList().observe(getViewLifecycleOwner(), this::renderState);
    }

    private void renderState(Resource<List<Mastery>> masteriesList) {

        if (masteriesList != null) {
            // The progress bar is visible only during LOADING; INVISIBLE keeps its space
            // otherwise.
            progressBar.setVisibility(masteriesList.getStatus() == ResourceStatus.LOADING ? View.VISIBLE : View.INVISIBLE);

            // Every emission starts from an empty container: all earlier children are removed in
            // one transaction before new ones are added.
            if (addedFragments.size() > 0) {
                FragmentTransaction transaction = childFragmentManager.beginTransaction();

                for (Fragment fragment : addedFragments) {
                    transaction.remove(fragment);
                }

                transaction.commit();
                addedFragments.clear();
            }

            // Children are built whenever data is present, including with a LOADING or ERROR
            // status, so existing data stays on screen during a reload or after a failure.
            if (masteriesList.getData() != null) {

                FragmentTransaction transaction = childFragmentManager.beginTransaction();

                List<Mastery> masteries = masteriesList.getData();
                for (int i = 0; i < masteries.size(); i++) {

                    Mastery mastery = masteries.get(i);

                    // Null entries are skipped but i still advances, so tags keep the list index:
                    // for [a, null, b] the tags end in _0 and _2.
                    if (mastery != null) {

                        // Each child receives the list mode that is current when it is created.
                        Fragment fragment = FragmentAchievementGroup.newInstance(mastery, viewModel.getListMode());
                        addedFragments.add(fragment);

                        transaction.add(fragmentListLayout.getId(), fragment, "achievement_fragment_" + i);
                    }
                }
                transaction.commit();
            }

            // The snackbar is offered only for an error that carries a message.
            if (masteriesList.getStatus() == ResourceStatus.ERROR && masteriesList.getMessage() != null) {
                showRetrySnackbarIfNeeded(fragmentListLayout, masteriesList.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        childFragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            // After recreation, the child fragment manager restores the old children itself.
            // Adding them here means the first renderState removes them before creating new ones,
            // so they are not shown twice.
            addedFragments.addAll(childFragmentManager.getFragments());
        }
        setHasOptionsMenu(true);
        // The provider is scoped to this fragment, so the view model and its list mode survive
        // configuration changes of this fragment.
        viewModel = new ViewModelProvider(this).get(DailyAchievementsViewModel2.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.achievements_list_mode_menu, menu);

        // List mode 0 is the horizontal list, 1 the grid; hide the entry of the active mode
        switch (viewModel.getListMode()) {
            case 0:
                menu.findItem(R.id.menu_action_horizontal).setVisible(false);
                break;
            case 1:
                menu.findItem(R.id.menu_action_grid).setVisible(false);
                break;
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        // Fills the BindView fields; unbinder keeps the handle that clears them again.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_grid: {
                viewModel.setListMode(1);
                break;
            }

            case R.id.menu_action_horizontal: {
                viewModel.setListMode(0);
                break;
            }
        }

        // Rebuilding the menu runs onCreateOptionsMenu again, which hides the entry of the newly
        // chosen mode.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        // Returns true for every item, so items not handled above are also reported as consumed.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        observeViewModel();
    }

    @Override
    protected void onRetry() {
        viewModel.refresh();
    }
}
