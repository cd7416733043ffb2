/*
 * Share popup for a strategy position that was opened or closed. The caller sets the public fields
 * before the dialog is created, because onCreate reads them once. It builds the title, a direction
 * row and the subject, price and viewpoint rows, each as a gray label followed by its value. The
 * look button is tinted by direction and routes to the manual strategy page for strategyId before
 * dismissing. The close icon only dismisses. Touches outside the dialog do not cancel it.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

/**
 * desc：个推 盯盘分享弹窗
 */
class GetuiPositionShareDialog(context: Context) : BaseDialog(context) {

    /**
     * Only "CLOSE" is tested. Null and any other value are shown as an opening.
     */
    var operation: String? = null//开仓平仓
    var direction: String? = null//多空 买卖
    var subjectName: String? = null//品种
    var subjectId: String? = null//主体id
    var price: String? = null//价格
    var strategyName: String? = null//策略名
    var viewPoint: String? = null//策略观点
    /**
     * It is appended directly to the route path. If left unset, the button opens
     * "/strategies/MANUAL/-1".
     */
    var strategyId:Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user has to leave through the close icon or the look button.
        setCanceledOnTouchOutside(false)
        val colorRed = ContextCompat.getColor(context, R.color.master_red)
        val colorGray = ContextCompat.getColor(context, R.color.master_gray)
        val colorGreen = ContextCompat.getColor(context, R.color.master_green)

        findViewById<TextView>(R.id.tv_title).setText(if (operation == "CLOSE") "平仓分享" else "开仓分享")
        if (operation == "CLOSE") {
            findViewById<TextView>(R.id.tv_title).setText("平仓分享")

            // When closing, "LONG" maps to the buy-close text. Anything else, including null, maps
            // to sell-close.
            val directionStr = if (direction == "LONG") "买平" else "卖平"
            // In this builder, setForegroundColor colors the segment appended just before it. Here
            // the label is gray and the value is black.
            findViewById<TextView>(R.id.tv_direction).setText(SpannableStringUtils.Builder()
                    .append("开平：")
                    .setForegroundColor(colorGray)
                    .append(directionStr)
                    .setForegroundColor(Color.BLACK)
                    .create())
        } else {
            findViewById<TextView>(R.id.tv_title).setText("开仓分享")

            val directionStr = if (direction == "LONG") "多" else "空"
            // The open-direction value is red for both long and short. Only the button color
            // further down changes with direction.
            findViewById<TextView>(R.id.tv_direction).setText(SpannableStringUtils.Builder()
                    .append("多空：")
                    .setForegroundColor(colorGray)
                    .append(directionStr)
                    .setForegroundColor(colorRed)


                    .create())
        }
        findViewById<SuperButton>(R.id.sb_look).apply {
            // "LONG" gives a red button. Any other value, including null, gives green. setUseShape
            // applies the color set on the shape.
            setShapeSolidColor(if (direction == "LONG") colorRed else colorGreen).setUseShape()
        }

        findViewById<TextView>(R.id.tv_category).setText(SpannableStringUtils.Builder()
                .append("品种：")
                .setForegroundColor(colorGray)
                .append(subjectName ?: "")
                .create())

        findViewById<TextView>(R.id.tv_price).setText(SpannableStringUtils.Builder()
                .append("价格：")
                .setForegroundColor(colorGray)
                .append(price ?: "")
                .create())

        findViewById<TextView>(R.id.tv_point).setText(SpannableStringUtils.Builder()
                .append("策略解读：")
                .setForegroundColor(colorGray)
                .append(viewPoint ?: "")
                .create())

        findViewById<SuperButton>(R.id.sb_look).setOnClickListener {
            // Navigation is issued before dismiss, so the dialog's context is still valid when the
            // route starts.
            ARouter.getInstance().build(Uri.parse("/strategies/MANUAL/" + strategyId)).navigation()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

    }


    override fun getLayoutId() = R.layout.dialog_getui_position_share

}
