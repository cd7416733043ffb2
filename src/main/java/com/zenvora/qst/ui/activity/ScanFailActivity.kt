/*
 * Shows the scan failure screen; the toolbar navigation button and tv_exit both run the normal
 * back handling, which closes the screen unless BaseActivity changes onBackPressed.
 */
package com.zenvora.qst.ui.activity

import android.os.Bundle
import android.view.View
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import kotlinx.android.synthetic.main.activity_scan_fail.*

class ScanFailActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_fail)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        tv_exit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
               onBackPressed()
            }
        })
    }
}
