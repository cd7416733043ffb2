/*
 * Handles taps on the top notice banner. It records the tap and reports the id of each notice
 * whose title equals the tapped text. Then it opens the url at the tapped position in
 * SchemeFilterActivity.
 */
package com.zenvora.qst.ui.fragment

import android.content.Intent
import android.net.Uri
import com.superluo.textbannerlibrary.ITextBannerItemClickListener
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.model.ListInfo
import com.zenvora.qst.model.NTSBean
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.util.uploadOnclickHomePageAnnouncement
import java.util.ArrayList

internal class TopNoticeItemClickListener constructor(
    private val fragment: StrategyFragment,
    private val info: ListInfo<NTSBean>,
    private val list: ArrayList<String>
) : ITextBannerItemClickListener {
    override fun onItemClick(text: String, i: Int) {
        MobclickAgent.onEvent(fragment.context, "ClickTopNotice", text)
        // Matching is by title, so duplicate titles report every matching id.
        for (bean in info.list) {
            if (text == bean.title) {
                (fragment.context as MainActivity).uploadOnclickHomePageAnnouncement(bean.id)
            }
        }
        // An empty list stops before navigation, but the reports above have already run.
        if (list.size == 0) return
        val intent =
            Intent(fragment.context, SchemeFilterActivity::class.java)
        intent.putExtra("scheme_uri", Uri.parse(info.list[i].url))
        intent.putExtra("__title", "详情")
        fragment.startActivity(intent)
    }
}
