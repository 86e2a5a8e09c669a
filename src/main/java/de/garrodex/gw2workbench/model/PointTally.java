/*
 * Holds a count and a points total read from JSON; a null object or a missing key leaves the value
 * at 0.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

public class PointTally {
    private int count;
    private int points;

    public PointTally(JSONObject json) {
        if (json != null) {


            count = json.optInt("count");
            points = json.optInt("points");
        }
    }

    public int getCount() {
        return count;
    }

    public int getPoints() {
        return points;
    }

}
