/*
 * A base fragment that wraps subclass content in a shared layout with a toolbar. onCreateView is
 * final: it inflates the frame, adds the view from createContentView into its container and sets
 * up the back icon. It feeds the toolbar's own menu through the fragment's menu callbacks, which
 * by default add nothing and handle nothing. The title setters and the id-keyed view cache act on
 * the current view.
 */
package com.zenmeza.beautytouch.base

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.base.BaseFragment

abstract class BaseTitleBarFragment : BaseFragment() {

    /**
     * The container is passed only as a parent for layout params, and the returned view is added
     * here. createContentView must therefore not attach it itself, because Android throws when a
     * view that already has a parent is added.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?): View? {
        val outerView = inflater.inflate(R.layout.fragment_base_title_bar, container, false)
        val createdView = createContentView(inflater, outerView.findViewById(R.id.layoutContainer))
        outerView.findViewById<FrameLayout>(R.id.layoutContainer).addView(createdView)

        outerView.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_bt_back)

        outerView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // Back finishes only when the host is a BaseActivity; otherwise the tap does nothing.
            if (!shouldInterceptBack()) {
                (hostActivity as? BaseActivity) ?. finish()
            }
        }
        // The menu hooks are called directly on the toolbar menu, and the inflater is null when
        // there is no activity.
        onCreateOptionsMenu(outerView.findViewById<Toolbar>(R.id.toolbar).menu, this.activity?.menuInflater)
        onPrepareOptionsMenu(outerView.findViewById<Toolbar>(R.id.toolbar).menu)
        outerView.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { onOptionsItemSelected(it) }


        // Called once with false at creation; the final override only forwards to super.
        onHiddenChanged(false)
        return outerView
    }

    abstract fun createContentView(inflater: LayoutInflater, outerView: ViewGroup?): View

    open fun shouldInterceptBack() = false

    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        return
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        return
    }

    /**
     * Returning false reports that no item was handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?) = false

    /**
     * Does nothing when the view has not been created yet.
     */
    fun setTitle(title: CharSequence) {
        val toolbarView = view?.findViewById<Toolbar?>(R.id.toolbar)
        toolbarView?.title = title
    }

    fun setTitleRes(titleRes: Int) {
        val toolbarView = view?.findViewById<Toolbar?>(R.id.toolbar)
        toolbarView?.setTitle(titleRes)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A lookup that misses, or finds null, searches the root view again; it returns null before
     * the view exists.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
