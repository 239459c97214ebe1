/*
 * Formats a fixed version string into the about screen's localized label once its view exists.
 */
package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import kotlinx.android.synthetic.main.fragment_about.*

/**
 * Shows the current app version.
 */
class AboutFragment : BaseTitleBarFragment() {
  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View =
    inflater.inflate(R.layout.fragment_about, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs after super.onViewCreated so that the synthetic tvAppVersion lookup finds the inflated
    // layout. The version is passed as a literal argument to the string template.
    tvAppVersion.text = getString(R.string.current_version, "1.0.2")
  }
}
