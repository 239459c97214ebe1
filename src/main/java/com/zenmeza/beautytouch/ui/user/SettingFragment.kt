/*
 * Wires each settings row to its action once the view is created. The account row logs an
 * analytics event and then pushes a child fragment. The two agreement rows open web pages, and the
 * about row hands off to AppRouter. Every row is bound through setOnThrottledClickListener rather
 * than a plain click listener.
 */
package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.ui.startChildFragment
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.framework.AppRouter
import com.zenmeza.framework.openUrl
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.trackEvent
import kotlinx.android.synthetic.main.fragment_setting_layout.*

/**
 * Settings screen with account management, agreements and the about entry.
 */
class SettingFragment : BaseTitleBarFragment() {
  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View =
    inflater.inflate(R.layout.fragment_setting_layout, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setTitleRes(R.string.action_set)
    cellAccountManager.setOnThrottledClickListener {
      // The event is tracked before navigating, so it is logged even if starting the child
      // fragment throws.
      trackEvent(context, AnalyticsEvent.account_manager)
      startChildFragment(AccountManagerFragment())
    }
    cellServeAgreement.setOnThrottledClickListener {
      // context is null once the fragment is detached. The safe call turns a late tap into a no-op
      // instead of a crash.
      context?.openUrl("https://api.service.example/bt_yhfwty.html")
    }
    cellPrivacyAgreement.setOnThrottledClickListener {
      context?.openUrl("https://api.service.example/bt_ysxy.html")
    }
    cellAboutApp.setOnThrottledClickListener {
      // The same detached-context guard applies here, and AppRouter receives the current context
      // to open its page.
      context?.let { AppRouter.openUserPage(it) }
    }
  }

  companion object {
    fun newInstance() = SettingFragment()
  }
}
