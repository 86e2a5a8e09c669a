/*
 * Holds one region as a polyline feature with id, name, an optional label point and a level range,
 * read from a properties object with fallbacks. Equality and hashing use the parent's check plus
 * id, name and labelCoord, leaving the level range out.
 */
package de.garrodex.gw2workbench.api.map

import org.osmdroid.util.GeoPoint
import org.json.JSONObject

class MapRegion(geometry: JSONObject, properties: JSONObject): PolylineFeature(geometry) {
    val id: Int = properties.optInt("id", 0)
    private val name: String = properties.optString("name", "")

    /**
     * Null without the key; otherwise the array's second entry is the latitude and its first the
     * longitude, because GeoPoint takes latitude first.
     */
    private val labelCoord: GeoPoint? = properties.optJSONArray("labelCoord")?.let {
        GeoPoint(it.optDouble(1), it.optDouble(0))
    }

    private val minLevel: Int = properties.optInt("minLevel", 1)
    private val maxLevel: Int = properties.optInt("maxLevel", 80)
    
    override val title: String
        get() = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        other as MapRegion

        if (id != other.id) return false
        if (name != other.name) return false
        if (labelCoord != other.labelCoord) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id
        result = 31 * result + name.hashCode()
        result = 31 * result + (labelCoord?.hashCode() ?: 0)
        return result
    }

}
