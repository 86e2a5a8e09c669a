/*
 * Holds one map as a polyline feature with its id, name, level range, default floor and optional
 * label point, all read from a properties object with fallbacks. Each of these fields, along with
 * the parent's own check, takes part in equals and hashCode.
 */
package de.garrodex.gw2workbench.api.map

import org.osmdroid.util.GeoPoint
import org.json.JSONObject

class MapMap(geometry: JSONObject, properties: JSONObject): PolylineFeature(geometry) {
    val id: Int = properties.optInt("id", 0)
    val name: String = properties.optString("name", "")

    private val minLevel: Int = properties.optInt("minLevel", 1)
    private val maxLevel: Int = properties.optInt("maxLevel", 80)
    private val defaultFloor: Int = properties.optInt("defaultFloor", 0)

    /**
     * Stays null when the key is absent; otherwise index 1 becomes the latitude and index 0 the
     * longitude, so [12.5, -3.0] gives latitude -3.0 and longitude 12.5, and a missing index reads
     * as NaN.
     */
    private val labelCoord: GeoPoint? = properties.optJSONArray("labelCoord")?.let {
        GeoPoint(it.optDouble(1), it.optDouble(0))
    }
    
    override val title: String
        get() = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        other as MapMap

        if (id != other.id) return false
        if (name != other.name) return false
        if (minLevel != other.minLevel) return false
        if (maxLevel != other.maxLevel) return false
        if (defaultFloor != other.defaultFloor) return false
        if (labelCoord != other.labelCoord) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id
        result = 31 * result + name.hashCode()
        result = 31 * result + minLevel
        result = 31 * result + maxLevel
        result = 31 * result + defaultFloor
        result = 31 * result + (labelCoord?.hashCode() ?: 0)
        return result
    }
}
