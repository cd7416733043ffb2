/*
 * Collects app-wide helpers for posting notifications, routing push payloads to dialogs, parsing
 * JSON, formatting numbers, and setting up list dividers, tab spacing and image grids. Push
 * payloads enter through showGlobalDialog. It reads a type and a url from the payload, moves to
 * the main thread and shows a dialog over whatever activity ActivityManager reports as on top.
 * When no activity is on top, or a needed id can't be read from the url, it falls back to
 * sendNotification. sendNotification creates the "default" channel on API 26 and later before each
 * notify call, so callers need no setup step.
 */
package com.zenvora.qst.util

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.design.widget.TabLayout
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.zenvora.qst.R
import com.zenvora.qst.commen.ActivityManager
import com.zenvora.qst.ui.dialog.CloudServicesLoginTipsDialog
import com.zenvora.qst.ui.dialog.GetuiPositionShareDialog
import com.zenvora.qst.ui.dialog.GetuiTransactionDialog
import com.zenvora.qst.ui.dialog.RiskManagementTipsDialog
import com.zenvora.qst.ui.view.MultiImageLayout

import java.text.DecimalFormat
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

/**
 * Returns null instead of throwing when the text isn't valid JSON, so "abc" gives null; callers
 * must handle that case.
 */
fun String.parseJSONObject(): JSONObject? {
    try {
        return JSONObject(this)
    } catch (e: JSONException) {
        return null
    }

}

/**
 * Posts one auto-cancelling notification, and on API 26 and later the builder is bound to the
 * "default" channel. A null intent gives a notification that does nothing when tapped.
 */
