/*
 * Parses a JSON document with a version and a data array into Dungeon objects, then answers level
 * queries by scanning them in catalog order. countByLevel and findByLevel apply the same
 * membership test, so for any level the count equals the size of the found list.
 */
package de.garrodex.gw2workbench.instances;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DungeonCatalog {

    private int version;
    private List<Dungeon> dungeons = new ArrayList<>();

    public DungeonCatalog(String data, String locale) {
        // Null data gives an empty catalog. JSON that fails to parse is printed and also leaves
        // the catalog empty, with version 0.
        if (data != null) {
            try {

                JSONObject catalog = new JSONObject(data);
                // A missing or non-numeric version reads as 0.
                version = catalog.optInt("version");

                JSONArray dungeonsJSONArray = catalog.optJSONArray("data");
                if (dungeonsJSONArray != null) {
                    for (int i = 0; i < dungeonsJSONArray.length(); i++) {
                        JSONObject dungeon = dungeonsJSONArray.optJSONObject(i);
                        if (dungeon != null) {
                            dungeons.add(new Dungeon(dungeon, locale));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int countByLevel(int level) {
        int count = 0;
        for (Dungeon dungeon : dungeons) {
            // The int is boxed, so contains compares by value: a dungeon with levels [30, 40]
            // counts for 30 but not for 35.
            if (dungeon.getLevels().contains(level)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list in catalog order. The local list shadows the field of the same name, so
     * the loop reads this.dungeons on purpose.
     */
    public List<Dungeon> findByLevel(int player) {

        List<Dungeon> dungeons = new ArrayList<>();

        for (Dungeon dungeon : this.dungeons) {
            if (dungeon.getLevels().contains(player)) {
                dungeons.add(dungeon);
            }
        }

        return dungeons;

    }

    public int getVersion() {
        return version;
    }

}
