/*
 * A `ContentLoadingProgressBar` whose indeterminate drawable is tinted with `colorAccent` by both
 * of its constructors.
 */
package com.zenmeza.beautytouch.widget

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ContentLoadingProgressBar
import android.util.AttributeSet
import com.zenmeza.beautytouch.R

class NashProgressbar : ContentLoadingProgressBar {
  constructor(context: Context) : super(context) {
    applyAccentColor()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    applyAccentColor()
  }

  private fun applyAccentColor() {
    // `MULTIPLY` scales each pixel's channels by the accent color, so white areas take the accent
    // and transparent areas stay transparent.
    indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY)
  }
}
