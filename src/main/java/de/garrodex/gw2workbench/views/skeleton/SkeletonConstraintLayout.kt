/*
 * Ties a SkeletonController to this ConstraintLayout's lifecycle. The controller is initialized
 * with the layout attributes at construction and is started and stopped as the view attaches to
 * and leaves a window. It is notified after each measure and layout pass and asked to draw once
 * the children have drawn. Callers switch the effect through setSkeleton.
 */
package de.garrodex.gw2workbench.views.skeleton

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import skeleton.SkeletonController

class SkeletonConstraintLayout(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(
    context,
    attrs
) {
    val skeletonController = SkeletonController(this)

    init {
        skeletonController.initialize(
            context,
            attrs
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so anything the controller draws lands on top of them.
        super.dispatchDraw(canvas)

        skeletonController.drawSkeleton(
            canvas
        )
    }

    fun setSkeleton(enabled: Boolean) {
        skeletonController.setSkeleton(
            enabled
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        skeletonController.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        skeletonController.stop()
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(
            changed,
            left,
            top,
            right,
            bottom
        )

        // Runs after super.onLayout, so the children already have their final positions.
        skeletonController.updateLayout()
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec
        )

        // Runs after super.onMeasure, once measured sizes are set.
        skeletonController.updateMeasure()
    }
}
