/*
 * Keeps the list of stored API keys as verification entries and shows it sorted newest first by
 * key timestamp. On creation, stored keys are loaded on the disk thread. Each key becomes a
 * "verifying" entry and is checked on the network thread with a token-info request. The entry is
 * then replaced with a valid or error entry, or a failing new key is dropped. The search query
 * holds the selected key, and keyChanged maps it into the store as the current key. Removal can be
 * undone from saved entry, index and selection state. List mutations lock this view model, as does
 * the sort's copy step.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.SingleLiveEvent;
import de.garrodex.gw2workbench.model.Account2;
import de.garrodex.gw2workbench.model2.VerificationResult;
import de.garrodex.gw2workbench.repository.userdata.ApiKey;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.TokenInfoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountsViewModel extends BaseViewModel {

	/**
	 * Unsorted backing list. It is mutated in place from several threads and reposted, so getValue
	 * already reflects a change before the post is delivered.
	 */
	private MutableLiveData<List<VerificationResult>> accountsData = new MutableLiveData<>();
	private LiveData<List<VerificationResult>> sortedAccounts;

	private SingleLiveEvent<VerificationResult> errorEvent = new SingleLiveEvent<>();

	/**
	 * Undo state filled by removeAccount and cleared by undoRemove. The index is a position in the
	 * unsorted list, not the sorted view.
	 */
	private VerificationResult pendingRemoval = null;
	private int pendingIndex = 0;

	/**
	 * Selected key captured before a removal, so undoRemove can restore the selection.
	 */
	private String pendingSelectedKey = null;
	/**
	 * Only stored here and returned by getFilter.
	 */
	private String filter = "";
	private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
	/**
	 * Key that was selected when the view model was created; onQueryChanged compares every new
	 * query against it.
	 */
	private final String currentKey;
	private final LiveData<Boolean> keyChanged;


	//region data store
	private void removeStoredKey(ApiKey key) {
		accountStore.removeApiKey(key);
	}

	private void insertStoredKey(ApiKey key) {
		accountStore.insertApiKey(key);
	}

	private void loadAccounts() {
		List<ApiKey> apiKeys = accountStore.getApiKeys();
		// With no stored keys but a non-empty current key, that key is added with empty name, "[]"
		// permissions and the current time. verify=true treats it as new, so it is stored after it
		// verifies.
		if (apiKeys.size() == 0 && accountStore.getApiKey().length() > 0) {
			addAccount(new ApiKey(accountStore.getApiKey(),
					"",
					"[]",
					System.currentTimeMillis()), true);
		}
		for (ApiKey k : apiKeys) {
			addAccount(k, false);
		}
	}
	//endregion

	//region data operations
	private synchronized VerificationResult removeEntry(String key, boolean saveIndex) {
		if (key != null) {
			List<VerificationResult> data = accountsData.getValue();
			if (data == null) data = new ArrayList<>();
			for (int i = data.size() - 1; i >= 0; i--) {
				ApiKey apiKey = data.get(i).getApiKey();
				if (apiKey != null && key.equals(apiKey.getApiKey())) {
					VerificationResult result = data.remove(i);
					accountsData.postValue(data);
					if (saveIndex) {
						pendingIndex = i;
					}
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces every entry whose key equals key at its own position, so the list order holds. key
	 * must not be null.
	 */
	private synchronized void replaceEntry(String key, VerificationResult toReplace) {
		List<VerificationResult> data = accountsData.getValue();
		if (data == null) data = new ArrayList<>();
		for (int i = data.size() - 1; i >= 0; i--) {
			ApiKey apiKey = data.get(i).getApiKey();
			if (apiKey != null && key.equals(apiKey.getApiKey())) {
				data.remove(i);
				data.add(i, toReplace);
				accountsData.postValue(data);
			}
		}
	}

	public void removeAccount(ApiKey key) {
		// Reads the selection before removing, because removing the selected key moves the
		// selection to another entry.
		pendingSelectedKey = accountStore.getApiKey();
		pendingRemoval = removeEntry(key.getApiKey(), true);
		// removeEntry already changed the list in place, so selectFirstKey picks from the
		// remaining entries.
		if (pendingSelectedKey != null && pendingSelectedKey.equals(key.getApiKey())) {
			selectFirstKey();
		}
		appExecutors.getDiskIO().execute(() -> removeStoredKey(key));
	}


	public synchronized void undoRemove() {
		if (pendingRemoval != null) {
			List<VerificationResult> data = accountsData.getValue();
			if (data == null) data = new ArrayList<>();
			// Restores the selection that was active before the removal.
			searchQuery.postValue(pendingSelectedKey);
			// Reinserts at the saved unsorted position; the shown order still comes from the
			// timestamp sort.
			data.add(pendingIndex, pendingRemoval);
			accountsData.postValue(data);
			ApiKey apiKey = pendingRemoval.getApiKey();
			if (apiKey != null) {
				appExecutors.getDiskIO().execute(() -> insertStoredKey(apiKey));
			}
			pendingRemoval = null;
			pendingSelectedKey = null;
			pendingIndex = 0;
		}
	}

	public synchronized boolean addAccount(ApiKey key, boolean verify) {
		// Duplicate key strings are rejected and return false. A new entry goes to the front of
		// the unsorted list in verifying state. verify is passed on as isNew, which decides
		// whether a failing key is dropped or kept as an error.
		if (!containsKey(key.getApiKey())) {
			VerificationResult result = VerificationResult.verifying(key);
			List<VerificationResult> data = accountsData.getValue();
			if (data == null) data = new ArrayList<>();
			data.add(0, result);
			accountsData.postValue(data);
			appExecutors.getNetworkIO().execute(() -> verifyKey(key, verify));
			return true;
		}
		return false;
	}

	/**
	 * Takes index 0 of the unsorted list, which is the most recently added entry, not the first
	 * one in the sorted view.
	 */
	private void selectFirstKey() {
		if (accountsData.getValue() != null && accountsData.getValue().size() > 0) {
			VerificationResult entry = accountsData.getValue().get(0);
			ApiKey apiKey = entry.getApiKey();
			if (apiKey != null)
				searchQuery.postValue(apiKey.getApiKey());
		}
	}

	private synchronized boolean containsKey(String key) {
		List<VerificationResult> data = accountsData.getValue();
		if (data == null) data = new ArrayList<>();
		for (int i = data.size() - 1; i >= 0; i--) {
			ApiKey apiKey = data.get(i).getApiKey();
			if (apiKey != null && apiKey.getApiKey().equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on the network thread and blocks there until the request's callbacks finish.
	 */
	private void verifyKey(final ApiKey apiKey, final boolean isNew) {
		taskRunner.executeSync(new TokenInfoRequest(apiKey.getApiKey(), new AuthenticatedListener<Account2>() {
			@Override
			public void onMissingScope() {
			}

			@Override
			public void onUnauthorized() {
				// A new key that is rejected is removed and reported. A key already stored stays
				// in the list as an error entry.
				if (isNew) {
					VerificationResult removed = removeEntry(apiKey.getApiKey(), false);
					if (removed != null) {
						errorEvent.postValue(VerificationResult.error(getString2(R.string.error_api_key_not_valid), removed.getApiKey()));
					}
				} else {
					replaceEntry(apiKey.getApiKey(), VerificationResult.error(getString2(R.string.error_api_key_not_valid), apiKey));
					errorEvent.postValue(VerificationResult.error(getString2(R.string.error_api_key_not_valid), apiKey));
				}
			}

			@Override
			public void onResult(Account2 result, boolean valid, boolean networkerror) {
				if (result != null) {
					ApiKey apiKeyToStore = apiKey;
					// A newly verified key is rebuilt with the account name and permissions from
					// the response before it is shown and stored.
					if (isNew) {
						apiKeyToStore = ApiKey.Companion.create(apiKey.getApiKey(), result.getName(), result.getPermissions());
					}
					replaceEntry(apiKey.getApiKey(), VerificationResult.valid(apiKeyToStore));
					// When this is the only entry, it becomes the selection automatically.
					if (accountsData.getValue().size() == 1) {
						searchQuery.postValue(apiKey.getApiKey());
					}
					if (isNew) {
						accountStore.insertApiKey(apiKeyToStore);
					}

				} else if (networkerror) {
					if (isNew) {
						VerificationResult removed = removeEntry(apiKey.getApiKey(), false);
						if (removed != null) {
							errorEvent.postValue(VerificationResult.error(getString2(R.string.error_loading_data), removed.getApiKey()));
						}
					} else {
						errorEvent.postValue(VerificationResult.error(getString2(R.string.error_loading_data), apiKey));
						replaceEntry(apiKey.getApiKey(), VerificationResult.error(getString2(R.string.error_loading_data), apiKey));
					}
				}
			}
		}));
	}
	//endregion

	private Boolean onQueryChanged(String query) {
		accountStore.setApiKey(query);
		if (!currentKey.equals(query)) {
			return true;
		}
		return false;
	}

	public AccountsViewModel(Application application) {
		super(application);
		currentKey = accountStore.getApiKey();
		// Set synchronously so the selection exists before any observer attaches.
		searchQuery.setValue(currentKey);
		keyChanged = Transformations.map(searchQuery, this::onQueryChanged);
		accountsData.setValue(new ArrayList<>());
		sortedAccounts = Transformations.map(accountsData, unsorted -> {
			List<VerificationResult> sortedCopy = new ArrayList<>();
			if (unsorted != null) {
				// The copy locks the view model because background threads change the unsorted
				// list in place.
				synchronized (this) {
					sortedCopy.addAll(unsorted);
				}
			}
			Collections.sort(sortedCopy, (o1, o2) -> {
				ApiKey ak1 = o1.getApiKey();
				ApiKey ak2 = o2.getApiKey();
				// A missing key counts as timestamp 0. Sorting descending turns timestamps 100,
				// 300, 200 into 300, 200, 100.
				long i1 = ak1 == null ? 0 : ak1.getTimestamp();
				long i2 = ak2 == null ? 0 : ak2.getTimestamp();
				return Long.compare(i2, i1);
			});
			return sortedCopy;
		});
		appExecutors.getDiskIO().execute(this::loadAccounts);
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setSearchQuery(String query) {
		// null becomes "", so onQueryChanged always gets a non-null query.
		if (query == null) query = "";
		searchQuery.postValue(query);
	}

	public LiveData<List<VerificationResult>> getAccounts() {
		return sortedAccounts;
	}

	public LiveData<VerificationResult> getErrors() {
		return errorEvent;
	}

	public String getFilter() {
		return filter;
	}

	public LiveData<String> getSearchQuery() {
		return searchQuery;
	}

	public LiveData<Boolean> getKeyChanged() {
		return keyChanged;
	}


}
