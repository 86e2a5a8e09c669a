/*
 * Drives one skeleton-shimmer ValueAnimator from startValue to endValue with updateListener, tied
 * to a lifecycle owner. startAnimation cancels any held animator before creating and starting a
 * new one, so the field never leaves an older one running; stopAnimation cancels it and drops the
 * reference. a restarts the animation only when shouldAnimate is set, d stops it, and f also
 * empties items.
 */
package de.garrodex.gw2workbench.views.skeleton;

import android.animation.ValueAnimator;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import l3.m_2;

public final class SkeletonCoordinator implements DefaultLifecycleObserver {
    private ArrayList<Object> items;
    private ValueAnimator animator;
    private int startValue;
    private int endValue;
    private boolean shouldAnimate;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    private void startAnimation() {
        if (animator != null) animator.cancel();
        ValueAnimator anim = SkeletonAnimator.Companion.createAnimator(startValue, endValue, updateListener);
        anim.start();
        animator = anim;
    }

    private void stopAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    @Override
    public void a(LifecycleOwner owner) {
        m_2.e(owner, "owner");
        DefaultLifecycleObserver.super.a(owner);
        // When shouldAnimate is false, a does nothing beyond the super call.
        if (shouldAnimate) startAnimation();
    }

    @Override
    public void d(LifecycleOwner owner) {
        m_2.e(owner, "owner");
        DefaultLifecycleObserver.super.d(owner);
        stopAnimation();
    }

    @Override
    public void f(LifecycleOwner owner) {
        m_2.e(owner, "owner");
        DefaultLifecycleObserver.super.f(owner);
        // This clears the list before the animator stops; items must be non-null here.
        items.clear();
        stopAnimation();
    }
}
