package de.garrodex.gw2workbench.gw2maps.marker

/**
 * Scale function of an IconOverlay that keeps the icon at full size at every zoom level.
 */
class ConstantOneFunction : (Double) -> Double {
    override fun invoke(zoom: Double) = 1.0

    companion object {
        @JvmField
        val instance = ConstantOneFunction()
    }
}
