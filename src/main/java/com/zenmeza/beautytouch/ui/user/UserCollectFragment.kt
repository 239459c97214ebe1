/*
 * Shows the user's collections as two tabs. A pager adapter built on the child fragment manager
 * supplies the page fragments. The tab layout bound to that pager takes its labels from
 * getPageTitle, which uses the same position mapping as the pages.
 */
package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.utils.ResourceHelper
import kotlinx.android.synthetic.main.fragment_user_collect.*

class UserCollectFragment : BaseTitleBarFragment() {

  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View =
    inflater.inflate(R.layout.fragment_user_collect, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setTitle(ResourceHelper.getString2(R.string.personal_collect))
    vpUserCollect.adapter = CollectPagerAdapter(childFragmentManager)
    tabLayoutUserCollect.setupWithViewPager(vpUserCollect)
  }

  class CollectPagerAdapter(fragmentManager: FragmentManager)
    : FragmentPagerAdapter(fragmentManager) {

    /**
     * Creates a new fragment on each call. FragmentPagerAdapter asks for one only when none is
     * stored for that position.
     */
    private fun getPageFragment(position: Int): Fragment = when (position) {
      TAB_INDEX_2 -> CollectArticleFragment()
      else -> CollectForumFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return ResourceHelper.getString2(
          when (position) {
            TAB_INDEX_2 -> R.string.post_title
            else -> R.string.club_title
          }
      )
    }

    override fun getItem(position: Int): Fragment {
      return getPageFragment(position)
    }

    /**
     * Only positions 0 and 1 exist, so the else branches stand for position 0. Position 0 gives
     * CollectForumFragment titled club_title, and position 1 gives CollectArticleFragment titled
     * post_title.
     */
    override fun getCount(): Int = 2
  }

  companion object {
    private const val TAB_INDEX_2 = 1

    fun newInstance() = UserCollectFragment()
  }
}
