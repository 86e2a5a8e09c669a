/*
 * Wraps one landmark as a point feature from a geometry and a properties object, and makes a
 * marker for it that carries the landmark and its floor. Equality and hashing use the parent's
 * result plus id, name and chatLink.
 */
package de.garrodex.gw2workbench.api.map

import de.garrodex.gw2workbench.gw2maps.MapCoordinates
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker
import org.json.JSONObject

class MapLandmark(geometry: JSONObject, properties: JSONObject): PointFeature(geometry) {
    val id: Int = properties.optInt("id", 0)
    val name: String = properties.optString("name")
    /**
     * A missing floor defaults to 1; the value is not part of equals or hashCode.
     */
    val floor: Int = properties.optInt("floor", 1)
    
    val chatLink: String = properties.optString("chatLink")
    
    val regionName: String = properties.optString("regionName", "")
    val mapName: String = properties.optString("mapName", "")
    val mapMinLevel: Int = properties.optInt("mapMinLevel", 1)
    val mapMaxLevel: Int = properties.optInt("mapMaxLevel", 80)
    
    override val title: String
        get() = name

    override fun getMarker(): PoiMarker {
        // The single floor becomes a one-element floors list, for example [1] when the property is
        // missing, and the marker's attachment points back to this landmark.
        val pMarker = PoiMarker(MapCoordinates.toMapCoordinates(point), "map_landmark", floors = listOf(floor))
        pMarker.attachment = this
        return pMarker
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        other as MapLandmark

        if (id != other.id) return false
        if (name != other.name) return false
        if (chatLink != other.chatLink) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id
        result = 31 * result + name.hashCode()
        result = 31 * result + chatLink.hashCode()
        return result
    }
}
