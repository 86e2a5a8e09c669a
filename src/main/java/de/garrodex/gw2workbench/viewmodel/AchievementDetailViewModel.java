/*
 * Shows the detail screen for one achievement. A new id in categoryId starts AchievementLoader on
 * the network executor. It loads the achievement in the app locale, pairs it with the account
 * progress from the shared ProgressCache, and publishes the result to achievementResult. Each
 * successful result then starts three follow-up loads through switchMap: account rewards
 * (ExtraRewardLoader), per-bit rewards (RewardLoader), and a copy of the achievement in the wiki
 * language that becomes linkUri. searchQuery is stored and exposed but plays no part in these
 * loads.
 */
package de.garrodex.gw2workbench.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementBit;
import de.garrodex.gw2workbench.model.RewardEntry;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.rewards.AchievementProgress;
import de.garrodex.gw2workbench.rewards.CoinReward;
import de.garrodex.gw2workbench.rewards.ItemEntry;
import de.garrodex.gw2workbench.rewards.ItemReward;
import de.garrodex.gw2workbench.rewards.MasteryEntry;
import de.garrodex.gw2workbench.rewards.MinipetReward;
import de.garrodex.gw2workbench.rewards.Reward;
import de.garrodex.gw2workbench.rewards.AccountEntry;
import de.garrodex.gw2workbench.rewards.SkinReward;
import de.garrodex.gw2workbench.rewards.TextReward;
import de.garrodex.gw2workbench.rewards.TitleEntry;
import de.garrodex.gw2workbench.rewards.UnknownReward;
import de.garrodex.gw2workbench.api.AchievementEntryRequest;
import de.garrodex.gw2workbench.api.CustomizationRequest;
import de.garrodex.gw2workbench.api.MiniRequest;
import de.garrodex.gw2workbench.api.SkinRequest;
import de.garrodex.gw2workbench.api.TitleRequest;

import java.util.ArrayList;
import java.util.List;

public class AchievementDetailViewModel extends BaseViewModel {

  /**
   * Trigger for every load below; its value is passed to AchievementLoader as the achievement id.
   */
  private final MutableLiveData<Integer> categoryId = new MutableLiveData<>();
  private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
  /**
   * Shared by all AchievementLoader runs of this view model, so the progress refresh and the entry
   * request of one run finish before the next run starts them.
   */
  private final Object loadLock = new Object();
  /**
   * Shared progress cache; getEntry(id) returns the account's progress for one achievement and may
   * return null.
   */
  private final ProgressCache settings = ProgressCache.getInstance();

  private final LiveData<Resource<AchievementProgress>> achievementResult;
  private final LiveData<Resource<List<Reward>>> rewardItemsResult;
  private final LiveData<Resource<List<AccountEntry>>> rewardsResult;
  private final LiveData<Achievement> achievementData;
  private final LiveData<Uri> linkUri;
  /**
   * Read once in the constructor and compared with the inherited locale, so a later change of wiki
   * language is not picked up by this instance.
   */
  private String language;

