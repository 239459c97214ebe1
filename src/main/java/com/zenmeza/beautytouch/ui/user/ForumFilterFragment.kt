/*
 * Lets the user pick one of three forum filters and one of three reply filters, stores each choice
 * as a list index, and hands the forum choice to other screens. initView fills two radio-button
 * lists in a fixed order, checks the saved index in each, then makes each list behave as a
 * single-choice group. The toolbar confirm callback reads the checked index of each list, saves
 * both through FrameworkUtils, posts the forum index on RxBus under "event_forum_filter" and pops
 * the fragment. onCreate must inject sharePreferenceUtils before initView runs.
 */
package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.support.v7.widget.AppCompatRadioButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.zenmeza.beautytouch.R
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.FrameworkUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_forum_filter_layout.*
import com.hwangjr.rxbus.RxBus

class ForumFilterFragment : BaseFragment()
{
	/**
	 * The position of a button in this list is the value stored and posted, so 0 is All, 1 is
	 * Anonymous and 2 is RealName.
	 */
	private val forumFilterButtons = ArrayList<AppCompatRadioButton>()
	private val replyFilterButtons = ArrayList<AppCompatRadioButton>()

	companion object
	{
		fun newInstance() = ForumFilterFragment()
	}

	@Inject
	lateinit var sharePreferenceUtils: FrameworkUtils

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		AppContext.getAppComponent().inject(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.fragment_forum_filter_layout, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		initView()
	}

	private fun initView()
	{
		toolbar.back = { pop() }
		toolbar.title = getString(R.string.topic_filter_title)
		toolbar.tvConfirmIsVisible = true
		toolbar.tvConfirmEnable = true
		// If no button is checked, the index stays 0, which selects All.
		toolbar.menuConfirmCallback = {
			var forumSelect: Int = 0
			for (index in 0 until replyFilterButtons.size)
			{
				if (forumFilterButtons[index].isChecked)
				{
					forumSelect = index
					break
				}
			}
			sharePreferenceUtils.setSendForumFilter(forumSelect)
			var replySelect: Int = 0
			for (index in 0 until replyFilterButtons.size)
			{
				if (replyFilterButtons[index].isChecked)
				{
					replySelect = index
					break
				}
			}
			sharePreferenceUtils.setReplyForumFilter(replySelect)
			RxBus.get().post("event_forum_filter", forumSelect)
			pop()
		}

		// The add order here sets the stored index of each option; changing it would remap values
		// saved earlier.
		forumFilterButtons.add(rbForumOfAll)
		forumFilterButtons.add(rbForumOfAnonymous)
		forumFilterButtons.add(rbForumOfRealName)
		replyFilterButtons.add(rbReplyOfAll)
		replyFilterButtons.add(rbReplyOfAnonymous)
		replyFilterButtons.add(rbReplyOfRealName)

		val forumFilterSelect = sharePreferenceUtils.getSendForumFilter()
		// The stored index must be 0 to 2, since it indexes the list directly. It is applied
		// before bindButtonGroup, so no listeners fire during the restore.
		forumFilterButtons[forumFilterSelect].isChecked = true
		val replyFilterSelect = sharePreferenceUtils.getReplyForumFilter()
		replyFilterButtons[replyFilterSelect].isChecked = true

		bindButtonGroup(forumFilterButtons, rbForumOfAll, rbForumOfAnonymous, rbForumOfRealName)
		bindButtonGroup(replyFilterButtons, rbReplyOfAll, rbReplyOfAnonymous, rbReplyOfRealName)

	}

	/**
	 * Both lists receive the same button instances as the vararg, so each button's listener clears
	 * the others in its own group.
	 */
	private fun bindButtonGroup(group: List<AppCompatRadioButton>?, vararg buttons: AppCompatRadioButton)
	{
		buttons.forEach {
			it.setOnCheckedChangeListener { subjectButton, ok -> onButtonChecked(group, subjectButton, ok) }
		}
	}

	// Unchecks every other button of the group once one gets checked
	private fun onButtonChecked(buttons: List<AppCompatRadioButton>?, button: CompoundButton, isChecked: Boolean)
	{
		// Unchecking the other buttons fires their listeners with false; returning here stops that
		// from cascading.
		if (!isChecked) return
		buttons?.let { indexes ->
			indexes.indices.filterTo(ArrayList<Int>()) { index -> button != indexes[index] }
				.forEach { index -> indexes[index].setChecked(false) }
		}
	}
}
