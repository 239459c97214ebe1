/*
 * Shows forum activity for the user held by the injected UserHelper in two tabs, with a toolbar
 * for going back and for opening a filter screen. Injection happens in onCreate, before any view
 * exists, because the pager's pages read userHelper.userId when they are created. The inner
 * adapter reads the fragment's context for tab titles and its userHelper for page arguments.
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
import com.zenmeza.beautytouch.ui.forum.CommentRelatedPostsFragment
import com.zenmeza.beautytouch.ui.forum.ForumPostsFragment
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.framework.appComponent
import com.zenmeza.framework.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_user_forum_center_layout.*

class UserForumFragment : BaseFragment() {
  // Assigned by appComponent.inject. Reading it before then throws
  // UninitializedPropertyAccessException.
  lateinit var userHelper: UserHelper

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    appComponent.inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.fragment_user_forum_center_layout, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initViews()
  }

  private fun initViews() {
    toolbar.back = {
      pop()
    }
    toolbar.title = getString(R.string.my_topic_info)

    toolbar.ivToolbarMoreIsVisible = true
    toolbar.setMoreOptionImageRes(R.drawable.ic_forum_filter)
    toolbar.menuClickCallback = {
      start(ForumFilterFragment.newInstance())
    }

    val pagerAdapter = ForumPagerAdapter(childFragmentManager)
    vpUserForum.adapter = pagerAdapter
    tabLayoutUserForum.setupWithViewPager(vpUserForum)
  }

  inner class ForumPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
    /**
     * Read once when the adapter is built. If context is null at that moment, titles stays null
     * and no tab gets a label.
     */
    private val titles: Array<String>? =
        context?.resources?.getStringArray(
            R.array.topic_about_me_title
        )

    override fun getItem(position: Int): Fragment {
      return getForumFragment(position)
    }

    /**
     * Position 0 gives ForumPostsFragment and any other position gives
     * CommentRelatedPostsFragment. Both receive the same userHelper.userId.
     */
    fun getForumFragment(position: Int): BaseFragment {
      return if (position == 0) {
        ForumPostsFragment.newInstance(userHelper.userId)
      } else {
        CommentRelatedPostsFragment.newInstance(userHelper.userId)
      }
    }

    override fun getPageTitle(position: Int): CharSequence? {
      // getOrNull returns null for a position beyond the array, leaving that tab unlabeled instead
      // of throwing.
      return titles?.getOrNull(position)
    }

    override fun getCount(): Int = 2
  }

  companion object {
    fun newInstance() = UserForumFragment()
  }
}
