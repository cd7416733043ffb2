/*
 * Binds up to four home entry tiles of a StrategyFragment from a FourData response. The number of
 * items decides which tiles are visible, always as a prefix in fixed order: customer service,
 * newcomer, vip, about us. Each item then fills the tile at its own index with an icon and a
 * title. It also sets a click listener that sends an analytics event, drops a repeat click within
 * 1000 ms and then navigates.
 */
package com.zenvora.qst.ui.fragment

import android.net.Uri
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.commen.callPhone
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.FourData
import com.zenvora.qst.model.HttpResp
import com.zenvora.qst.util.AntiShakeUtils

/**
 * Holds the fragment only to reach its tile views. Every view access uses ?., so a view that is
 * null is skipped.
 */
internal class FourIconHandler constructor(private val fragment: StrategyFragment) : (HttpResp<FourData>) -> Unit {

    override fun invoke(resp: HttpResp<FourData>) {
        val item = resp.info.data.item
        //动态修改界面展示内容
        if (item.size == 0) {
            fragment.rl_custom_service?.gone()
            fragment.rl_newcomer?.gone()
            fragment.rl_vip?.gone()
            fragment.rl_about_us?.gone()
        } else if (item.size == 1) {
            fragment.rl_custom_service?.show()
            fragment.rl_newcomer?.gone()
            fragment.rl_vip?.gone()
            fragment.rl_about_us?.gone()
        } else if (item.size == 2) {
            fragment.rl_custom_service?.show()
            fragment.rl_newcomer?.show()
            fragment.rl_vip?.gone()
            fragment.rl_about_us?.gone()
        } else if (item.size == 3) {
            fragment.rl_custom_service?.show()
            fragment.rl_newcomer?.show()
            fragment.rl_vip?.show()
            fragment.rl_about_us?.gone()
        } else if (item.size == 4) {
            fragment.rl_custom_service?.show()
            fragment.rl_newcomer?.show()
            fragment.rl_vip?.show()
            fragment.rl_about_us?.show()
        }
        // The index i picks the tile. Each listener captures its own i and the item list, and it
        // reads item[i] when clicked. An index above 3 binds nothing.
        for (i in 0 until item.size) {

            if (i == 0) {
                fragment.iv_custom_service?.setImageUrl(item[i].ico)
                fragment.tv_custom_service?.text = item[i].title
                //点击客服
                fragment.rl_custom_service?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The event is sent before the anti-shake check, so a repeat click that is
                        // dropped is still counted.
                        MobclickAgent.onEvent(fragment.context, "ClickMainCounselor", item[i].title)

                        if (AntiShakeUtils.isInvalidClick(view, 1000)) {
                            return
                        }
                        // This tile does not use the item's triggerUrl; it calls callPhone on the
                        // host activity.
                        fragment.activity.callPhone()
                    }
                })
            }
            if (i == 1) {
                fragment.iv_newcomer?.setImageUrl(item[i].ico)
                fragment.tv_newcomer?.text = item[i].title
                fragment.rl_newcomer?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        MobclickAgent.onEvent(fragment.context, "ClickInvestRequired", item[i].title)
                        if (AntiShakeUtils.isInvalidClick(view, 1000)) {
                            return
                        }
                        // This is a fixed route; the item's triggerUrl is not read here.
                        ARouter.getInstance().build("/invest/required").navigation()

                    }
                })
            }
            if (i == 2) {
                fragment.iv_vip?.setImageUrl(item[i].ico)
                fragment.tv_vip?.text = item[i].title
                fragment.rl_vip?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        MobclickAgent.onEvent(fragment.context, "ClickVipService", item[i].title)
                        if (AntiShakeUtils.isInvalidClick(view, 1000)) {
                            return
                        }
                        // The route comes from the server item's triggerUrl, parsed as a Uri.
                        ARouter.getInstance().build(Uri.parse(item[i].triggerUrl)).navigation()

                    }
                })
            }
            if (i == 3) {
                fragment.iv_about_us?.setImageUrl(item[i].ico)
                fragment.tv_about_us?.text = item[i].title
                fragment.rl_about_us?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        MobclickAgent.onEvent(fragment.context, "ClickAboutQZH", item[i].title)
                        if (AntiShakeUtils.isInvalidClick(view, 1000)) {
                            return
                        }
                        ARouter.getInstance().build(Uri.parse(item[i].triggerUrl)).navigation()
                    }

                })

            }
        }

    }


}
