/*
 * Shows an animated vector drawable and, when asked to loop, keeps one shared callback registered
 * on it. The looping flag survives detachment from the window, so stopLoop on detach and startLoop
 * on reattach pause and resume the same drawable.
 */
package de.garrodex.gw2workbench.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class AvdLoopView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs) {

    /**
     * Remembers the last loop request from setLoopResource; startLoop and onAttachedToWindow do
     * nothing while it is false.
     */
    private var looping = false
    private val loopCallback = LoopAnimationCallback(this)

    fun setLoopResource(
        resId: Int,
        loop: Boolean
    ) {
        // Stops and unhooks the old drawable before it is replaced, so the shared callback is not
        // left on a drawable that is no longer shown.
        stopLoop()

        looping = loop

        val drawable = AnimatedVectorDrawableCompat.create(context, resId)

        setImageDrawable(drawable)

        if (loop) {
            startLoop()
        } else {
            // Non-looping resources play once; if create returned null, nothing is shown or
            // started.
            drawable?.start()
        }
    }

    fun startLoop() {
        val drawable = this.drawable

        if (drawable is AnimatedVectorDrawableCompat && looping) {
            // Clearing first keeps repeated calls, such as one on every reattach, from registering
            // the callback twice.
            drawable.clearAnimationCallbacks()
            drawable.registerAnimationCallback(loopCallback)
            drawable.start()
        }
    }

    fun stopLoop() {
        val drawable = this.drawable

        if (drawable is AnimatedVectorDrawableCompat) {
            drawable.stop()
            drawable.clearAnimationCallbacks()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (looping) {
            startLoop()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopLoop()
    }
}
