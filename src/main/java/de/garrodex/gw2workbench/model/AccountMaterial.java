package de.garrodex.gw2workbench.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account material storage (/account/materials) as item stacks; each entry is
 * {id, category, count}, the category is not kept. Null entries are skipped.
 */
public class AccountMaterial extends ArrayList<ItemCount> {

    public AccountMaterial(JSONArray jsonArray) {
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