fun sendNotification(context: Context, title: String, text: String, intent: Intent? = null) {
    val notificationBuilder =
        if (Build.VERSION.SDK_INT >= 26) NotificationCompat.Builder(context, "default") else NotificationCompat.Builder(
            context
        )
    notificationBuilder.setContentTitle(title).setContentText(text as CharSequence).setAutoCancel(true)
        .setTicker(text as CharSequence)
        .setWhen(System.currentTimeMillis()).setOngoing(false).setDefaults(2)
        .setSmallIcon(R.mipmap.ic_launcher)
    intent?.let { i ->
        if (context !is Activity) {
            i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // A random request code gives each notification its own pending intent, so older
        // notifications keep their own intent's extras.
        val contentIntent = PendingIntent.getActivity(context, Random().nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(contentIntent)
    }
    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Creating a channel whose id already exists is allowed, so this runs on every call rather
    // than once at startup.
    if (Build.VERSION.SDK_INT >= 26) {
        mNotificationManager.createNotificationChannel(createChannel("default"))
    }

    // A random id makes each call add a new notification instead of replacing the last one; two
    // only collide if the random ints match.
    mNotificationManager.notify(Random().nextInt(), notificationBuilder.build())
}

/**
 * The channel id doubles as its user-visible name, and the channel uses default importance.
 */
@RequiresApi(Build.VERSION_CODES.O)
private fun createChannel(channelId: String): NotificationChannel {
    return NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
}

fun getSystemVersion(): String {
    return Build.VERSION.RELEASE
}

/**
 * True only when some installed package's name equals that exact string; any Throwable raised
 * while listing packages is reported as false instead of being thrown.
 */
fun isWechatAvilible(context: Context): Boolean {
    return try {
        val packageNames = context.packageManager.getInstalledPackages(0)
        packageNames?.any { it.packageName == "com.tencent.mm" } ?: false
    } catch (e: Throwable) {
        false
    }
}

fun createVerticalDividerItemDecoration(context: Context, dividerDrawable: Drawable): DividerItemDecoration {
    val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    itemDecoration.setDrawable(dividerDrawable)
    return itemDecoration
}

/**
 * Works like the Drawable overload but resolves the resource first; the !! throws if the id yields
 * no drawable.
 */
fun createVerticalDividerItemDecoration(context: Context, @DrawableRes drawableId: Int): DividerItemDecoration {
    val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    val dividerDrawable = ContextCompat.getDrawable(context, drawableId)!!
    itemDecoration.setDrawable(dividerDrawable)
    return itemDecoration
}

/**
 * Always gives two decimals. Values in [-1, 1] go through String.format, so 0.456 becomes "0.46",
 * and larger magnitudes go through DecimalFormat, so 1234.5 becomes "1234.50". Both follow the
 * default locale's decimal separator.
 */
fun Double.format2String(): String {
    return if (this >= -1 && this <= 1) {
        String.format("%.2f", this)
    } else {
        DecimalFormat("0.00").format(this) //格式化到小数点后两位
    }
}

/**
 * Reads TabLayout's private mTabStrip field by reflection, so getDeclaredField throws
 * NoSuchFieldException if the library has no field by that name. Every tab then gets width 0 and
 * weight 1, which gives equal shares, plus the given margins converted from dp to pixels.
 */
fun TabLayout.setIndicator(leftDip: Float, rightDip: Float) {
    val tabLayout = this
    var mTabStrip = tabLayout.javaClass.getDeclaredField("mTabStrip")
    mTabStrip.isAccessible = true
    var llTab: LinearLayout? = mTabStrip.get(tabLayout) as LinearLayout

    val left = SizeUtils.dp2px(leftDip)
    val right = SizeUtils.dp2px(rightDip)

    // Runs over the tabs present at call time only, so tabs added afterwards keep their default
    // layout.
    for (i in 0 until llTab!!.childCount) {
        val child = llTab.getChildAt(i)
        // Padding is cleared so that only the margins set below space the tabs apart.
        child.setPadding(0, 0, 0, 0)
        val params = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        params.leftMargin = left
        params.rightMargin = right
        child.layoutParams = params
        child.invalidate()
    }
}

/**
 * Every branch that shows a dialog posts to the main looper, so dialogs are built on the main
 * thread whichever thread calls this. An unknown or absent type notifies directly on the calling
 * thread.
 */
fun showGlobalDialog(optionMap: JSONObject, context: Context, title: String, text: String, intent: Intent? = null) {
    val type = optionMap.optString("type")
    val url = optionMap.optString("url")

    when (type) {
        "STRATEGY-FEED" -> { // 策略资讯反馈动态
            Handler(Looper.getMainLooper()).post {
                // The top activity is looked up when the posted block runs, not when the push
                // arrives.
                val topActivity = ActivityManager.getTopActivity()
                if (topActivity == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    GetuiTransactionDialog(topActivity).run {
                        this.url = url
                        content = text
                        this.title = title
                        this.type = type
                        show()
                    }
                }
            }
        }
        "TAKE_PROFIT_OR_STOP_LOSS", "TRADE-RTN-DEAL" -> {
            // Handled exactly like the feed branch; only the type value handed to the dialog
            // differs.
            Handler(Looper.getMainLooper()).post {
                val topActivity = ActivityManager.getTopActivity()
                if (topActivity == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    GetuiTransactionDialog(topActivity).run {
                        this.url = url
                        content = text
                        this.title = title
                        this.type = type
                        show()
                    }
                }
            }
        }

        "STRATEGY-SIGNAL" -> {
            // optInt gives 0 when strategyId is absent or not numeric.
            val strategyId = optionMap.optInt("strategyId")
            val strategyName = optionMap.optString("strategyName")
            val strategyType = optionMap.optString("strategyType") //策略模型
            val subjectId = optionMap.optString("subjectId")
            val subjectName = optionMap.optString("subjectName")
            val direction = optionMap.optString("direction") //多空方向
            val operation = optionMap.optString("operation") //操作
            val price = optionMap.optString("price")
            val viewPoint = optionMap.optString("viewPoint") //策略观点/逻辑
            val quantity = optionMap.optString("quantity") //下单数量
            val dataId = optionMap.optString("dataId") //扩展数据Id

            Handler(Looper.getMainLooper()).post {
                val topActivity = ActivityManager.getTopActivity()
                if (topActivity == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    GetuiPositionShareDialog(topActivity).run {
                        this.direction = direction
                        this.operation = operation
                        this.subjectName = subjectName
                        this.price = price
                        this.strategyName = strategyName
                        this.strategyId = strategyId
                        this.subjectId = subjectId
                        this.viewPoint = viewPoint
                        show()
                    }
                }
            }
        }

        "RISK_CONTROL_LOGIN" -> {
            Handler(Looper.getMainLooper()).post {
                val topActivity = ActivityManager.getTopActivity()
                // The id is parsed inside the posted block, and a missing top activity or an
                // unparsable id both lead to a notification.
                val unitId = url.split("/").let { it[it.size - 1].toIntOrNull() }
                if (topActivity == null || unitId == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    CloudServicesLoginTipsDialog(topActivity).run {

                        // The url must end in an integer segment, so ".../42" gives 42; a trailing
                        // slash or a non-numeric tail posts a notification instead.
                        accountUnitId = unitId

                        show()
                    }
                }
            }
        }

        "RISK_CONTROL_SL" -> { // 风控止盈止损
            Handler(Looper.getMainLooper()).post {
                val topActivity = ActivityManager.getTopActivity()
                // Uses the same url parsing as the login branch, but feeds the risk-management
                // dialog.
                val unitId = url.split("/").let { it[it.size - 1].toIntOrNull() }
                if (topActivity == null || unitId == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    RiskManagementTipsDialog(topActivity).run {

                        setAccountUnitId(unitId)

                        show()
                    }
                }
            }
        }

        else -> {
            // No dialog matches this type, so the push is only shown as a notification.
            sendNotification(context, title, text, intent)
        }
    }

}

/**
 * Hands the url to whatever app handles ACTION_VIEW; if none is installed, startActivity throws
 * ActivityNotFoundException.
 */
fun startHtml(context: Context, url: String) {
    val uri = Uri.parse(url)
    val intent = Intent()
    intent.action = Intent.ACTION_VIEW
    intent.data = uri
    context.startActivity(intent)
}

/**
 * Hides the layout for a null or empty list. Otherwise it shows the images and makes a tap open
 * the image pager route at the tapped position with the same list.
 */
fun setMultiImage(multiImage: MultiImageLayout, images: ArrayList<String>?) {
    if (images == null || images.size == 0) {
        multiImage.visibility = View.GONE
    } else {
        multiImage.visibility = View.VISIBLE
        multiImage.setImageList(images)
        // The listener captures this call's list, so calling again with new images replaces both
        // the shown list and the list the pager receives.
        multiImage.setOnItemClickListener { _, position ->
            ARouter.getInstance()
                .build("/app/image-pager")
                .withInt("position", position)
                .withStringArrayList("img_urls", images)
                .navigation()
        }
    }
}
