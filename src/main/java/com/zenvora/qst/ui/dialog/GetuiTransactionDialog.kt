/*
 * System push popup that shows the pushed title and content as they are. Its look button is wired
 * according to type. Trade-deal and take-profit/stop-loss pushes open the main screen on the
 * quotation tab. Strategy feeds open url, unless the strategy detail screen is already on top. Set
 * the fields before onCreate runs.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.commen.ActivityManager
import com.zenvora.qst.ui.activity.StrategyQuantificationDetailActivity

/**
 * desc：个推服务 系统推送
 */
class GetuiTransactionDialog(context: Context) : BaseDialog(context) {

// 根据type类型处理跳转

    var title: String? = null
    /**
     * Read only for "STRATEGY-FEED", where it is parsed as a route Uri.
     */
    var url: String? = null
    var content: String? = null
    var type: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_content).setText(content)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // There is no else branch. For other types, or null, the look button gets no listener and
        // does nothing.
        when (type) {
            "TRADE-RTN-DEAL", "TAKE_PROFIT_OR_STOP_LOSS" -> {
                findViewById<SuperButton>(R.id.sb_look).setOnClickListener {
                    //跳转
                    ARouter.getInstance().build("/app/main").withInt("tabId", R.id.footer_quotation).navigation()
                    dismiss()
                }
            }
            "STRATEGY-FEED" -> {
                //策略动态
                // 如果在 策略详情页面接受到个推消息 则不跳转 只关闭自己即可
                findViewById<SuperButton>(R.id.sb_look).setOnClickListener {
                    //跳转
                    if(ActivityManager.getTopActivity()?.javaClass != StrategyQuantificationDetailActivity::class.java)
                         // Only the navigation depends on the top-activity check. dismiss runs
                         // either way.
                         ARouter.getInstance().build(Uri.parse(url)).navigation()
                    dismiss()
                }

            }
        }


    }

    override fun getLayoutId() = R.layout.dialog_getui_transction

}
