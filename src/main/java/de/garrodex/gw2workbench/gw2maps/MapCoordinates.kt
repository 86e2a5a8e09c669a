package de.garrodex.gw2workbench.gw2maps

import org.json.JSONArray
import org.json.JSONObject
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * A point in the game's continent coordinates (x to the right, y downwards). The continent square
 * of MAP_SIZE units is laid over the whole Web Mercator world of the map view, so (0, 0) is the
 * north-west corner and (MAP_SIZE, MAP_SIZE) the south-east corner. Written to JSON as
 * {"x": 12.5, "y": 40.0}.
 */
data class MapCoordinates(val x: Double, val y: Double) {

    companion object {
        // 2^17 units cover the continent in both directions
        const val MAP_SIZE = 131072.0

        @JvmStatic
        fun toMapCoordinates(point: GeoPoint): MapCoordinates {
            val tileSystem = MapView.getTileSystem()
            return MapCoordinates(
                tileSystem.getX01FromLongitude(point.longitude, true) * MAP_SIZE,
                tileSystem.getY01FromLatitude(point.latitude, true) * MAP_SIZE
            )
        }

        /**
         * Reads {"x": .., "y": ..}; a missing value gives 0.
         */
        @JvmStatic
        fun fromJson(json: JSONObject) = MapCoordinates(json.optDouble("x", 0.0), json.optDouble("y", 0.0))

        /**
         * Reads an array of {"x": .., "y": ..} objects; other entries are skipped.
         */
        @JvmStatic
        fun listFromJson(array: JSONArray?): List<MapCoordinates> {
            val points = mutableListOf<MapCoordinates>()
            for (i in 0 until (array?.length() ?: 0)) {
                array?.optJSONObject(i)?.let { points.add(fromJson(it)) }
            }
            return points
        }
    }
}

fun GeoPoint.toMapCoordinates() = MapCoordinates.toMapCoordinates(this)

/**
 * Reads a JSON list of floor numbers, e.g. [1, 0]; without one the object is on floor 1 only.
 */
fun floorsFromJson(array: JSONArray?): List<Int> {
    if (array == null) return listOf(1)
    return (0 until array.length()).map { array.optInt(it) }
}
