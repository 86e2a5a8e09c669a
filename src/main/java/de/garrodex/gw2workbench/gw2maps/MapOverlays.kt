package de.garrodex.gw2workbench.gw2maps

import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker
import de.garrodex.gw2workbench.gw2maps.marker.PolygonOverlay
import de.garrodex.gw2workbench.gw2maps.marker.PolylineOverlay
import org.osmdroid.views.overlay.Overlay

/**
 * What the map shows, as published by MapObjectStore: the markers without the selection, paths,
 * areas, other osmdroid overlays and the selected marker, if any.
 */
class MapOverlays(
    val markers: List<PoiMarker>,
    val polylines: List<PolylineOverlay>,
    val polygons: List<PolygonOverlay>,
    val overlays: List<Overlay>,
    val selected: PoiMarker?
)
