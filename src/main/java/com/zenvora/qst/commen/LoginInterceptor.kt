package com.zenvora.qst.commen

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.model.User

@Interceptor(priority = 1)
class LoginInterceptor : IInterceptor {
    private var context: Context? = null
    val paths = arrayListOf(
            "/mine/feedback",//我的 - 建议反馈
            "/news/center",//消息中心
            "/mine/accountAdd"//添加交易账户
    )


    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard path is never in the list, so it continues.
        if (paths.contains(postcard?.path) && !User.isLogin) {
            // Uses the context from init, and does not resume the route that was asked for: the
            // route ends here (else ARouter's thread waits out the route's timeout).
            ARouter.getInstance().build("/app/login").navigation(context)
            callback?.onInterrupt(null)
        } else callback?.onContinue(postcard)
    }

    override fun init(context: Context?) {
        this.context = context
    }
}
