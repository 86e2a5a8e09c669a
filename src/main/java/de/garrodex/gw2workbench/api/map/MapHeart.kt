/*
 * Wraps one heart as a point feature read from a geometry and a properties object, and turns it
 * into a marker that carries the heart itself. Two hearts are equal only when the parent's check
 * passes and id, name, level and chatLink all match; the region, map and level-range fields play
 * no part in equality or hashing.
 */
package de.garrodex.gw2workbench.api.map

import de.garrodex.gw2workbench.gw2maps.MapCoordinates
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker
import org.json.JSONObject

class MapHeart(geometry: JSONObject, properties: JSONObject): PointFeature(geometry) {
    val id: Int = properties.optInt("id", 0)
    /**
     * optString without a default yields an empty string for a missing key, so name, level and
     * chatLink are never null.
     */
    val name: String = properties.optString("name")
    private val level: String = properties.optString("level")
    
    val chatLink: String = properties.optString("chatLink")
    
    val regionName: String = properties.optString("regionName", "")
    val mapName: String = properties.optString("mapName", "")
    val mapMinLevel: Int = properties.optInt("mapMinLevel", 1)
    val mapMaxLevel: Int = properties.optInt("mapMaxLevel", 80)
    
    override val title: String
        get() = name

    override fun getMarker(): PoiMarker {
        val pMarker = PoiMarker(MapCoordinates.toMapCoordinates(point), "map_heart_full")
        // The marker keeps a reference back to this heart as its attachment.
        pMarker.attachment = this
        return pMarker
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        other as MapHeart

        if (id != other.id) return false
        if (name != other.name) return false
        if (level != other.level) return false
        if (chatLink != other.chatLink) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id
        result = 31 * result + name.hashCode()
        result = 31 * result + level.hashCode()
        result = 31 * result + chatLink.hashCode()
        return result
    }
}
