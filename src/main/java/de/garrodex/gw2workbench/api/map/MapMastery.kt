/*
 * Wraps one mastery point as a point feature whose title and marker icon both come from its region
 * property. Two masteries are equal when the parent's check passes and id and region match; the
 * region name, map name and level fields are read but not compared.
 */
package de.garrodex.gw2workbench.api.map

import de.garrodex.gw2workbench.gw2maps.MapCoordinates
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker
import org.json.JSONObject

class MapMastery(geometry: JSONObject, properties: JSONObject) : PointFeature(geometry) {
    val id: Int = properties.optInt("id", 0)
    
    private val region: String = properties.optString("region")
    private val regionName: String = properties.optString("regionName", "")
    private val mapName: String = properties.optString("mapName", "")
    private val mapMinLevel: Int = properties.optInt("mapMinLevel", 1)
    private val mapMaxLevel: Int = properties.optInt("mapMaxLevel", 80)
    
    override val title: String
        get() = region

    override fun getMarker(): PoiMarker {
        // Only these four exact region strings get their own icon, so "Desert" picks
        // "ic_mp_pof_map"; any other value, including a missing region, falls back to "ic_mp".
        val icon = when (region) {
            "Maguuma" -> "ic_mp_hot"
            "Tundra" -> "ic_mp_icebrood_map"
            "Tyria" -> "ic_mp_tyria"
            "Desert" -> "ic_mp_pof_map"
            else -> "ic_mp"
        }
        return PoiMarker(MapCoordinates.toMapCoordinates(point), icon)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        other as MapMastery

        if (id != other.id) return false
        if (region != other.region) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id
        result = 31 * result + region.hashCode()
        return result
    }
}
