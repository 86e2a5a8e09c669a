/*
 * A polygon region whose descriptive fields come from a JSON properties object, with defaults for
 * missing keys. Its title is the region name.
 */
package de.garrodex.gw2workbench.api.map;

import org.osmdroid.util.GeoPoint;

import org.json.JSONObject;

class RegionFeature(geometry: JSONObject, properties: JSONObject) :
    PolylineFeature(geometry) {
    override val title: String
        get() = name
    val id = properties.optInt("id", 0)
    val name = properties.optString("name", "")
    val chatLink = properties.optString("chatLink", "")
    val level = properties.optInt("level", 0)
    val labelCoord = properties.optJSONArray("labelCoord")?.let {
        // Element 1 becomes the latitude and element 0 the longitude; without a "labelCoord" array
        // the value is null.
        GeoPoint(it.optDouble(1), it.optDouble(0))
    }
    val regionName = properties.optString("regionName", "")
    val mapName = properties.optString("mapName", "")
    val mapMinLevel = properties.optInt("mapMinLevel", 1)
    val mapMaxLevel = properties.optInt("mapMaxLevel", 80)

    /**
     * regionName, mapName and the map level bounds do not take part in equality, so regions that
     * differ only in these fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegionFeature) return false
        if (!super.equals(other)) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (chatLink != other.chatLink) return false
        if (level != other.level) return false
        if (labelCoord != other.labelCoord) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id
        result = 31 * result + name.hashCode()
        result = 31 * result + chatLink.hashCode()
        result = 31 * result + level
        // A null labelCoord adds 0, which keeps the hash in step with the null-safe comparison in
        // equals.
        result = 31 * result + (labelCoord?.hashCode() ?: 0)
        return result
    }
}
