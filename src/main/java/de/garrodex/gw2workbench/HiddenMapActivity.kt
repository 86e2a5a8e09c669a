/*
 * Shows the Tyria tile map in an osmdroid MapView and lets the user tap points on it. A single tap
 * converts the point with toMapCoordinates, writes its x and y into two text views, copies them to
 * the clipboard as a small JSON object and drops a marker at the tapped spot. All tap handling
 * runs through one MapEventsReceiver that is wrapped in a MapEventsOverlay on the map.
 */
package de.garrodex.gw2workbench

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import de.garrodex.gw2workbench.gw2maps.MapViewLifecycleDelegate
import de.garrodex.gw2workbench.gw2maps.TyriaTileSource
import de.garrodex.gw2workbench.gw2maps.MapExtensionsKt.setupDefaultMapView
import de.garrodex.gw2workbench.gw2maps.MapCoordinates.Companion.toMapCoordinates

import org.osmdroid.views.MapView

class HiddenMapActivity : AppCompatActivity() {

    private var mapView: MapView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The osmdroid configuration is loaded before setContentView inflates the MapView, so the
        // view is built with the loaded settings.
        org.osmdroid.config.Configuration.getInstance().load(
            applicationContext,
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
        )

        setContentView(R.layout.activity_hidden_map)

        val map = findViewById<MapView>(R.id.map)
        mapView = map

        mapView?.setTileSource(TyriaTileSource())

        mapView?.let { MapViewLifecycleDelegate(lifecycle, it) }
        mapView?.let { setupDefaultMapView(it) }

        mapView?.let { view ->
            val overlay = object : org.osmdroid.events.MapEventsReceiver {
                @SuppressLint("SetTextI18n")
                override fun singleTapConfirmedHelper(p: org.osmdroid.util.GeoPoint?): Boolean {
                    // Returning false leaves a tap without a position unconsumed, so other
                    // overlays can still handle it.
                    if (p == null) {
                        return false
                    } else {
                        val pointL = toMapCoordinates(p)
                        findViewById<TextView>(R.id.text_point_x)?.text = pointL.x.toString()
                        findViewById<TextView>(R.id.text_point_y)?.text = pointL.y.toString()

                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip has an empty label, and its text holds the same x and y values
                        // that were just shown in the text views.
                        val clip = ClipData.newPlainText(
                            "",
                            "{\"x\": ${pointL.x}, \"y\": ${pointL.y}}"
                        )
                        clipboard.setPrimaryClip(clip)

                        // Every tap adds another marker and none is ever removed, so markers pile
                        // up over the session. A null info window means tapping a marker opens no
                        // bubble.
                        mapView?.overlays?.let { overlays ->
                            overlays.add(
                                org.osmdroid.views.overlay.Marker(mapView)
                                    .apply {
                                        position = p
                                        setInfoWindow(null)
                                    }
                            )
                        }
                        // The map is redrawn so that the new marker shows up at once.
                        mapView?.invalidate()
                        return true
                    }
                }

                // Long presses are never consumed.
                override fun longPressHelper(p: org.osmdroid.util.GeoPoint?) = false

            }

            view.overlays?.add(org.osmdroid.views.overlay.MapEventsOverlay(overlay))
        }
    }


}
