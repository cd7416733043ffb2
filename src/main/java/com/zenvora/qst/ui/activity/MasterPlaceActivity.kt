/*
 * Shows three tabs, each hosting its own fragment in fl_master_place, and opens on the tab given
 * by the route's pos parameter. Tab switches are reported to analytics. The back key and pause go
 * to the shared video player first, so fullscreen playback is exited or paused.
 */
package com.zenvora.qst.ui.activity

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.ui.fragment.DealLogFragment
import com.zenvora.qst.ui.fragment.MasterExplainFragment
import com.zenvora.qst.ui.fragment.ViewPointFragment
import com.zenvora.qst.ui.view.TabEntity
import com.zenvora.qst.util.uploadOnclickMasterPlaceTab
import kotlinx.android.synthetic.main.activity_master_place.*

@Route(path = "/master/place/{pos}")
class MasterPlaceActivity : BaseActivity() {
    override fun onInit() {
        setContentView(R.layout.activity_master_place)
        // Has to run before initTab, because injection is what fills pos from the route; without
        // it pos stays 0 and the first tab opens.
        ARouter.getInstance().inject(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initTab()
    }

    // Index of the opening tab; 0, 1 and 2 match the three entries added in initTab.
    @Autowired()
    @JvmField
    var pos = 0
    private val tabEntities = ArrayList<CustomTabEntity>()
    private val fragments = ArrayList<Fragment>()
    private fun initTab() {
        tabEntities.add(TabEntity("盘前观点"))
        tabEntities.add(TabEntity("交易日志"))
        tabEntities.add(TabEntity("高手解盘"))
        fragments.add(ViewPointFragment())
        fragments.add(DealLogFragment())
        fragments.add(MasterExplainFragment())
        // Titles and fragments are paired by index, so both lists must be extended together.
        ctl_master_place.setTabData(tabEntities, this, R.id.fl_master_place, fragments)
        ctl_master_place.setTabData(tabEntities)
        // Set before the listener is attached, so the opening tab is not reported as a click.
        ctl_master_place.currentTab = pos
        ctl_master_place.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // Each known position sends its title to Umeng and its index to
            // uploadOnclickMasterPlaceTab; other positions and reselects report nothing.
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        MobclickAgent.onEvent(this@MasterPlaceActivity, "ClickMasterPageTab", "盘前观点")
                        uploadOnclickMasterPlaceTab(position)
                    }
                    1 -> {
                        MobclickAgent.onEvent(this@MasterPlaceActivity, "ClickMasterPageTab", "交易日志")
                        uploadOnclickMasterPlaceTab(position)
                    }
                    2 -> {
                        MobclickAgent.onEvent(this@MasterPlaceActivity, "ClickMasterPageTab", "高手解盘")
                        uploadOnclickMasterPlaceTab(position)
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // Returns true when a fullscreen video was showing and has been closed; in that case this
        // back press goes no further.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared player so video does not keep playing while the activity is hidden.
        GSYVideoManager.onPause()
    }

}
