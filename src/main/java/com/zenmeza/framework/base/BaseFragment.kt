/*
 * An abstract fragment base that writes a log line for each lifecycle callback it overrides,
 * naming the concrete subclass, and otherwise leaves behaviour to LifecycleFragment.
 */
package com.zenmeza.framework.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.framework.utils.logx

abstract class BaseFragment : LifecycleFragment() {

    /**
     * Always the base class name, so logs from every subclass share one tag and the message names
     * the actual subclass.
     */
    private val tag = BaseFragment::class.java.simpleName

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Most callbacks log after calling super, recording each step once the parent class has
        // handled it.
        logx(tag, "${javaClass.simpleName} onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logx(tag, "${javaClass.simpleName} onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logged before delegating because the view returned by super is passed straight back.
        logx(tag, "${javaClass.simpleName} onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        logx(tag, "${javaClass.simpleName} onResume")
    }

    override fun onPause() {
        super.onPause()
        logx(tag, "${javaClass.simpleName} onPause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logx(tag, "${javaClass.simpleName} onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        logx(tag, "${javaClass.simpleName} onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        logx(tag, "${javaClass.simpleName} onDetach")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logx(tag, "${javaClass.simpleName} onSaveInstanceState")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        logx(tag, "${javaClass.simpleName} onViewStateRestored")
    }

}
