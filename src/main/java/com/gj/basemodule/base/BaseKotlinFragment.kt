/*
 * Fragment base class. It inflates getLayoutRes without attaching the view to the container, then
 * runs initWidgets, initData and setEventsListeners once the view exists.
 */
package com.gj.basemodule.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment 基类：视图创建后依次调用 initWidgets、initData(arguments)、setEventsListeners
 */
abstract class BaseKotlinFragment : Fragment() {

    /**
     * Uses the runtime subclass's simple name, so each fragment logs under its own tag.
     */
    protected val TAG: String = javaClass.simpleName
    var mActivity: Activity? = null

    abstract fun getLayoutRes(): Int

    abstract fun initWidgets()

    abstract fun initData(bundle: Bundle?)

    abstract fun setEventsListeners()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Caches the host activity at attach time, so mActivity is null before onAttach.
        mActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidgets()
        // initData receives the fragment arguments, not the saved state. Listeners are attached
        // only after data setup.
        initData(arguments)
        setEventsListeners()
    }
}
