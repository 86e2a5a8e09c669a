/*
 * Reads one fractal from a JSON object: its id, localized name, the levels it occupies, area ids,
 * a day flag, daily and recommended ids, recommended levels, an image string and its tips.
 * FractalCatalog reads levels and areaIds as parallel lists, pairing the entries at the same
 * position. It reads recommendedIds and recommendedLevels the same way. Every integer array goes
 * through the same filter and keeps only entries of zero or more.
 */
package de.garrodex.gw2workbench.instances;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fractal {

    private int id;
    private String name;
    private List<Integer> levels = new ArrayList<>();
    /**
     * Filled from the JSON key ar and read by position against levels.
     */
    private List<Integer> areaIds = new ArrayList<>();
    private boolean day;
    private List<Integer> dailyIds = new ArrayList<>();
    private List<Integer> recommendedIds = new ArrayList<>();
    private List<Integer> recommendedLevels = new ArrayList<>();
    private String image;
    private List<Tip> tips = new ArrayList<>();

    /**
     * A null object leaves id at 0, name and image null, day false and every list empty.
     */
    public Fractal(JSONObject fractal, String locale) {

        if (fractal != null) {

            id = fractal.optInt("id", 0);
            // Tries name_<locale>, then name_en, then an empty string.
            name = fractal.optString("name_" + locale, fractal.optString("name_en", ""));
            // The levels come from the key level, not levels.
            JSONArray levelsJsonArray = fractal.optJSONArray("level");
            if (levelsJsonArray != null) {
                for (int i = 0; i < levelsJsonArray.length(); i++) {
                    // Missing or non-numeric entries read as -1 and are skipped, like negative
                    // values; for example, [25, -3, "x", 40] gives [25, 40].
                    int level = levelsJsonArray.optInt(i, -1);
                    if (level >= 0) {
                        levels.add(level);
                    }
                }
            }
            JSONArray areasJsonArray = fractal.optJSONArray("ar");
            if (areasJsonArray != null) {
                for (int i = 0; i < areasJsonArray.length(); i++) {
                    int area = areasJsonArray.optInt(i, -1);
                    if (area >= 0) {
                        areaIds.add(area);
                    }
                }
            }
            // A missing day key defaults to true; only a null object leaves the field at Java's
            // false.
            day = fractal.optBoolean("day", true);
            JSONArray dailyIdsJsonArray = fractal.optJSONArray("dailyIds");
            if (dailyIdsJsonArray != null) {
                for (int i = 0; i < dailyIdsJsonArray.length(); i++) {
                    int di = dailyIdsJsonArray.optInt(i, -1);
                    if (di >= 0) {
                        dailyIds.add(di);
                    }
                }
            }
            // Position i here pairs with position i of recommendedLevels when the catalog resolves
            // recommended levels.
            JSONArray recommendedIdsJsonArray = fractal.optJSONArray("recommendedIds");
            if (recommendedIdsJsonArray != null) {
                for (int i = 0; i < recommendedIdsJsonArray.length(); i++) {
                    int di = recommendedIdsJsonArray.optInt(i, -1);
                    if (di >= 0) {
                        recommendedIds.add(di);
                    }
                }
            }
            // Filtered like the other integer arrays; with ids [5, 9] and levels [40, 75], id 9
            // pairs with 75.
            JSONArray recommendedLevelsJsonArray = fractal.optJSONArray("recommendedLevels");
            if (recommendedLevelsJsonArray != null) {
                for (int i = 0; i < recommendedLevelsJsonArray.length(); i++) {
                    int di = recommendedLevelsJsonArray.optInt(i, -1);
                    if (di >= 0) {
                        recommendedLevels.add(di);
                    }
                }
            }
            // A missing image reads as an empty string, not null.
            image = fractal.optString("image", "");
            JSONArray tipsJsonArray = fractal.optJSONArray("tips");
            if (tipsJsonArray != null) {
                for (int i = 0; i < tipsJsonArray.length(); i++) {
                    // Non-object entries are skipped, and each Tip resolves its text with the same
                    // locale.
                    JSONObject tipJSONObject = tipsJsonArray.optJSONObject(i);
                    if (tipJSONObject != null) {
                        tips.add(new Tip(tipJSONObject, locale));
                    }
                }
            }

        }
    }

    /**
     * This getter and the other list getters return the fields themselves, not copies.
     */
    public List<Integer> getAreaIds() {
        return areaIds;
    }

    public List<Integer> getDailyIds() {
        return dailyIds;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<Integer> getLevels() {
        return levels;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getRecommendedIds() {
        return recommendedIds;
    }

    public List<Integer> getRecommendedLevels() {
        return recommendedLevels;
    }

    public List<Tip> getTips() {
        return tips;
    }

    public boolean isDay() {
        return day;
    }

}
