/*
 * Gives empty bodies for the four callbacks of MotionLayout.TransitionListener. An instance or
 * subclass registered on a MotionLayout reacts only to the callbacks it overrides, and every other
 * transition event passes without effect.
 */
package de.garrodex.gw2workbench.helper;

import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * A MotionLayout.TransitionListener that does nothing, so subclasses override only the callbacks
 * they need.
 */
public class EmptyTransitionListener implements MotionLayout.TransitionListener {

    @Override
    public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
    }

    @Override
    public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
    }

    @Override
    public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
    }
}
