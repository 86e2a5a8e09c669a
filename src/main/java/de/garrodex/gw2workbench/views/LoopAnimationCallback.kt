package de.garrodex.gw2workbench.views

import android.graphics.drawable.Drawable

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

/**
 * Starts the view's animation again each time it ends; posted, so the drawable's callback list is
 * not changed while it is being walked.
 */
internal class LoopAnimationCallback(private val view: AvdLoopView) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        view.post { view.startLoop() }
    }
}
