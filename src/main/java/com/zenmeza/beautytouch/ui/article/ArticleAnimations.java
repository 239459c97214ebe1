package com.zenmeza.beautytouch.ui.article;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import unnamed.CustomInterpolator1;
import unnamed.CustomInterpolator2;
import unnamed.CustomInterpolator3;

class ArticleAnimations {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator customInterpolator1 = new CustomInterpolator1();
    static final Interpolator customInterpolator2 = new CustomInterpolator2();
    static final Interpolator customInterpolator3 = new CustomInterpolator3();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Linear interpolation rounded to the nearest int. For example, start 10, end 20, fraction
     * 0.25 gives 10 + round(2.5) = 13. A fraction outside 0..1 extrapolates past the ends. The
     * difference end - start is computed in int and can overflow for values far apart.
     */
    static int interpolate(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
