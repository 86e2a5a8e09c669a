package de.garrodex.gw2workbench.gw2maps.marker

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import org.osmdroid.views.MapView
import kotlin.math.roundToInt

class IconOverlay(mapView: MapView) : org.osmdroid.views.overlay.Marker(mapView) {
    private var visibleOnScreen = false
    private var paint: Paint? = null
    private val iconBounds = Rect()
    private val sourceRect = Rect()
    private val hitRect = Rect()
    var scaleFunction: (Double) -> Double = ConstantOneFunction.instance

    /**
     * Draws the icon and stores hitRect, which hitTest later uses for touch tests.
     */
    private fun drawIcon(canvas: Canvas, x: Int, y: Int, rotation: Float, scaleFactor: Double) {
        // Compute matrixless transformed bounds.
        val widthScaled = (mIcon.intrinsicWidth * scaleFactor).toInt()
        val heightScaled = (mIcon.intrinsicHeight * scaleFactor).toInt()

        // The offset scales with the icon size. For example, widthScaled 64 and mAnchorU 0.5 give left =
        // x - 32.
        val left = x - (widthScaled * mAnchorU).roundToInt()
        val top = y - (heightScaled * mAnchorV).roundToInt()
        iconBounds[left, top, left + widthScaled] = top + heightScaled

        // Cache transformed bounds
        org.osmdroid.util.RectL.getBounds(iconBounds, x, y, rotation.toDouble(), hitRect)

        // Handle icon visibility
        visibleOnScreen = Rect.intersects(hitRect, canvas.clipBounds)
        if (visibleOnScreen.not()) return

        mAlpha.let { alpha ->
            if (alpha == 0F) return // It's invisible. We need not draw.
        }

        if (rotation != 0f) {
            canvas.save()
            canvas.rotate(rotation, x.toFloat(), y.toFloat())
        }

        if (mIcon is BitmapDrawable) {
            // When mAlpha is 1 the bitmap is drawn without a paint. Otherwise one Paint is reused, and
            // mAlpha 0.5 gives alpha 127.
            val p = if (this.mAlpha == 1F) {
                null
            } else {
                // We use the opacity of the marker for the paint that draws the icon.
                if (paint == null) {
                    // Lazy init paint
                    paint = Paint()
                }
                paint!!.alpha = (this.mAlpha * 255).toInt()
                paint
            }
            sourceRect.set(0, 0, mIcon.intrinsicWidth, mIcon.intrinsicHeight)
            canvas.drawBitmap(
                (mIcon as BitmapDrawable).bitmap,
                sourceRect,
                iconBounds,
                p
            )
        } else {
            // This sets the alpha and bounds on the drawable itself, and they stay set after
            // drawing.
            mIcon.alpha = (mAlpha * 255).toInt()
            mIcon.bounds = iconBounds
            mIcon.draw(canvas)
        }

        // Restores only when the matching save above was made.
        if (rotation != 0f) canvas.restore()
    }

    override fun hitTest(event: MotionEvent, mapView: MapView): Boolean {
        // There is no hit when mIcon is null or when the last draw fell outside the clip bounds.
        return this.mIcon?.let {
            visibleOnScreen && hitRect.contains(event.x.toInt(), event.y.toInt())
        } ?: false
    }

    override fun draw(canvas: Canvas, pj: org.osmdroid.views.Projection) {
        this.mIcon?.let {
            if (isEnabled) {
                // Compute and cache position
                val screenCoords = this.mPositionPixels
                pj.toPixels(mPosition, screenCoords)
                // When mFlat is false, the map orientation is also subtracted.
                val rotation = if (mFlat) {
                    -mBearing
                } else {
                    (-pj.orientation - mBearing)
                }

                drawIcon(
                    canvas,
                    screenCoords.x,
                    screenCoords.y,
                    rotation,
                    scaleFunction(pj.zoomLevel)
                )

                if (isInfoWindowShown)
                    mInfoWindow.draw()
            }
        }
    }
}
