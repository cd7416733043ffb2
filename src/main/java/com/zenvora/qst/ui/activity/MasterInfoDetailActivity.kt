/*
 * Loads one master post by id, fills the title, author, publish time, HTML content and picture
 * grid, and toggles a follow on that post. The subjectType from the intent, or else the one the
 * loaded post reports, feeds the follow and unfollow calls. The followed flag picks which of the
 * two calls runs and flips only when that call succeeds.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.text.Html
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.garviria.ejc.utils.TimeFormatUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.setMultiImage
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.activity_master_info_detail.*

/**
 * A master's post (id, from the path) with its pictures; the user follows or unfollows it as a
 * subject of its type (subjectType).
 */
@Route(path = "/detail/{id}")
class MasterInfoDetailActivity : BaseActivity() {

    // Declared so that ARouter hands the path's {id} over as this extra.
    @Autowired
    @JvmField
    var id: String? = null

    // Starts false on every open and is not read from the loaded post, so the first tap always
    // calls addAttention.
    private var followed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_info_detail)
        // Taken straight from the intent extra, whatever the injected field held.
        id = intent.getStringExtra("id")
        var subjectType = intent.getStringExtra("subjectType")
        toolbar.setNavigationOnClickListener { onBackPressed() }
        RetrofitManager.model.getMasterInfoDetail(id)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    val body = it.info
                    if (subjectType == null) subjectType = body.type // a link names only the id
                    tv_detail_title.text = body.title
                    tv_detail_name.text = body.author?.nickname
                    tv_detail_time.text = "发布于${TimeFormatUtils.timeArticleDetail(body.publishTime)}"
                    tv_detail_content.text = Html.fromHtml(body.content ?: "")
                    // Comma-separated picture addresses such as "a.jpg,b.jpg" become a two-item
                    // list; missing attrs or pictures passes null.
                    setMultiImage(multi_image, body.attrs?.pictures?.split(",")?.let { ArrayList(it) })
                }
        tv_detail_follow.setOnClickListener {
            // A tap before the post has loaded sends the subjectType the intent gave, which may be
            // null.
            val call = if (followed) RetrofitManager.model.cancelAttention(id, subjectType) else RetrofitManager.model.addAttention(id, subjectType)
            call.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .filterApiError()
                    .subscribeBy({ showLongToast(it.message ?: "操作失败") }) {
                        followed = !followed
                        tv_detail_follow.text = if (followed) "已关注" else "关注"
                    }
        }
    }
}
