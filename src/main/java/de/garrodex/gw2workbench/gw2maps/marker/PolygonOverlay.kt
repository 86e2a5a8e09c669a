package de.garrodex.gw2workbench.gw2maps.marker

import android.graphics.Color
import de.garrodex.gw2workbench.gw2maps.MapCoordinates
import de.garrodex.gw2workbench.gw2maps.floorsFromJson
import org.json.JSONObject

/**
 * An outlined area in map coordinates, shown on the listed floors.
 */
class PolygonOverlay(
    val strokeColor: Int,
    val fillColor: Int,
    val floors: List<Int>,
    val points: List<MapCoordinates>
) {
    /**
     * Reads an area of the event data: {"stroke": "#rrggbb", "fill": "#aarrggbb", "floors": [int],
     * "points": [{"x": .., "y": ..}, ...]}.
     */
    constructor(json: JSONObject) : this(
        Color.parseColor(json.optString("stroke", "#c62828")),
        Color.parseColor(json.optString("fill", "#00000000")),
        floorsFromJson(json.optJSONArray("floors")),
        MapCoordinates.listFromJson(json.optJSONArray("points"))
    )
}
