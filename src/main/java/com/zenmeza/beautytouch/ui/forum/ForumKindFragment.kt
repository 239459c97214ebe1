/*
 * A screen for one post kind, with a back button, the kind's name as the title, two tabs backed by
 * child list fragments, and a button to compose a post. The kind arrives as a Parcelable argument
 * built by newInstance and read in onCreate, before initViews uses it from onViewCreated. Without
 * a kind, the tabs are never set up, the title gets null, and the compose button still opens with
 * a null kind id. Tab changes and the compose button log analytics events, and composing goes
 * through ensureLoginForFragment first.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.CellPostKind
import android.support.design.widget.TabLayout
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils

class ForumKindFragment : BaseFragment() {
    companion object {
        private const val KEY_KIND = "kind"

        /**
         * A null kind is stored as is; the screen then skips the tab setup.
         */
        fun newInstance(kind: CellPostKind?): ForumKindFragment {
            val arguments =
                    Bundle()
            arguments.putParcelable(KEY_KIND, kind)
            val fragment = ForumKindFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private var kind: CellPostKind? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, kind stays null.
        kind = arguments?.getParcelable(KEY_KIND)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_forum_kind_layout, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // If the fragment is detached, it returns before any view is wired.
        val activity = activity ?: return
        requireView().findViewById<ImageView>(R.id.ivBack).setOnThrottledClickListener { activity.onBackPressed() }
        requireView().findViewById<TextView>(R.id.tvTitle).text = kind?.name
        requireView().findViewById<View>(R.id.divider).visibility = View.INVISIBLE
        // A local copy lets the mutable property be smart-cast to non-null below.
        val kind = this.kind
        if (kind != null) {
            // childFragmentManager makes the two list pages children of this fragment, so they
            // follow its lifecycle.
            val adapter = ForumKindPagerAdapter(kind, childFragmentManager)
            requireView().findViewById<ViewPager>(R.id.vpForum).adapter = adapter
            // setupWithViewPager builds the tabs from the adapter's page count and getPageTitle.
            requireView().findViewById<TabLayout>(R.id.tabLayoutForum)
                    .setupWithViewPager(requireView().findViewById(R.id.vpForum))
            context?.let {
                // The first tab is logged here because the listener is attached only after setup,
                // so it does not see the initial selection of tab 0.
                AnalyticsUtils.logEvent(it, AnalyticsEvent.new_topic_tab)
            }
            requireView().findViewById<TabLayout>(R.id.tabLayoutForum).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        context?.let {
                            AnalyticsUtils.logEvent(
                                it,
                                if (tab.position == 0) AnalyticsEvent.new_topic_tab else AnalyticsEvent.hot_topic_tab
                            )
                        }
                    }
                }
            })
        }
        requireView().findViewById<ImageView>(R.id.ivSendForum).setOnThrottledClickListener {
            // Both the analytics event and the navigation run inside the ensureLoginForFragment
            // block.
            ensureLoginForFragment {
                context?.let {
                    AnalyticsUtils.logEvent(it, AnalyticsEvent.click_list_send)
                }
                // Passes the property's kind id, which is null when no kind was given.
                start(CreateForumFragment.newInstance(cellPostKindId = this@ForumKindFragment.kind?.id, from = "from_list"))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ForumKindPagerAdapter(private val kind: CellPostKind, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Read once when the adapter is built. It is null if the fragment has no activity then,
         * and in that case every page title is null.
         */
        private var titles = activity?.resources?.getStringArray(R.array.topic_classify_tab_title)

        /**
         * Both pages share the same kind and differ only in the list tag: "new_topic" at 0 and
         * "hot_topic" otherwise.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 ->
                    ForumListFragment2.newInstance(kind, "new_topic")
                else ->
                    ForumListFragment2.newInstance(kind, "hot_topic")
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles?.get(position)
        }

        override fun getCount(): Int {
            // Fixed at two pages to match the two branches of getItem and the two tab events.
            return 2
        }
    }
}
