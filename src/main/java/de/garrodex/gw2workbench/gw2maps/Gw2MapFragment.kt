/*
 * Hosts an osmdroid MapView over the game's tile source and keeps its drawn objects in step with
 * an activity-scoped MapViewModel2. Scroll and zoom events send the visible bounds to the view
 * model. Successful object loads go into its MapObjectStore, and each state the store publishes is
 * turned into osmdroid overlays by drawMapObjects. The fragment tracks which overlays it added, so
 * each redraw swaps out only those. zoomToEvent and selectMapObject may be called before the view
 * exists; the event zoom is remembered and applied once the map is built.
 */
package de.garrodex.gw2workbench.gw2maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import de.garrodex.gw2workbench.api.map.MapFeature
import de.garrodex.gw2workbench.api.map.PointFeature
import de.garrodex.gw2workbench.api.map.PolylineFeature
import de.garrodex.gw2workbench.gw2maps.marker.IconOverlay
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker
import de.garrodex.gw2workbench.gw2maps.marker.PolygonOverlay
import de.garrodex.gw2workbench.helper.WikiMapHelper
import de.garrodex.gw2workbench.listeners.Event
import de.garrodex.gw2workbench.model2.ResourceStatus
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline

/**
 * The game map with the positions, areas and paths of events. Events, the map objects of the
 * visible area (waypoints, hearts, ...) and the selection are kept in the MapObjectStore of the
 * activity's MapViewModel2; the map objects are loaded as the map is moved and zoomed.
 */
class Gw2MapFragment : Fragment() {
    private var mapView: MapView? = null
    /**
     * The last event passed to zoomToEvent, kept so that a call made before onCreateView still
     * takes effect.
     */
    private var zoomEvent: Event? = null
    /**
     * Overlays added by drawMapObjects, so that the next redraw removes exactly these and leaves
     * any other overlays of the map in place.
     */
    private val mapObjectOverlays = mutableListOf<Overlay>()
    private var mapOverlays: MapOverlays? = null
    /**
     * Scoped to the activity, so the activity and this fragment share one instance. On first
     * access it reads the flag that newInstance stores; a fragment without arguments makes
     * requireArguments throw.
     */
    private val viewModel: MapViewModel2 by lazy {
        ViewModelProvider(requireActivity()).get(MapViewModel2::class.java).apply {
            setSelectionEnabled(requireArguments().getBoolean("selectionEnabled"))
        }
    }

