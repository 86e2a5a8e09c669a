/*
 * A vista point with properties taken from JSON. getMarker wraps the point in a PoiMarker that
 * points back to this feature, placed on its floor. The title shown is the chat link rather than
 * the name.
 */
package de.garrodex.gw2workbench.api.map;

import de.garrodex.gw2workbench.gw2maps.toMapCoordinates;
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker;

import org.json.JSONObject;

class VistaFeature(geometry: JSONObject, properties: JSONObject) :
    PointFeature(geometry) {
    override val title: String
        get() = chatLink

    /**
     * Each call builds a new marker; setting attachment to this lets a marker be traced back to
     * its feature.
     */
    override fun getMarker(): PoiMarker {
        val gw2MapMapMarker = PoiMarker(
            this.point.toMapCoordinates(),
            "map_vista",
            floors = listOf(floor)
        )
        gw2MapMapMarker.attachment = this
        return gw2MapMapMarker
    }

    /**
     * Properties are read in declaration order during construction; getMarker is a method, so it
     * can use floor even though floor is declared after it.
     */
    val id = properties.optInt("id", 0)
    /**
     * optString without a default still returns an empty string when the key is missing.
     */
    val name = properties.optString("name")
    val floor = properties.optInt("floor", 1)
    val chatLink = properties.optString("chatLink")
    val regionName = properties.optString("regionName", "")
    val mapName = properties.optString("mapName", "")
    val mapMinLevel: Int = properties.optInt("mapMinLevel", 1)
    val mapMaxLevel: Int = properties.optInt("mapMaxLevel", 80)

    /**
     * Equality uses only the point, id, name and chatLink; floor, region, map and level fields are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VistaFeature) return false
        if (!super.equals(other)) return false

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
