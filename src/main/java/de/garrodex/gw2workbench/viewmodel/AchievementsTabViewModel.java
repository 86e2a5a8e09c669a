/*
 * Holds the selected achievements tab. It is restored from the "lastAchievementsTab" preference
 * (default 0) and written back only when saveTab is called.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class AchievementsTabViewModel extends BaseViewModel {

	private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>();

	public AchievementsTabViewModel(Application application) {
		super(application);
		selectedTab.setValue(prefs.getInt("lastAchievementsTab", 0));
	}

	public void saveTab() {
		Integer tab = selectedTab.getValue();
		if (tab == null) tab = 0;
		prefs.edit().putInt("lastAchievementsTab", tab).apply();
	}

	public void selectTab(int tab) {
		// Posts only on a real change, so a repeated selection does not notify observers again.
		if (selectedTab.getValue() == null || selectedTab.getValue() != tab) {
			selectedTab.postValue(tab);
		}
	}

	public LiveData<Integer> getTab() {
		return selectedTab;
	}
}
