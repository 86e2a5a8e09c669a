/*
 * Runs a floor menu that morphs out of a floating action button and back using a Material
 * container transform, and writes the chosen floor to the map fragment's currentFloor. inflateMenu
 * must run first to find menuView and the four floor buttons; until then, expanding or collapsing
 * stops after the visibility check. While the menu is open the fab is gone and the optional scrim
 * is shown, so a tap outside closes it.
 */
package de.garrodex.gw2workbench.gw2maps

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.transition.MaterialArcMotion
import com.google.android.material.transition.MaterialContainerTransform
import de.garrodex.gw2workbench.R

class FloorChooser(
    private val menuContainer: ViewGroup,
    private val fab: FloatingActionButton,
    private val scrim: View?,
    private val mapFragment: Gw2MapFragment
) {

    private var menuView: View? = null
    private var floor1Button: MaterialButton? = null
    private var floor0Button: MaterialButton? = null
    private var floorMinus1Button: MaterialButton? = null
    private var floorMinus2Button: MaterialButton? = null
    
    init {
        // The scrim is hidden here as well because showFloatingButton returns early, leaving the
        // scrim shown, when the fab is already visible.
        scrim?.setOnClickListener {
            showFloatingButton()
            it.visibility = View.GONE
        }
    }

    /**
     * Picking a floor also collapses the menu back into the fab.
     */
    private fun applyFloor(floor: Int) {
        mapFragment.currentFloor = floor
        showFloatingButton()
    }

    /**
     * Only the button matching currentFloor is checked; for -1 just floorMinus1Button is, and a
     * floor outside 1 to -2 leaves all four unchecked.
     */
    private fun syncFloorButtons() {
        val currentFloor = mapFragment.currentFloor
        floor1Button?.isChecked = currentFloor == 1
        floor0Button?.isChecked = currentFloor == 0
        floorMinus1Button?.isChecked = currentFloor == -1
        floorMinus2Button?.isChecked = currentFloor == -2
    }

    fun showFloatingButton() {
        // The guard keeps a repeated call from starting a second transition when the menu is
        // already closed.
        if (fab.visibility == View.VISIBLE) return

        menuView?.let {
            val transform = MaterialContainerTransform()
            transform.startView = it
            transform.endView = fab
            transform.addTarget(fab)
            transform.setPathMotion(MaterialArcMotion())
            transform.scrimColor = Color.TRANSPARENT
            scrim?.visibility = View.GONE
            // The transition has to begin before the visibility changes below so it can animate
            // them.
            TransitionManager.beginDelayedTransition(mapFragment.view as ViewGroup, transform)
            fab.visibility = View.VISIBLE
            it.visibility = View.GONE
        }
    }

    fun inflateMenu() {
        menuView = LayoutInflater.from(menuContainer.context).inflate(
            R.layout.map_floor_chooser_popup,
            menuContainer,
            true
        ).findViewById(R.id.floor_chooser_menu_view)

        menuView?.let {
            floor1Button = it.findViewById(R.id.map_floor_button_1)
            floor0Button = it.findViewById(R.id.map_floor_button_0)
            floorMinus1Button = it.findViewById(R.id.map_floor_button_minus_1)
            floorMinus2Button = it.findViewById(R.id.map_floor_button_minus_2)
        }
        floor1Button?.setOnClickListener { applyFloor(1) }
        floor0Button?.setOnClickListener { applyFloor(0) }
        floorMinus1Button?.setOnClickListener { applyFloor(-1) }
        floorMinus2Button?.setOnClickListener { applyFloor(-2) }
    }

    fun expandMenu() {
        if (fab.visibility == View.GONE) return

        menuView?.let {
            val transform = MaterialContainerTransform()
            transform.startView = fab
            transform.endView = it
            transform.addTarget(it)
            transform.setPathMotion(MaterialArcMotion())
            transform.scrimColor = Color.TRANSPARENT
            // Buttons are synced before the menu appears so they show a floor that was set
            // elsewhere.
            syncFloorButtons()
            scrim?.visibility = View.VISIBLE

            TransitionManager.beginDelayedTransition(mapFragment.view as ViewGroup, transform)
            fab.visibility = View.GONE
            it.visibility = View.VISIBLE
        }
    }
}
