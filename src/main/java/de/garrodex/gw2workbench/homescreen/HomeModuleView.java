/*
 * FrameLayout that holds one home module fragment, filling the parent's width and sized to its
 * content in height.
 */
package de.garrodex.gw2workbench.homescreen;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.garrodex.gw2workbench.R;

public class HomeModuleView extends FrameLayout {

    public HomeModuleView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Assigns the fixed resource id for a module key, which HomeModuleManager then uses as the
     * container id when adding that module's fragment. Each of the eight keys in
     * HomeModuleManager.MODULE_KEYS has its own id, and any other key throws
     * IllegalArgumentException.
     */
    public void setViewId(String key){
        int id;
        if("wallet".equals(key)){
            id = R.id.home_module_view_wallet;
        }else if("exchange".equals(key)){
            id = R.id.home_module_view_exchange;
        }else if("fav_events".equals(key)){
            id = R.id.home_module_view_fav_events;
        }else if("fav_tp_items".equals(key)){
            id = R.id.home_module_view_fav_tp_items;
        }else if("main_items".equals(key)){
            id = R.id.home_module_view_main_items;
        }else if("personal_raids".equals(key)){
            id = R.id.home_module_view_raids;
        }else if("fav_achievements".equals(key)){
            id = R.id.home_module_view_achievements;
        }else if("tp_delivery".equals(key)){
            id = R.id.home_module_view_tp_delivery;
        }else{
            throw new IllegalArgumentException("Hier muss das Home Modul eingetragen werden!");
        }
        setId(id);
    }

}
