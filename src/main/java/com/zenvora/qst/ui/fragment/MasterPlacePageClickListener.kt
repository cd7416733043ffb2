/*
 * Handles a tap on a master place banner page by reporting the tap with the item's body id and
 * page index, then opening that item's detail route with its subject type attached.
 */
package com.zenvora.qst.ui.fragment

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.donkingliang.banner.CustomBanner
import com.zenvora.qst.model.MultiData
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.util.uploadOnclickHomePageMasterPlace

class MasterPlacePageClickListener(val handler: MasterPlaceResponseHandler) : CustomBanner.OnPageClickListener<Any> {
    override fun onPageClick(p0: Int, p1: Any?) {
        // Pages must carry MultiData; any other value makes this cast throw.
        val data = p1 as MultiData
        (handler.fragment.context as MainActivity).uploadOnclickHomePageMasterPlace(data.body?.id, p0)
        ARouter.getInstance().build(Uri.parse("/detail/${data.body?.id}"))
            .withString("subjectType", data.body?.type)
            .navigation()
    }
}
