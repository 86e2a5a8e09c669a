package de.garrodex.gw2workbench.gw2maps.marker

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import org.osmdroid.views.MapView
import kotlin.math.roundToInt

class IconOverlay(mapView: MapView) : org.osmdroid.views.g.e_2(mapView) {
    private var visibleOnScreen = false
    private var paint: Paint? = null
    private val iconBounds = Rect()
    private val sourceRect = Rect()
    private val hitRect = Rect()
    var scaleFunction: (Double) -> Double = ConstantOneFunction.instance

    /**
     * Draws the icon and stores hitRect, which F later uses for touch tests.
     */
    private fun drawIcon(canvas: Canvas, x: Int, y: Int, rotation: Float, scaleFactor: Double) {
        // Compute matrixless transformed bounds.
        val widthScaled = (i.intrinsicWidth * scaleFactor).toInt()
        val heightScaled = (i.intrinsicHeight * scaleFactor).toInt()

        // The offset scales with the icon size. For example, widthScaled 64 and l 0.5 give left =
        // x - 32.
        val left = x - (widthScaled * l).roundToInt()
        val top = y - (heightScaled * m).roundToInt()
        iconBounds[left, top, left + widthScaled] = top + heightScaled

        // Cache transformed bounds
        g.b.f.x.a(iconBounds, x, y, rotation, hitRect)

        // Handle icon visibility
        visibleOnScreen = Rect.intersects(hitRect, canvas.clipBounds)
        if (visibleOnScreen.not()) return

        p.let { alpha ->
            if (alpha == 0F) return // It's invisible. We need not draw.
        }

        if (rotation != 0f) {
            canvas.save()
            canvas.rotate(rotation, x.toFloat(), y.toFloat())
        }

        if (i is BitmapDrawable) {
            // When p is 1 the bitmap is drawn without a paint. Otherwise one Paint is reused, and
            // p 0.5 gives alpha 127.
            val p = if (this.p == 1F) {
                null
            } else {
                // We use the opacity of the marker for the paint that draws the icon.
                if (paint == null) {
                    // Lazy init paint
                    paint = Paint()
                }
                paint!!.alpha = (this.p * 255).toInt()
                paint
            }
            sourceRect.set(0, 0, i.intrinsicWidth, i.intrinsicHeight)
            canvas.drawBitmap(
                (i as BitmapDrawable).bitmap,
                sourceRect,
                iconBounds,
                p
            )
        } else {
            // This sets the alpha and bounds on the drawable itself, and they stay set after
            // drawing.
            i.alpha = (p * 255).toInt()
            i.bounds = iconBounds
            i.draw(canvas)
        }

        // Restores only when the matching save above was made.
        if (rotation != 0f) canvas.restore()
    }

    override fun F(event: MotionEvent, mapView: MapView): Boolean {
        // There is no hit when i is null or when the last draw fell outside the clip bounds.
        return this.i?.let {
            visibleOnScreen && hitRect.contains(event.x.toInt(), event.y.toInt())
        } ?: false
    }

    override fun b(canvas: Canvas, pj: org.osmdroid.views.e_2) {
        this.i?.let {
            if (e()) {
                // Compute and cache position
                val screenCoords = this.y
                pj.S(j_2, screenCoords)
                // When s is false, the result of pj.B() is also subtracted.
                val rotation = if (s) {
                    -k
                } else {
                    (-pj.B() - k)
                }

                drawIcon(
                    canvas,
                    screenCoords.x,
                    screenCoords.y,
                    rotation,
                    scaleFunction(pj.J())
                )

                if (G())
                    g_4.b()
            }
        }
    }
}
