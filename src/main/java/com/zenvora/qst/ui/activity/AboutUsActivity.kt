/*
 * Screen that inflates its layout, sends the toolbar back arrow to normal back handling, and shows
 * the app's version name.
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

@Route(path = "/mine/about")
class AboutUsActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_about_us)

        this.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        // A version name of 2.3.1 is shown as V2.3.1.
        this.app_version.text = "V${AppUtils.getAppVersionName()}"
    }
}
