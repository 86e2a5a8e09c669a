/*
 * Holds the filter screen's selected tab as observable state, starting at tab 0, and its search
 * text as a plain field.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class FilterViewModel extends BaseViewModel {

    private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>(0);
    private String searchText;

    public FilterViewModel(Application application) {
        super(application);
    }

    public LiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    public String getSearchText() {
        // Never returns null, so callers get "" before any text is set.
        return searchText == null ? "" : searchText;
    }

    public void setSelectedTab(int tabIndex) {
        // Posts only when the index differs from the current value, so reselecting the same tab
        // emits nothing; a change posted but not yet delivered is not seen here.
        if (selectedTab.getValue() == null || selectedTab.getValue() != tabIndex)
            selectedTab.postValue(tabIndex);
    }

    public void setSearchText(String text) {
        searchText = text;
    }
}
