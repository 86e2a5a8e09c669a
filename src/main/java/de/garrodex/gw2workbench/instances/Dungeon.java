/*
 * Reads one dungeon's localized name, localized description and list of levels from a JSON object;
 * DungeonCatalog matches player levels against that list.
 */
package de.garrodex.gw2workbench.instances;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dungeon {
    
    private List<Integer> levels = new ArrayList<>();
    private String name;
    private String description;
    
    public Dungeon(JSONObject dungeon, String locale) {
        
        // A null object leaves the name and description null and the level list empty.
        if (dungeon != null) {
            
            dungeon.optInt("id", -1);
            // Locale-specific keys fall back to the English key, then to an empty string.
            name = dungeon.optString("name_" + locale, dungeon.optString("name_en", ""));
            description = dungeon.optString("description_" + locale, dungeon.optString("description_en", ""));
            JSONArray levelArr = dungeon.optJSONArray("levels");
            if (levelArr != null) {
                for (int i = 0; i < levelArr.length(); i++) {
                    // Missing, negative or non-numeric entries come back as -1 or below and are
                    // dropped, so the list holds only values of zero or more; for example, [30,
                    // -1, "x", 40] gives [30, 40].
                    int level = levelArr.optInt(i, -1);
                    if (level >= 0) {
                        levels.add(level);
                    }
                }
            }
            
        }
        
    }
    
    public String getDescription() {
        return description;
    }
    
    public List<Integer> getLevels() {
        return levels;
    }
    
    public String getName() {
        return name;
    }

}
