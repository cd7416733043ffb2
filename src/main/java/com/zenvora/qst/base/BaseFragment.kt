/*
 * Base fragment that runs lazyload at most once per instance, once its view exists and it is
 * visible. Visibility means userVisibleHint when isBindViewPager is set, and not hidden otherwise.
 * ensumeLazyLoad is re-checked from onViewCreated, setUserVisibleHint and onHiddenChanged, so
 * whichever of these arrives last triggers the load. The fragment also reports page start and end
 * to MobclickAgent under the class name and cleans up on destroy.
 */
package com.zenvora.qst.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.LogUtils
import com.garviria.qxtquote.QuoteProvider
import com.trello.rxlifecycle2.components.support.RxFragment
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.commen.SVProgressHUD

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : RxFragment() {
    private val TAG = this.javaClass.simpleName
    lateinit var mActivity: FragmentActivity
    /**
     * Never reset, so a fragment whose view is rebuilt does not load again.
     */
    private var dataLoaded = false
    /**
     * Read on every check, so set it before the view is created.
     */
    protected var isBindViewPager = false
    private var prepared = false
    protected fun getTAG(): String {
        return TAG
    }

    /**
     * Uses mActivity, so the first access must come after onAttach.
     */
    val progressBar by lazy {
        SVProgressHUD(mActivity)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as FragmentActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        onViewCreatedHandler.invoke()
        // Set only after initView and the external handler have run, so lazyload always sees an
        // initialised view.
        prepared = true
        ensumeLazyLoad()
    }

    override fun getContext(): FragmentActivity {
        return mActivity
    }

    /**
     * The support library 28.0.0 has no Fragment.requireView: the view, once onCreateView made it.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view yet")

    open fun initView() {
    }

    abstract fun getLayoutId(): Int

    protected fun showProgress() {
        progressBar.show(true)
    }

    protected fun hideProgress() {
        progressBar.dismiss()
    }

    fun ensumeLazyLoad() {
        if (isBindViewPager) {
            // Example: a ViewPager page built off-screen has the hint false and waits; swiping to
            // it calls setUserVisibleHint(true) and loads it. A hint that arrives before the view
            // exists waits for onViewCreated.
            if (userVisibleHint && !dataLoaded && prepared) {
                lazyload()
                dataLoaded = true
            }
        } else {
            if (!isHidden && !dataLoaded && prepared) {
                lazyload()
                dataLoaded = true
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        ensumeLazyLoad()
    }

    open fun lazyload() {
    }

    private var onViewCreatedHandler: () -> Unit = {}
    fun setOnViewCreatedHandler(handler: () -> Unit) {
        this.onViewCreatedHandler = handler
    }

    fun isViewPrepared() = prepared

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ensumeLazyLoad()
    }

    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onDestroy() {
        QuoteProvider.getInstance().destroy(this)
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun isParentVisible(): Boolean {
        // False when there is no parent, when the parent is not a BaseFragment, or when it is
        // hidden; ancestors above the parent are not checked.
        return parentFragment.let {
            it is BaseFragment && !it.isHidden
        }
    }

    open fun doOnResume() {
    }

    open fun doOnPause() {
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(TAG)
        LogUtils.e(TAG, "onPageStart")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
        LogUtils.e(TAG, "onPageEnd")
    }
}