  public AchievementDetailViewModel(Application application) {
    super(application);
    language = WikiMapHelper.instance.wikiLinkLanguage(getApplication());
    achievementResult =
        Transformations.switchMap(
            categoryId,
            (catId) -> {
              // A fresh LiveData for each id, so switchMap detaches observers from the previous
              // id's result and a late post from an older loader goes nowhere.
              MutableLiveData<Resource<AchievementProgress>> result = new MutableLiveData<>();
              // A null id returns a LiveData that never receives a value.
              if (catId != null) {
                appExecutors.getNetworkIO().execute(new AchievementLoader(catId, result));
              }
              return result;
            });
    rewardsResult =
        Transformations.switchMap(
            achievementResult,
            (progress) -> {
              MutableLiveData<Resource<List<AccountEntry>>> result = new MutableLiveData<>();
              // Rewards load only after a successful load with data; loading and error states
              // yield a LiveData that stays empty.
              if (progress != null && progress.getStatus() == ResourceStatus.SUCCESS && progress.getData() != null) {
                appExecutors.getNetworkIO().execute(new ExtraRewardLoader(progress.getData().getAchievement(), result));
              }
              return result;
            });
    rewardItemsResult =
        Transformations.switchMap(
            achievementResult,
            (progress) -> {
              MutableLiveData<Resource<List<Reward>>> result = new MutableLiveData<>();
              if (progress != null && progress.getStatus() == ResourceStatus.SUCCESS && progress.getData() != null) {
                appExecutors.getNetworkIO().execute(new RewardLoader(progress.getData().getAchievement(), result));
              }
              return result;
            });

    // the wiki link needs the achievement name in the wiki language, which may differ from the app locale
    achievementData =
        Transformations.switchMap(
            achievementResult,
            (progress) -> {
              // Returning null makes switchMap drop the previous source without emitting, so the
              // link keeps its last value.
              if (progress != null && progress.getData() != null) {
                MutableLiveData<Achievement> result = new MutableLiveData<>();
                // When the languages differ, the entry is fetched again asynchronously and posted
                // from the callback; otherwise the already loaded achievement is set directly.
                if (!locale.equals(language)) {
                  AchievementEntryRequest request =
                      new AchievementEntryRequest(progress.getData().getAchievement().getId(), language,
                          (data2, cached, stale) -> {
                            // A failed fetch in the wiki language leaves no value, so no link is
                            // produced.
                            if (data2 != null) {
                              result.postValue(data2);
                            }
                          });
                  taskRunner.enqueue(request);
                } else {
                  result.setValue(progress.getData().getAchievement());
                }
                return result;
              }
              return null;
            });
    // Builds the wiki page URL from the name in the wiki language; a null achievement maps to a
    // null Uri.
    linkUri = Transformations.map(achievementData, (achievement) -> {
      if (achievement != null) {
        return Uri.parse(WikiMapHelper.instance.pageUrl(achievement.getName(), language));
      } else {
        return null;
      }
    });
  }

  public void setCategoryId(int id) {
    // Ignores ids of zero or below and repeats of the current id. Calling setCategoryId(5) twice
    // starts only one load.
    if ((categoryId.getValue() == null || categoryId.getValue() != id) && id > 0) {
      categoryId.setValue(id);
    }
  }

  public void setSearchQuery(String query) {
    // Null queries are dropped, so the last non-null query stays current.
    if (query != null) {
      searchQuery.setValue(query);
    }
  }

  public LiveData<Resource<AchievementProgress>> getAchievementResult() {
    return achievementResult;
  }

  public LiveData<Resource<List<Reward>>> getRewardItems() {
    return rewardItemsResult;
  }

  public LiveData<String> getSearchQuery() {
    return searchQuery;
  }

  public LiveData<Resource<List<AccountEntry>>> getRewards() {
    return rewardsResult;
  }

  public LiveData<Uri> getLinkUri() {
    return linkUri;
  }

  public void refreshCategory() {
    // Re-posting the same value still notifies switchMap, which starts a fresh AchievementLoader
    // and, after it succeeds, fresh reward and link loads. postValue lets this be called from any
    // thread.
    categoryId.postValue(categoryId.getValue());
  }

  /**
   * Runs on the network executor and fills one result LiveData for a single achievement id.
   */
  private class AchievementLoader implements Runnable {
    private final MutableLiveData<Resource<AchievementProgress>> result;
    private int achievementId;

    public AchievementLoader(int achievementId, MutableLiveData<Resource<AchievementProgress>> result) {
      this.achievementId = achievementId;
      this.result = result;
    }

    /**
     * Matches the request callback's three-argument shape; the two flags are not used. A null
     * achievement becomes an error resource with the generic loading message.
     */
    private void publishAchievement(Achievement achievement, boolean cached, boolean fromCache) {
      if (achievement != null) {
        AchievementProgress progress = new AchievementProgress(achievement, settings.getEntry(achievement.getId()));
        result.postValue(Resource.success(progress));
      } else {
        result.postValue(Resource.error(getApplication().getString(R.string.error_loading_data)));
      }
    }

    @Override
    public void run() {
      // If another load holds the lock, this run waits until that load has finished.
      if (achievementId < 0) {
        return;
      }
      synchronized (loadLock) {
        // The progress cache is refreshed only when the stored API key has GUID form; null is
        // passed as the callback.
        if (GameUtils.isGuid(accountStore.getApiKey())) {
          settings.refresh(null);
        }
        // The entry request is issued only after the refresh call has returned, still inside the
        // lock.
        AchievementEntryRequest request =
            new AchievementEntryRequest(achievementId, locale, this::publishAchievement);
        taskRunner.runRequest(request, true);
      }
    }
  }

  /**
   * Builds the account-level reward list from achievement.getRewards(). Entry types other than
   * Item, Title, Coins and Mastery are skipped.
   */
  private class ExtraRewardLoader implements Runnable {
    private final MutableLiveData<Resource<List<AccountEntry>>> result;
    private final Achievement achievement;

