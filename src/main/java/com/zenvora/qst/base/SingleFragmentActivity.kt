/*
 * Hosts one fragment from createFragment in fl_container, with an optional toolbar whose close
 * button and navigation icon both act as back.
 */
package com.zenvora.qst.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.zenvora.qst.R

abstract class SingleFragmentActivity<T : Fragment> : BaseActivity() {
    open var showToolbar = true
    fun getLayoutId(): Int {
        // Read in onCreate, after the subclass is constructed, so an override decides the layout.
        return if (showToolbar) R.layout.activity_single_fragment else R.layout.view_only_frame_layout
    }

    var toolbar: Toolbar? = null
    var toolbar_close: TextView? = null
    var toolbar_title: TextView? = null
    val fragment by lazy {
        createFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Views missing from the chosen layout come back null, and the ?. calls then skip them.
        toolbar = findViewById(R.id.toolbar)
        toolbar_close = findViewById(R.id.toolbar_close)
        toolbar_title = findViewById(R.id.toolbar_title)
        toolbar_close?.setOnClickListener { onBackPressed() }
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }

    abstract fun createFragment(): T
}
