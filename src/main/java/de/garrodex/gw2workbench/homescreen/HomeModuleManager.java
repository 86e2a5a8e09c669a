/*
 * Builds the home screen from the user's visible module keys. For each key it adds a
 * HomeModuleView to the given container and places a new module fragment inside it; the empty view
 * is shown when there are no visible keys. Module lists come from UserDataStore, where any known
 * key missing from both lists is first appended to the hidden list and saved. refresh tears down
 * all fragments and views and rebuilds them from the stored lists, so it is the step to run after
 * those lists change.
 */
package de.garrodex.gw2workbench.homescreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.homescreen.modules.ExchangeModule;
import de.garrodex.gw2workbench.homescreen.modules.FavoriteEventsModule;
import de.garrodex.gw2workbench.homescreen.modules.HomeModuleFragmentFavAchievements;
import de.garrodex.gw2workbench.homescreen.modules.HomeModuleFragmentFavTpItems;
import de.garrodex.gw2workbench.homescreen.modules.HomeModuleFragmentItemRecipes;
import de.garrodex.gw2workbench.homescreen.modules.HomeModuleFragmentTpDelivery;
import de.garrodex.gw2workbench.homescreen.modules.RaidsModule;
import de.garrodex.gw2workbench.homescreen.modules.WalletModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet die HomeModuleViews und deren Fragmente.
 */
public class HomeModuleManager {
    /**
     * Parallel to MODULE_NAME_RES: entry k of each array describes the same module, so both arrays
     * must keep the same order and length.
     */
    public static final String[] MODULE_KEYS = {"wallet","exchange","fav_events","fav_tp_items","main_items","personal_raids","fav_achievements","tp_delivery"};
    public static final int[] MODULE_NAME_RES = {R.string.home_module_name_wallet, R.string.home_module_name_exchange, R.string.home_module_name_fav_events, R.string.home_module_name_fav_tp_items, R.string.home_module_name_main_items, R.string.home_module_name_raids, R.string.home_module_name_achievements, R.string.home_module_name_delivery};
    private Activity activity;
    private List<String> enabledModules, hiddenModules;
    private List<HomeModuleView> moduleViews = new ArrayList<>();
    /**
     * Only fragments that were actually created are tracked here, so removeFragments removes
     * exactly those.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private View emptyView;
    private LinearLayout container;
    private FragmentManager fragmentManager;


    /**
     * The module views are built immediately, so the container and fragment manager must be ready
     * when this runs.
     */
    public HomeModuleManager(Activity activity, FragmentManager fragmentManager, LinearLayout container, View emptyView){
        this.activity = activity;
        this.container = container;
        this.fragmentManager = fragmentManager;
        this.emptyView = emptyView;

        loadModuleLists();
        addModuleViews();
    }

    private void removeFragments(){
        // Each fragment is removed in its own committed transaction before the tracking lists and
        // container views are cleared.
        for(int n = 0; n < fragments.size();n++){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragments.get(n));
            ft.commit();
        }
        fragments.clear();
        moduleViews.clear();
        container.removeAllViews();

    }

    /**
     * Returns null for a key with no module class; addModuleViews then leaves that module's view
     * out of the container.
     */
    private Fragment createFragment(String key){
        Fragment f = null;
        if("wallet".equals(key)){
            f = new WalletModule();
        }else if("exchange".equals(key)){
            f = new ExchangeModule();
        }else if("fav_events".equals(key)){
            f = new FavoriteEventsModule();
        }else if("fav_tp_items".equals(key)){
            f = new HomeModuleFragmentFavTpItems();
        }else if("main_items".equals(key)){
            f = new HomeModuleFragmentItemRecipes();
        }else if("personal_raids".equals(key)){
            f = new RaidsModule();
        }else if("fav_achievements".equals(key)){
            f = new HomeModuleFragmentFavAchievements();
        } else if("tp_delivery".equals(key)){
            f = new HomeModuleFragmentTpDelivery();
        }
        return f;
    }

    /**
     * Searches linearly for the key's position. An unknown key or a zero resource falls back to
     * the key itself, so "foo" yields "foo".
     */
    public static String getModuleName(Context context, String key){
        int index = -1;
        for(int k = 0; k < MODULE_KEYS.length; k++){
            if(MODULE_KEYS[k].equals(key)){
                index = k;
                break;
            }
        }
        if(index != -1 && MODULE_NAME_RES[index] != 0){
            return context.getString(MODULE_NAME_RES[index]);
        }else return key; //Platzhalter - Nicht umgesetzte Module. Bitte MODULE_KEYS-Liste ergänzen.
    }

    private void addModuleViews(){
        container.removeAllViews();
        for(int k = 0; k < enabledModules.size(); k++){
            //Der View: Ein parent FrameLayout vor dem Fragment
            HomeModuleView mv = new HomeModuleView(activity);
            // Gives the view the fixed id for this key. An enabled key without an id throws
            // IllegalArgumentException here, before any fragment is made.
            mv.setViewId(enabledModules.get(k));
            moduleViews.add(mv);

            //Das Fragment: add(id, fragment)
            Fragment f = createFragment(enabledModules.get(k));
            if(f != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // commit only schedules the transaction. The view added to the container below is
                // therefore in the hierarchy by the time the fragment manager looks up mv's id.
                ft.add(mv.getId(), f);
                ft.commit();
                fragments.add(f);
                container.addView(mv);
            }
        }
        if(emptyView != null){
            // Visibility depends on the number of enabled keys, not on how many fragments were
            // actually added.
            emptyView.setVisibility(enabledModules.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void loadModuleLists(){
        // Both lists are used as returned, and new keys are appended to the hidden list in place.
        enabledModules = UserDataStore.getInstance().getVisibleModules();
        hiddenModules = UserDataStore.getInstance().getHiddenModules();

        boolean refreshHidden = false;
        for(String key : MODULE_KEYS){
            // A module known here but stored in neither list starts out hidden. With stored
            // visible [wallet] and hidden [], the other seven keys are appended to hidden and
            // saved.
            if(!enabledModules.contains(key) && !hiddenModules.contains(key)){
                hiddenModules.add(key);
                refreshHidden = true;
            }
        }
        // Writes back only when something was added.
        if(refreshHidden){
            UserDataStore.getInstance().setHiddenModules(hiddenModules);
        }
    }

    /**
     * Nur nach der Modulverwaltung aufrufen.
     */
    public void refresh(){
        removeFragments();
        loadModuleLists();
        addModuleViews();
    }

    public void sendUpdateBroadcast(){
        Intent intent = new Intent("de.garrodex.gw2workbench.UPDATE_HOME_MODULES");
        // Sends the UPDATE_HOME_MODULES action through the app-local broadcast manager, using the
        // application context rather than the activity.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }

}
