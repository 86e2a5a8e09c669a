package de.garrodex.gw2workbench.gw2maps.marker

import de.garrodex.gw2workbench.gw2maps.MapCoordinates
import de.garrodex.gw2workbench.gw2maps.floorsFromJson
import org.json.JSONObject

/**
 * A point of interest in map coordinates, drawn with the drawable named iconResName ("" or an
 * unknown name gives the generic marker) and an optional small label, shown on the listed floors.
 */
class PoiMarker @JvmOverloads constructor(
    val coordinates: MapCoordinates,
    val iconResName: String,
    val smallText: String = "",
    val floors: List<Int> = listOf(1)
) {
    /** Icon scale by zoom level; null draws at full size. */
    var scaleFunction: ((Double) -> Double)? = null

    /** The object the marker stands for, e.g. the map feature it was made from. */
    var attachment: Any? = null

    /**
     * Reads a location of the event data: {"x": .., "y": .., "icon": drawable name,
     * "text": small label, "floors": [int]}.
     */
    constructor(json: JSONObject) : this(
        MapCoordinates.fromJson(json),
        json.optString("icon", ""),
        json.optString("text", ""),
        floorsFromJson(json.optJSONArray("floors"))
    )
}
