package de.garrodex.gw2workbench.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account bank (/account/bank) as item stacks in slot order. Empty slots come as null and
 * are skipped, so an index here is not a bank slot number.
 */
public class Bank extends ArrayList<ItemCount> {

    public Bank(JSONArray jsonArray) {
        if (jsonArray == null)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                add(new ItemCount(jsonObject));
            }
        }
    }
}
