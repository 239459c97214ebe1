/*
 * A progress dialog using the `LoadingDialog` style that swaps in the `progress_dialog` layout,
 * ignores touches outside it and sizes its window to that content.
 */
package com.zenmeza.beautytouch.widget

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.zenmeza.beautytouch.R

class LoadingProgressDialog(context: Context) : ProgressDialog(context, R.style.LoadingDialog) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setCanceledOnTouchOutside(false)
    setContentView(R.layout.progress_dialog)
    // The attributes are reassigned after `setContentView` so the window wraps the custom layout
    // instead of keeping its default size.
    val layoutParams = window!!.attributes
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    this.window!!.attributes = layoutParams
  }
}