    /**
     * The floor whose map objects are shown, 1 until one is chosen.
     */
    var currentFloor: Int
        get() = viewModel.zoomLevelLiveData.value ?: 1
        set(value) = viewModel.setZoomLevel(value)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // osmdroid's configuration is loaded before the MapView is created, so the new view uses
        // it.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context))
        val map = MapView(context)
        map.setMultiTouchControls(true)
        // Repetition is off because the continent square covers the world once; copies of it would
        // show beside it.
        map.isHorizontalMapRepetitionEnabled = false
        map.isVerticalMapRepetitionEnabled = false
        map.setTileSource(TyriaTileSource())
        // The highest zoom, 8, matches the top level that TyriaTileSource serves.
        map.minZoomLevel = 3.0
        map.maxZoomLevel = 8.0
        map.controller.setZoom(3.0)
        mapView = map
        // Applies an event zoom requested while no view existed.
        zoomEvent?.let { zoomToEvent(it) }
        map.addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?): Boolean {
                viewModel.updateBoundingBox(map.boundingBox)
                return false
            }

            override fun onZoom(event: ZoomEvent?): Boolean {
                // A zoom changes both the level and the visible area, so both are reported; a
                // scroll reports only the area.
                viewModel.onZoomChanged(map.zoomLevelDouble)
                viewModel.updateBoundingBox(map.boundingBox)
                return false
            }
        })
        return map
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view here is the MapView returned by onCreateView, so the cast holds.
        MapViewLifecycleDelegate(viewLifecycleOwner.lifecycle, view as MapView)
        val store = viewModel.mapObjectStore
        // Only a successful result with data reaches the store; loading and error results leave
        // the objects already drawn.
        viewModel.mapObjectsLiveData.observe(viewLifecycleOwner) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS && resource.data != null) {
                store.setMapObjects(resource.data)
                store.publishState()
            }
        }
        store.state.observe(viewLifecycleOwner) {
            mapOverlays = it
            drawMapObjects()
        }
        // currentFloor reads this LiveData, so any change redraws the markers filtered by the new
        // floor.
        viewModel.zoomLevelLiveData.observe(viewLifecycleOwner) { drawMapObjects() }
    }

    /**
     * Selects a feature, e.g. a search result, and moves the map to it.
     */
    fun selectMapObject(feature: MapFeature) {
        // A local copy, because mapView may become null. Without a view only the selection below
        // happens.
        val map = mapView
        if (map != null) {
            when (feature) {
                is PointFeature -> {
                    // Zooms in to at least 7 and never zooms out: level 5 becomes 7, level 8 stays
                    // 8.
                    map.controller.setZoom(maxOf(map.zoomLevelDouble, 7.0))
                    map.controller.animateTo(feature.point)
                }
                is PolylineFeature -> if (feature.points.isNotEmpty()) {
                    // An empty path is skipped and leaves the map where it is.
                    MapExtensionsKt.zoomOn(map.controller, feature.points, true)
                }
            }
        }
        // The selection is made even when there is no map view.
        viewModel.selectObject(feature)
    }

    /**
     * Replaces the drawn map objects: areas, paths, the markers of the current floor and the
     * selected marker on top. A tap on a marker selects its feature when selection is enabled.
     */
    private fun drawMapObjects() {
        val map = mapView ?: return
        val state = mapOverlays ?: return
        // The previous set is removed before the new one is built, so objects never pile up.
        map.overlays.removeAll(mapObjectOverlays)
        mapObjectOverlays.clear()
        state.polygons.forEach { mapObjectOverlays.add(toPolygon(map, it)) }
        state.polylines.forEach { polylineOverlay ->
            mapObjectOverlays.add(Polyline(map).apply {
                setPoints(polylineOverlay.points.map { toGeoPoint(it) })
                outlinePaint.color = polylineOverlay.color
            })
        }
        mapObjectOverlays.addAll(state.overlays)
        val floor = currentFloor
        // Only markers whose floors include the current floor are drawn. Areas, paths and the
        // selected marker are not filtered by floor.
        state.markers.filter { floor in it.floors }.forEach { mapObjectOverlays.add(toIconOverlay(map, it)) }
        // Added last, so the selected marker is drawn above everything else.
        state.selected?.let { mapObjectOverlays.add(toIconOverlay(map, it)) }
        // The list order is the drawing order: areas, paths, other overlays, markers, then the
        // selection.
        map.overlays.addAll(mapObjectOverlays)
        map.invalidate()
    }

    private fun toPolygon(map: MapView, polygonOverlay: PolygonOverlay) = Polygon(map).apply {
        points = polygonOverlay.points.map { toGeoPoint(it) }
        fillPaint.color = polygonOverlay.fillColor
        outlinePaint.color = polygonOverlay.strokeColor
    }

    private fun toIconOverlay(map: MapView, poiMarker: PoiMarker) = IconOverlay(map).apply {
        position = toGeoPoint(poiMarker.coordinates)
        icon = WikiMapHelper.instance.createMarkerDrawable(map.context, poiMarker)
        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
        // No info window, so a tap shows no bubble.
        setInfoWindow(null)
        poiMarker.scaleFunction?.let { scaleFunction = it }
        // A marker whose attachment is not a MapFeature, or any marker while selection is
        // disabled, gets a listener that returns true; the tap is consumed and nothing happens.
        val feature = poiMarker.attachment as? MapFeature
        setOnMarkerClickListener(
            if (feature != null && viewModel.isSelectionEnabled) MarkerClickListener(feature, viewModel)
            else Marker.OnMarkerClickListener { _, _ -> true }
        )
    }

    override fun onDestroyView() {
        // After this, mapView is null, so later calls to zoomToEvent, selectMapObject or
        // drawMapObjects skip their map work.
        mapView?.onDetach()
        mapView = null
        super.onDestroyView()
    }

    /**
     * Draws the event's markers, areas and paths.
     */
    fun showEventIcon(event: Event) {
        viewModel.mapObjectStore.addEvent(event)
        // Publishing is what makes the store state observer redraw; addEvent alone changes nothing
        // on screen.
        viewModel.mapObjectStore.publishState()
    }

    /**
     * Centres the map on the event's markers, zoomed so that all of them are visible.
     */
    fun zoomToEvent(event: Event) {
        // Stored before the null check, so onCreateView can apply it later.
        zoomEvent = event
        val map = mapView ?: return
        val points = event.locations.map { toGeoPoint(it.coordinates) }
        when {
            points.size == 1 -> {
                // A single location gets a fixed zoom of 6, centred on it.
                map.controller.setZoom(6.0)
                map.controller.setCenter(points[0])
            }
            // Several locations are fitted by zoomOn. The call is posted to the view's queue, so
            // it runs later on the UI thread. With no locations the map stays as it is.
            points.size > 1 -> map.post { MapExtensionsKt.zoomOn(map.controller, points, false) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(selectionEnabled: Boolean): Gw2MapFragment {
            return Gw2MapFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("selectionEnabled", selectionEnabled)
                }
            }
        }

        /**
         * The inverse of MapCoordinates.toMapCoordinates.
         */
        fun toGeoPoint(coordinates: MapCoordinates): GeoPoint {
            // Continent units become a 0..1 fraction of the world, then latitude and longitude.
            // For example, x = y = 65536 gives 0.5 each, which is latitude 0, longitude 0.
            // GeoPoint takes latitude (from y) first.
            val tileSystem = MapView.getTileSystem()
            return GeoPoint(
                tileSystem.getLatitudeFromY01(coordinates.y / MapCoordinates.MAP_SIZE, true),
                tileSystem.getLongitudeFromX01(coordinates.x / MapCoordinates.MAP_SIZE, true)
            )
        }
    }
}
