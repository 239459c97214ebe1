/*
 * Lets the user pick one forum post kind and returns its id to the caller as a fragment result.
 * Kinds are read from the cache under "cell_post_kind" or, when the cache is empty, fetched from
 * the API, then cached and rendered as ForumKindCell rows. Tapping a row selects only that row and
 * records kindId. Send returns RESULT_OK with the id after a login check, while close and back
 * return RESULT_CANCELED with an empty bundle.
 */
package com.zenmeza.beautytouch.ui.forum

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.subscribeWithDialogAndErrorCode
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.base.BaseFragment
import javax.inject.Inject

class SelectForumKindFragment : BaseFragment() {

    @Inject
    lateinit var cacheManager: CacheManager

    @Inject
    lateinit var api: Api

    /**
     * Stays null until a cell is tapped, and send shows a toast instead of finishing while it is
     * null.
     */
    var kindId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_forum_kind_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivClose).setOnThrottledClickListener {
            setResult(Activity.RESULT_CANCELED, Bundle())
            pop()
        }
        view.findViewById<TextView>(R.id.tvSend).setOnThrottledClickListener {
            if (null == kindId) context?.let { context ->
                context.showToast(R.string.select_forum_kind_please)
            } else ensureLoginForFragment {
                setResult(Activity.RESULT_OK, Bundle().also { it.putString("cell_post_kind_id", kindId) })
                pop()
            }
        }
        loadForumKinds()
    }

    override fun onBackPressed(): Boolean {
        setResult(Activity.RESULT_CANCELED, Bundle())
        return super.onBackPressed()
    }

    /**
     * A null or empty cached list triggers a network fetch; otherwise the cached rows are shown
     * without a request.
     */
    private fun loadForumKinds() {
        cacheManager.getList("cell_post_kind", CellPostKind::class.java).run {
            if (isNullOrEmpty()) fetchForumKinds()
            else showForumKinds(this)
        }
    }

    private fun showForumKinds(list: List<CellPostKind>) {
        // Returns without adding rows if the fragment is no longer attached to a context.
        val context = context ?: return
        for (kind in list) {
            val cell = ForumKindCell(context)
            cell.kind = kind
            requireView().findViewById<LinearLayout>(R.id.containerForumKind).addView(cell)
            cell.setOnThrottledClickListener {
                val containerForumKind: LinearLayout = requireView().findViewById(R.id.containerForumKind)
                // Each click walks every row so that the tapped cell ends up selected and all the
                // others are cleared.
                for (i in 0 until containerForumKind.childCount) {
                    val child = containerForumKind.getChildAt(i)
                    if (child is ForumKindCell) child.setSelect(child == cell)
                }
                kindId = kind.id
            }
        }
    }

    private fun fetchForumKinds() {
        // Requests page 1 with 30 items. A null data list is neither cached nor shown, and the
        // error callback ignores both of its arguments.
        api.getCellPostKinds(1, 30).subscribeWithDialogAndErrorCode(context, { response ->
            response.data.data?.let {
                cacheManager.putList("cell_post_kind", it)
                showForumKinds(it)
            }
        }, { _, _ -> })
    }

    companion object {
        fun newInstance(): SelectForumKindFragment = SelectForumKindFragment()
    }
}
