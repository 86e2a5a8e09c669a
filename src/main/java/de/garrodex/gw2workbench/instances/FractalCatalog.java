/*
 * Parses a JSON document into Fractal objects and answers lookups by level, daily id, recommended
 * id and id, each by a linear scan over the parsed list. findByLevel memoizes hits in a
 * SparseArray keyed by level, and getAreaId builds on that lookup. getLevelCount memoizes a total,
 * using -1 to mark it as not yet computed. Both caches fill lazily and are never cleared; the
 * fractal list is only filled in the constructor.
 */
package de.garrodex.gw2workbench.instances;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FractalCatalog {

    private List<Fractal> fractals = new ArrayList<>();
    private SparseArray<Fractal> levelCache = new SparseArray<>();
    private int version;
    private int cachedLevelCount = -1;

    /**
     * Maps a level to a tier in blocks of 25: 1–25 gives 1, 26–50 gives 2, 51–75 gives 3, and
     * anything else gives 4, including 0, negative values and values above 75. For example, 60
     * gives 3.
     */
    public static int tierForLevel(final int level) {

        if (level > 0 && level <= 25) {
            return 1;
        } else if (level > 25 && level <= 50) {
            return 2;
        } else if (level > 50 && level <= 75) {
            return 3;
        } else {
            return 4;
        }

    }

    public FractalCatalog(String data, String locale) {
        // Null data gives an empty catalog. JSON that fails to parse is printed and also leaves
        // the catalog empty, with version 0.
        if (data != null) {
            try {

                JSONObject fractalsObj = new JSONObject(data);
                version = fractalsObj.optInt("version");
                JSONArray fractalsJsonArray = fractalsObj.optJSONArray("data");
                if (fractalsJsonArray != null) {
                    for (int i = 0; i < fractalsJsonArray.length(); i++) {
                        JSONObject fractalJSONObject = fractalsJsonArray.optJSONObject(i);
                        if (fractalJSONObject != null) {
                            fractals.add(new Fractal(fractalJSONObject, locale));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the fractal that holds the level, then returns the area id at the same position as
     * that level. With levels [3, 27] and area ids [10, 11], level 27 gives 11. Returns 0 when no
     * fractal holds the level.
     */
    public int getAreaId(final int level) {
        Fractal fractal = findByLevel(level);
        if (fractal != null) {

            int index = fractal.getLevels().indexOf(level);
            if (index >= 0) {
                return fractal.getAreaIds().get(index);
            }

        }
        return 0;
    }

    /**
     * Returns a list of all unique levels of the fractals matching the daily ids provided in {@code instanceDailyIds}.
     *
     * @param instanceDailyIds a list of daily ids
     * @return a list of all unique levels for the daily ids provided in {@code instanceDailyIds}
     */
    public List<Integer> findLevelsByIds(final List<Integer> instanceDailyIds) {

        List<Integer> levels = new ArrayList<>();

        if (instanceDailyIds != null) {

            for (Integer instanceDailyId : instanceDailyIds) {

                for (Fractal fractal : fractals) {
                    if (fractal.getDailyIds().contains(instanceDailyId)) {
                        for (Integer level : fractal.getLevels()) {
                            // Checking before adding keeps each level once, in the order it was
                            // first met across the ids and fractals.
                            if (!levels.contains(level)) {
                                levels.add(level);
                            }
                        }

                    }
                }

            }

        }

        return levels;

    }

    /**
     * Unlike findLevelsByIds, this needs a non-null list. Each id maps to the first fractal that
     * lists it. A fractal reached through several ids is added once; the test uses equals, which
     * Fractal does not override, so it compares by identity.
     */
    public List<Fractal> findFractalsByIds(List<Integer> instanceDailyIds) {

        List<Fractal> fractals = new ArrayList<>();
        for (Integer instanceDailyId : instanceDailyIds) {

            Fractal fractal = findByDailyId(instanceDailyId);
            if (fractal != null && !fractals.contains(fractal)) {
                fractals.add(fractal);
            }

        }
        return fractals;

    }

    /**
     * Returns the first fractal in catalog order whose daily ids include id, or null; the int is
     * boxed, so the match is by value.
     */
    public Fractal findByDailyId(int id) {
        for (Fractal fractal : fractals) {
            if (fractal.getDailyIds().contains(id)) {
                return fractal;
            }
        }
        return null;
    }

    /**
     * Returns the first fractal with this id, or null.
     */
    public Fractal findById(int id) {
        for (Fractal fractal : fractals) {
            if (fractal.getId() == id) {
                return fractal;
            }
        }
        return null;
    }

    /**
     * On a cache miss every fractal is scanned and each match overwrites the entry, so when
     * several fractals hold the level, the last one in catalog order is cached and returned. A
     * level that no fractal holds stores nothing, is scanned again on every call and returns null.
     */
    public Fractal findByLevel(final int level) {
        if (levelCache.get(level) == null) {
            for (Fractal fractal : fractals) {
                if (fractal.getLevels().contains(level)) {
                    levelCache.put(level, fractal);
                }
            }
        }
        return levelCache.get(level);
    }

    /**
     * For each recommended id, every fractal that lists it adds the level at the same position in
     * its recommendedLevels, and duplicates are kept. With recommendedIds [5, 9] and
     * recommendedLevels [40, 75], id 9 adds 75. A null argument gives an empty list.
     */
    public List<Integer> getRecommendedLevels(List<Integer> recommendedIds) {
        List<Integer> recommendedLevels = new ArrayList<>();
        if (recommendedIds != null) {
            for (Integer rid : recommendedIds) {
                for (Fractal fractal : fractals) {
                    if (fractal.getRecommendedIds().contains(rid)) {
                        List<Integer> recLevels = fractal.getRecommendedLevels();
                        // contains has just matched, so this finds the first position of rid.
                        int index = fractal.getRecommendedIds().indexOf(rid);
                        if (index >= 0) {
                            recommendedLevels.add(recLevels.get(index));
                        }
                    }
                }
            }
        }
        return recommendedLevels;
    }

    /**
     * Sums the sizes of all level lists once; a level listed by two fractals is counted twice.
     */
    public int getLevelCount() {
        // -1 marks the total as not yet computed; an empty catalog caches 0.
        if (cachedLevelCount < 0) {
            cachedLevelCount = 0;
            for (final Fractal fractal : fractals) {
                cachedLevelCount += fractal.getLevels().size();

            }
        }
        return cachedLevelCount;
    }

    public int getVersion() {
        return version;
    }
}
