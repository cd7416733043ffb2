package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * One picture of a message (url) on its own.
 */
@Route(path = "/app/gesture")
class GestureImageActivity : ImagePagerActivity() {
    override fun urls() = listOfNotNull(intent.getStringExtra("url"))
}
