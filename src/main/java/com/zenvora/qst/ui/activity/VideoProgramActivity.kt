/*
 * Shows a course's videos as swipeable tabs, one VideoFragment per CourseDetailBean in the
 * "courses" extra, labelled with the course names. Pause, resume and destroy are forwarded to
 * GSYVideoManager so playback follows the screen's lifecycle. Back first leaves fullscreen video
 * if it is showing.
 */
package com.zenvora.qst.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.githang.statusbar.StatusBarCompat
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.model.CourseDetailBean
import com.zenvora.qst.ui.fragment.VideoFragment

import kotlinx.android.synthetic.main.activity_video_program.*

@Route(path = "/video/program")
class VideoProgramActivity : BaseActivity() {
    private val fragments = ArrayList<Fragment>()
    private val names = ArrayList<String>()
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_video_program)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.strategy_bg_red))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // Names and fragments are added in the same order, so tab i labels fragment i.
        intent.getParcelableArrayListExtra<CourseDetailBean>("courses").forEach {
            names.add(it.name)
            fragments.add(VideoFragment.getInstance(it.id))
        }
        // setViewPager takes an array, so the names are copied in order; three courses give an
        // array of size 3 filled at indexes 0 to 2.
        val ss = arrayOfNulls<String>(names.size)
        var i = 0
        names.forEach {
            ss[i] = it
            i++
        }
        tab.setViewPager(vp, ss, this, fragments)
    }

    override fun onBackPressed() {
        // Returns true when it has just left fullscreen, which uses up this back press without
        // closing the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player once the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
    }
}
