package de.garrodex.gw2workbench.gw2maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import de.garrodex.gw2workbench.helper.WikiMapHelper
import de.garrodex.gw2workbench.listeners.Event
import org.osmdroid.config.Configuration
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline

/**
 * The game map with the positions, areas and paths of events. Events passed before the view
 * exists are kept and drawn once it is created.
 */
class Gw2MapFragment : Fragment() {
    private var mapView: MapView? = null
    private val shownEvents = mutableListOf<Event>()
    private var zoomEvent: Event? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context))
        val map = MapView(context)
        map.setMultiTouchControls(true)
        map.isHorizontalMapRepetitionEnabled = false
        map.isVerticalMapRepetitionEnabled = false
        // The game's own map tiles are not part of this screen yet; no tiles are fetched from
        // other hosts.
        map.setUseDataConnection(false)
        map.minZoomLevel = 3.0
        map.maxZoomLevel = 8.0
        map.controller.setZoom(3.0)
        mapView = map
        shownEvents.forEach { addOverlays(map, it) }
        zoomEvent?.let { zoomToEvent(it) }
        return map
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDetach()
        mapView = null
        super.onDestroyView()
    }

    /**
     * Draws the event's markers, areas and paths.
     */
    fun showEventIcon(event: Event) {
        shownEvents.add(event)
        mapView?.let { addOverlays(it, event) }
    }

    /**
     * Centres the map on the event's markers, zoomed so that all of them are visible.
     */
    fun zoomToEvent(event: Event) {
        zoomEvent = event
        val map = mapView ?: return
        val points = event.locations.map { toGeoPoint(it.coordinates) }
        when {
            points.size == 1 -> {
                map.controller.setZoom(6.0)
                map.controller.setCenter(points[0])
            }
            points.size > 1 -> map.post {
                map.zoomToBoundingBox(BoundingBox.fromGeoPoints(points).increaseByScale(1.5f), false)
            }
        }
    }

    private fun addOverlays(map: MapView, event: Event) {
        event.polygons.forEach { polygonOverlay ->
            map.overlays.add(Polygon(map).apply {
                points = polygonOverlay.points.map { toGeoPoint(it) }
                fillPaint.color = polygonOverlay.fillColor
                outlinePaint.color = polygonOverlay.strokeColor
            })
        }
        event.polylines.forEach { polylineOverlay ->
            map.overlays.add(Polyline(map).apply {
                setPoints(polylineOverlay.points.map { toGeoPoint(it) })
                outlinePaint.color = polylineOverlay.color
            })
        }
        event.locations.forEach { poiMarker ->
            map.overlays.add(Marker(map).apply {
                position = toGeoPoint(poiMarker.coordinates)
                icon = WikiMapHelper.instance.createMarkerDrawable(map.context, poiMarker)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                title = event.name
            })
        }
        map.invalidate()
    }

    companion object {
        @JvmStatic
        fun newInstance(selectionEnabled: Boolean): Gw2MapFragment {
            return Gw2MapFragment().apply {
                arguments = Bundle().apply { putBoolean("selectionEnabled", selectionEnabled) }
            }
        }

        /**
         * The inverse of MapCoordinates.toMapCoordinates.
         */
        fun toGeoPoint(coordinates: MapCoordinates): GeoPoint {
            val tileSystem = MapView.getTileSystem()
            return GeoPoint(
                tileSystem.getLatitudeFromY01(coordinates.y / MapCoordinates.MAP_SIZE, true),
                tileSystem.getLongitudeFromX01(coordinates.x / MapCoordinates.MAP_SIZE, true)
            )
        }
    }
}
