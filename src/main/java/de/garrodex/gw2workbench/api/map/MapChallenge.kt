/*
 * Builds a point feature for one map challenge from a geometry object and a properties object,
 * reading each property with a fallback and turning the point into a map marker. Equality rests on
 * the parent's check plus challengeId only.
 */
package de.garrodex.gw2workbench.api.map

import de.garrodex.gw2workbench.gw2maps.MapCoordinates
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker
import org.json.JSONObject

class MapChallenge(geometry: JSONObject, properties: JSONObject): PointFeature(geometry) {
    /**
     * Read from the key "challangeId" as written; a missing key gives an empty string, which then
     * also serves as the title.
     */
    val challengeId: String = properties.optString("challangeId", "")
    
    private val regionName: String = properties.optString("regionName", "")
    private val mapName: String = properties.optString("mapName", "")
    private val mapMinLevel: Int = properties.optInt("mapMinLevel", 1)
    private val mapMaxLevel: Int = properties.optInt("mapMaxLevel", 80)
    
    override val title: String
        get() = challengeId

    override fun getMarker() = PoiMarker(MapCoordinates.toMapCoordinates(point), "map_challenge")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        other as MapChallenge

        if (challengeId != other.challengeId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + challengeId.hashCode()
        return result
    }
}
