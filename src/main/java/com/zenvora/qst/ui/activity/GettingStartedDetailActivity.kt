/*
 * Shows the detail of one getting-started article, opened by route with an articleId that ARouter
 * copies from the intent. onInit sets the layout, injects the id, then requests the article, so
 * injection has to come before the request. The response fills the title, publish time and body,
 * and for VIDEO articles it also configures the embedded GSY player. The shared GSYVideoManager is
 * paused, resumed and released in step with the activity's lifecycle.
 */
package com.zenvora.qst.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.activity_getting_started_detail.*
import kotlin.jvm.JvmField

//新手指南
@Route(path = "/getting/started/detail/{articleId}")
class GettingStartedDetailActivity: BaseActivity() {

    /**
     * Stays "" until ARouter.inject in onInit copies the "articleId" intent extra into it.
     */
    @Autowired
    @JvmField
    var articleId : String = ""

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_getting_started_detail)
        // This has to run before getDetailData, because the request reads articleId.
        ARouter.getInstance().inject(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar_title.text = "详情"
        getDetailData()
    }

    @SuppressLint("SetTextI18n")
    private fun getDetailData() {
        // The subscription is disposed on ON_DESTROY, so the callback cannot update views of a
        // destroyed activity.
        val flowable = RetrofitManager.model.getArticleDetail(articleId).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        flowable.filterApiError().subscribeBy({}) {
            tv_title_detail.text = it.info.title
            tv_time_detail.text = "发布于${TimeFormatUtils.timeArticleDetail(it.info.publishTime)}"
            // For a VIDEO article, summary is shown as the HTML text and content is passed on as
            // the video URL. Any other type renders content as HTML and hides the video frame.
            if (it.info.type == "VIDEO"){
                tv_content_detail.text = Html.fromHtml(it.info.summary)
                fl_video_master_explain.show()
                initVideoPlayer(it.info.content,it.info.img)
            }else{
                tv_content_detail.text = Html.fromHtml(it.info.content)
                fl_video_master_explain.gone()
            }
        }
    }

    private fun initVideoPlayer(videoUrl: String?,imgUrl: String){
        // Sets the URL with cache-while-playing enabled, no cache path, no headers and an empty
        // title.
        getting_started_video.setUpLazy(videoUrl, true, null, null, "")
        getting_started_video.fullscreenButton.setOnClickListener {
            getting_started_video.startWindowFullscreen(getting_started_video.context, false, true)
        }
        getting_started_video.setPlayTag("tag_live_tab")
        getting_started_video.titleTextView.gone()
        getting_started_video.backButton.gone()
        // The fullscreen orientation follows the video's own width and height.
        getting_started_video.setAutoFullWithSize(true)
        getting_started_video.setReleaseWhenLossAudio(true)
        getting_started_video.setShowFullAnimation(false)
        // The cover image only reaches the player once the load succeeds. It is wrapped in a new
        // ImageView and set as the player's thumbnail view.
        val target = object : SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val imageView = ImageView(getting_started_video.context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                imageView.background = resource
                getting_started_video.setThumbImageView(imageView)
            }
        }
        Glide.with(getting_started_video.context).load(imgUrl)
                .apply (RequestOptions()
                        .placeholder(R.drawable.drawable_default_img)
                        .error(R.drawable.drawable_default_img)).into(target)

        // Turns off the player's gesture controls in the normal, non-fullscreen view.
        getting_started_video.setIsTouchWiget(false)
    }

    override fun onPause() {
        super.onPause()
        // GSYVideoManager is shared by the app, so playback is paused here and resumed in onResume
        // to follow this screen's visibility.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by the shared manager when the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
    }
}
