package com.zenvora.qst.commen

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.DegradeService
import com.zenvora.qst.base.WebActivity

/**
 * A web address routed like an app path (banners, notices, articles through SchemeFilterActivity)
 * has no route of its own: it opens in the web screen, under the title the route was given.
 */
@Route(path = "/app/web-pages")
class WebPageDegradeService : DegradeService {
    override fun init(context: Context?) {
    }

    override fun onLost(context: Context?, postcard: Postcard) {
        val uri = postcard.uri ?: return
        if (uri.scheme == "http" || uri.scheme == "https") {
            WebActivity.start(context ?: postcard.context, uri.toString(), postcard.extras.getString("__title"))
        }
    }
}
