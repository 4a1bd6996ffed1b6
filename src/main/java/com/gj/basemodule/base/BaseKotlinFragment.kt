/*
 * Kotlin template fragment with the same inflate-then-hooks pattern, plus visibility tracking.
 * onResume, onPause and onHiddenChanged all feed updateVisible, which fires onVisibleToUser only
 * when visibility turns from false to true. mHandler is bound to the main looper, so anything
 * posted to it runs on the UI thread. The tab and back hooks are never called from this class.
 */
package com.gj.basemodule.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment inflating [getLayoutRes] into [mRootView]; once the view exists it runs, in order,
 * [initMembers], [initWidgets], [initMainUI], [setEventsListeners] (after the widgets got their
 * first state) and [initData]. [isVisibleToUser] is true while the fragment is resumed and not
 * hidden; [onVisibleToUser] runs each time it becomes so.
 */
abstract class BaseKotlinFragment : Fragment() {

    protected lateinit var mActivity: Activity
    protected lateinit var mRootView: View
    protected val rootView: View
        get() = mRootView
    protected val mHandler = Handler(Looper.getMainLooper())

    var isVisibleToUser = false
        private set

    abstract fun getLayoutRes(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not an Activity. mActivity is unset
        // until onAttach, so reading it earlier throws UninitializedPropertyAccessException.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(getLayoutRes(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMembers()
        initWidgets()
        initMainUI()
        setEventsListeners()
        initData(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // A fragment resumed while hidden does not count as visible; a later show() reaches
        // onHiddenChanged instead.
        updateVisible(!isHidden)
    }

    override fun onPause() {
        super.onPause()
        updateVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isResumed keeps a show() on a paused fragment from counting as visible.
        updateVisible(!hidden && isResumed)
    }

    private fun updateVisible(visible: Boolean) {
        // Resume with the fragment shown fires the hook. Hide and then show fires it again. A
        // repeated true with no false in between does not fire it.
        val becameVisible = visible && !isVisibleToUser
        isVisibleToUser = visible
        if (becameVisible) onVisibleToUser()
    }

    protected open fun initMembers() {}

    protected open fun initWidgets() {}

    protected open fun initMainUI() {}

    protected open fun setEventsListeners() {}

    protected open fun initData(savedInstanceState: Bundle?) {}

    /** The fragment became visible to the user. */
    protected open fun onVisibleToUser() {}

    /** Its tab was selected. */
    open fun onTabSelected() {}

    /** Its tab, already selected, was clicked again. */
    open fun onTabClickAgain() {}

    /** Back key: true when the fragment used it. */
    open fun onBackPressed(): Boolean = false
}
