/*
 * Collects ObjectAnimators for one or more views into a single AnimatorSet and plays them all at
 * once, expressing order only through start delays. Each group begins with play, together or
 * after, which fixes the delay for the animations added next and points addAnim at that view;
 * and() records the group's start and end so the next group can line up with it.
 */
package com.obtavio.bklib.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One AnimatorSet: and() closes a group; together(view) starts the next with it, after(view) when it ends. */
public class BKAnimUtils {
    private final AnimatorSet mSet = new AnimatorSet();
    private final List<Animator> mAnims = new ArrayList<>();
    private View mView;
    /**
     * mStart and mEnd are the current group's delay and latest finish; mPrevStart and mPrevEnd are
     * those of the group closed by and(). Example: play(a) with 300 and 500 ms animations ends at
     * 500; after and(), after(b) starts at 500 and a 200 ms animation ends at 700; after another
     * and(), together(c) starts at 500.
     */
    private long mStart, mEnd, mPrevStart, mPrevEnd;

    /**
     * Returns a fresh builder each time, so chains never share state.
     */
    public static BKAnimUtils getInstance() {
        return new BKAnimUtils();
    }

    public BKAnimUtils play(View view) {
        return group(view, 0);
    }

    /**
     * Without a preceding and(), together and after use the values from the last and() call, or 0
     * if there was none.
     */
    public BKAnimUtils together(View view) {
        return group(view, mPrevStart);
    }

    public BKAnimUtils after(View view) {
        return group(view, mPrevEnd);
    }

    public BKAnimUtils addAnim(String property, long duration, float from, float to) {
        return add(ObjectAnimator.ofFloat(mView, property, from, to), duration);
    }

    public BKAnimUtils addAnim(String property, long duration, int from, int to) {
        ObjectAnimator anim = ObjectAnimator.ofInt(mView, property, from, to);
        // Colour ints interpolated as plain ints would pass through unrelated colours;
        // ArgbEvaluator blends each channel instead.
        if ("backgroundColor".equals(property)) {
            anim.setEvaluator(new ArgbEvaluator());
        }
        return add(anim, duration);
    }

    public BKAnimUtils and() {
        mPrevStart = mStart;
        mPrevEnd = mEnd;
        return this;
    }

    public BKAnimUtils setInterpolator(TimeInterpolator interpolator) {
        // Set on the AnimatorSet, so it reaches every child animation.
        mSet.setInterpolator(interpolator);
        return this;
    }

    public BKAnimUtils setAnimatorListener(Animator.AnimatorListener listener) {
        mSet.addListener(listener);
        return this;
    }

    public void start() {
        // Every animator runs in parallel; sequencing comes only from the start delays set in add.
        mSet.playTogether(mAnims);
        mSet.start();
    }

    private BKAnimUtils group(View view, long start) {
        mView = view;
        mStart = start;
        mEnd = start;
        return this;
    }

    private BKAnimUtils add(ObjectAnimator anim, long duration) {
        anim.setDuration(duration);
        anim.setStartDelay(mStart);
        mAnims.add(anim);
        // The group ends when its longest animation does, measured from the group's start.
        mEnd = Math.max(mEnd, mStart + duration);
        return this;
    }
}
