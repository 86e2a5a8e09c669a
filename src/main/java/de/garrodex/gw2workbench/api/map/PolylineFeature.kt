/*
 * Reads a line of GeoPoints from the first ring of a JSON geometry and turns it into a
 * PolygonOverlay for drawing. Equality requires the same subclass and the same points in the same
 * order.
 */
package de.garrodex.gw2workbench.api.map;

import android.graphics.Color;

import de.garrodex.gw2workbench.gw2maps.toMapCoordinates;
import de.garrodex.gw2workbench.gw2maps.marker.PolygonOverlay;

import org.osmdroid.util.GeoPoint;

import org.json.JSONObject;

abstract class PolylineFeature(geometry: JSONObject) : MapFeature() {
    val points = mutableListOf<GeoPoint>().apply {
        val coordinatesArray = geometry.optJSONArray("coordinates")
        // Only coordinates[0] is read, so any further rings are dropped; if it is missing, the
        // list stays empty.
        coordinatesArray?.optJSONArray(0)?.let {
            for (i in 0 until it.length()) {
                // Entries that are not arrays of exactly two values are skipped, and the two
                // values are swapped into the GeoPoint as in PointFeature.
                it.optJSONArray(i)?.takeIf { it.length() == 2 }?.apply {
                    val lat = optDouble(0)
                    val lon = optDouble(1)
                    val point = GeoPoint(lon, lat)
                    add(point)
                }
            }
        }
    }

    fun toOverlay() = PolygonOverlay(
        Color.parseColor("#c62828"),
        Color.parseColor("#00000000"),
        listOf(0),
        points.map { it.toMapCoordinates() }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PolylineFeature) return false
        if (!super.equals(other)) return false

        // List equality compares the points element by element and in order.
        if (points != other.points) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + points.hashCode()
        return result
    }
}
