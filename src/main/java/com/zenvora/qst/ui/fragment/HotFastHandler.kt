/*
 * Fills the hot news strip of a StrategyFragment from a list response. Each entry's content
 * becomes a display string. A single string goes into a plain text view, and two or more go into a
 * scrolling text banner. A click on either sends an analytics event, reports the entry's id
 * through the MainActivity host and opens the hot fast route.
 */
package com.zenvora.qst.ui.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.superluo.textbannerlibrary.ITextBannerItemClickListener
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.model.HttpListInfoResp
import com.zenvora.qst.model.MultiData
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.util.uploadOnclikHomePageHotFast

internal class HotFastHandler constructor(private val fragment: StrategyFragment) :
    (HttpListInfoResp<MultiData>) -> Unit {
    //热点快讯
    override fun invoke(resp: HttpListInfoResp<MultiData>) {
        val list = ArrayList<String>()
        // length is the last index, so an empty list gives -1 and the range 0..-1 runs zero times.
        val length = resp.info.list.size - 1
        for (i in 0..length) {
            // Content longer than 45 characters is cut. A 60-character text becomes its first 45
            // characters plus "...", 48 in all. Null content adds an empty string, so list stays
            // index-aligned with resp.info.list.
            if ((resp.info.list[i].body?.content?.length ?: 0) > 45) {
                val str = resp.info.list[i].body?.content?.substring(0, 45)
                list.add(str + "...")
            } else {
                list.add(resp.info.list[i].body?.content ?: "")
            }
        }
        if (list.size > 0) {
            if (list.size == 1) {
                fragment.tv_hot_fast?.visibility = View.VISIBLE
                fragment.tv_hot_fast_banner?.visibility = View.GONE
                //设置数据
                fragment.tv_hot_fast?.text = list[0]
                fragment.tv_hot_fast?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The cast below requires fragment.context to be a MainActivity.
                        MobclickAgent.onEvent(fragment.context, "ClickHotFast", list[0])
                        (fragment.context as MainActivity).uploadOnclikHomePageHotFast(
                            resp.info.list[0].body?.id
                        )
                        ARouter.getInstance().build("/hot/fast").navigation()
                    }
                })
            } else {
                fragment.tv_hot_fast?.visibility = View.GONE
                fragment.tv_hot_fast_banner?.visibility = View.VISIBLE
                fragment.tv_hot_fast_banner?.setDatas(list)
                fragment.tv_hot_fast_banner?.setItemOnClickListener(object :
                    ITextBannerItemClickListener {
                    // i is the banner position. It selects both the shown string and the matching
                    // response entry.
                    override fun onItemClick(data: String, i: Int) {
                        MobclickAgent.onEvent(fragment.context, "ClickHotFast", list[i])
                        (fragment.context as MainActivity).uploadOnclikHomePageHotFast(
                            resp.info.list[i].body?.id
                        )
                        ARouter.getInstance().build("/hot/fast").navigation()
                    }
                })
            }
        } else {
            // With no entries, the plain view stays visible with whatever text it already held.
            fragment.tv_hot_fast?.visibility = View.VISIBLE
            fragment.tv_hot_fast_banner?.visibility = View.GONE
        }
    }
}
