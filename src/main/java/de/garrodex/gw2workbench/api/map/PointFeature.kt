/*
 * Base for map features stored as one point read from a JSON geometry; subclasses supply the
 * marker, and equality adds the point to the class check.
 */
package de.garrodex.gw2workbench.api.map;

import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker;

import org.osmdroid.util.GeoPoint;

import org.json.JSONObject;

abstract class PointFeature(geometry: JSONObject) : MapFeature() {
    // The point takes the two coordinate values in reverse order.
    val point: GeoPoint = geometry.optJSONArray("coordinates").let {
        val lat = it?.optDouble(0) ?: 0.0
        val lon = it?.optDouble(1) ?: 0.0
        GeoPoint(lon, lat)
    }

    abstract fun getMarker(): PoiMarker

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointFeature) return false
        if (!super.equals(other)) return false

        if (point != other.point) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the class hash with the point, so it agrees with equals.
        var result = super.hashCode()
        result = 31 * result + point.hashCode()
        return result
    }
}
