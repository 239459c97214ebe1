/*
 * Holds shared interpolator instances and an integer interpolation helper for use across this
 * package.
 */
package com.zenmeza.beautytouch.ui.article;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;

class ArticleAnimations {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator customInterpolator1 = new FastOutSlowInInterpolator();
    static final Interpolator customInterpolator2 = new FastOutLinearInInterpolator();
    static final Interpolator customInterpolator3 = new LinearOutSlowInInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Adds the rounded fraction of the distance to start, e.g. 10 to 30 at 0.25 gives 10 +
     * round(5.0) = 15; descending ranges work (30 to 10 at 0.25 gives 25), and fractions outside 0
     * to 1 extrapolate rather than clamp.
     */
    static int interpolate(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