    public ExtraRewardLoader(Achievement achievement, MutableLiveData<Resource<List<AccountEntry>>> result) {
      this.achievement = achievement;
      this.result = result;
    }

    @Override
    public void run() {
      // Observers see a loading state before the lookups begin.
      result.postValue(Resource.loading(null));
      List<RewardEntry> entries = achievement.getRewards();
      List<AccountEntry> accountEntries = new ArrayList<>();
      for (RewardEntry entry : entries) {
        switch (entry.getType()) {
          case "Item":
            // Each lookup goes through executeSync before the next entry is handled; the list is
            // posted only after the loop. A null result drops that entry.
            taskRunner.executeSync(
                new CustomizationRequest(
                    entry.getId(),
                    locale,
                    (data1, cached, stale) -> {
                      if (data1 != null) {
                        accountEntries.add(new ItemEntry(data1, entry.getCount()));
                      }
                    }));
            break;
          case "Title":
            taskRunner.executeSync(
                new TitleRequest(
                    entry.getId(),
                    locale,
                    (data, cached, stale) -> {
                      if (data != null) {
                        accountEntries.add(new TitleEntry(data));
                      }
                    }));
            break;
          case "Coins":
            accountEntries.add(new CoinReward(entry.getCount()));
            break;
          case "Mastery":
            accountEntries.add(new MasteryEntry(entry.getRegion()));
            break;
        }
      }
      result.postValue(Resource.success(accountEntries));
    }
  }

  /**
   * Builds one reward per achievement bit, in bit order. Failed lookups become UnknownReward so
   * that position i still matches bit index i for the done check.
   */
  private class RewardLoader implements Runnable {
    private final MutableLiveData<Resource<List<Reward>>> result;
    private final Achievement achievement;

    public RewardLoader(Achievement achievement, MutableLiveData<Resource<List<Reward>>> result) {
      this.achievement = achievement;
      this.result = result;
    }

    @Override
    public void run() {
      result.postValue(Resource.loading(null));
      List<AchievementBit> entries = achievement.getAchievementBits();
      List<Reward> rewards = new ArrayList<>();
      // Fully qualified to tell the model's progress type apart from the rewards'
      // AchievementProgress imported above. It is null when the account has no entry, and then no
      // bit is marked done.
      de.garrodex.gw2workbench.model.AchievementProgress settingsAchievement = settings.getEntry(achievement.getId());
      for (int i = 0; i < entries.size(); i++) {
        AchievementBit entry = entries.get(i);
        // One-element array so the lambda, which may only capture effectively final variables, can
        // hand its reward back to this loop.
        final Reward[] rewardItem = new Reward[1];
        switch (entry.getType()) {
          case "Item":
            taskRunner.executeSync(
                new CustomizationRequest(
                    entry.getId(),
                    locale,
                    (data1, cached, stale) -> {
                      if (data1 != null) {
                        rewardItem[0] = new ItemReward(data1);
                      } else {
                        rewardItem[0] = new UnknownReward();
                      }
                    }));
            break;
          case "Minipet":
            taskRunner.executeSync(
                new MiniRequest(
                    entry.getId(),
                    locale,
                    (data, cached, stale) -> {
                      if (data != null) {
                        rewardItem[0] = new MinipetReward(data);
                      } else {
                        rewardItem[0] = new UnknownReward();
                      }
                    }));
            break;
          case "Skin":
            taskRunner.executeSync(
                new SkinRequest(
                    entry.getId(),
                    locale,
                    (data2, cached, stale) -> {
                      if (data2 != null) {
                        rewardItem[0] = new SkinReward(data2);
                      } else {
                        rewardItem[0] = new UnknownReward();
                      }
                    }));
            break;
          case "Text":
            rewardItem[0] = new TextReward(entry.getText());
            break;
          default:
            rewardItem[0] = new UnknownReward();
            break;
        }
        // An entry whose callback never set a value is left out.
        if (rewardItem[0] != null) {
          // A bit counts as done if its index is in the account's completed bits or the whole
          // achievement is done. For example, with bits [0, 2], entries 0 and 2 are marked done
          // and entry 1 is not.
          if (settingsAchievement != null
              && (settingsAchievement.getBits().contains(i) || settingsAchievement.isDone())) {
            rewardItem[0].setDone(true);
          }
          rewards.add(rewardItem[0]);
        }
      }
      result.postValue(Resource.success(rewards));
    }
  }
}
