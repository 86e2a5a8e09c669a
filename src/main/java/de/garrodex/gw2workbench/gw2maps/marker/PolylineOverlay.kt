package de.garrodex.gw2workbench.gw2maps.marker

import android.graphics.Color
import de.garrodex.gw2workbench.gw2maps.MapCoordinates
import de.garrodex.gw2workbench.gw2maps.floorsFromJson
import org.json.JSONObject

/**
 * A path in map coordinates, shown on the listed floors.
 */
class PolylineOverlay(json: JSONObject) {
    /** From "color" ("#rrggbb"). */
    val color: Int = Color.parseColor(json.optString("color", "#c62828"))
    val floors: List<Int> = floorsFromJson(json.optJSONArray("floors"))
    /** From "points": [{"x": .., "y": ..}, ...]. */
    val points: List<MapCoordinates> = MapCoordinates.listFromJson(json.optJSONArray("points"))
}
