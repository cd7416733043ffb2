package com.zenvora.qst.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeResp

/**
 * Shows how many strategy messages arrived since the time stored for this bean. If no time is
 * stored, nothing is requested and the badge is left as it is.
 */
private fun getStrategyNum(tv: TextView, bean: StrategyBean) {
    // The stored time is keyed per bean id, so each strategy keeps its own reference time.
    if (Hawk.get<Long>("STRATEGY_MANUAL_QUANT_" + bean.id) != null) {
        val time = Hawk.get<Long>("STRATEGY_MANUAL_QUANT_" + bean.id)
        RetrofitManager.model
                .getNotifyNewsNum("STRATEGY", time, bean.id)
                .subscribeBy(
                        onError = {
                            tv.gone()
                            LogUtils.e(it)
                        },
                        onNext = {
                            val strategy = it.optJSONObject("info").optInt("msgCount")
                            if (strategy > 0) {
                                tv.show()
                                // Caps the badge text. For example, 150 shows "99+" and 42 shows
                                // "42".
                                if (strategy > 99) tv.text = "99+" else tv.text = strategy.toString()
                            } else {
                                // A missing msgCount reads as 0 through optInt, so it hides the
                                // badge like a real zero.
                                tv.gone()
                            }
                        }
                )
    }
}

/**
 * Same pattern as getStrategyNum, but it uses the "LIVE_MANUAL_" key and passes id before time to
 * getNewsNum.
 */
private fun getLivingNum(tv: TextView, bean: StrategyBean) {
    if (Hawk.get<Long>("LIVE_MANUAL_" + bean.id) != null) {
        val time = Hawk.get<Long>("LIVE_MANUAL_" + bean.id)
        RetrofitManager.model
                .getNewsNum("QSB-STRATEGY", bean.id, time)
                .subscribeBy(
                        onError = {
                            tv.gone()
                            LogUtils.e(it)
                        },
                        onNext = {
                            val living = it.optJSONObject("info").optInt("msgCount")
                            if (living > 0) {
                                tv.show()
                                if (living > 99) tv.text = "99+" else tv.text = living.toString()

                            } else {
                                tv.gone()
                            }
                        }
                )
    }
}


/**
 * Fills up to two comment preview rows (ll1, ll2) from the first entries. A null or empty list
 * hides both rows and the splitView divider.
 */
private fun getComment(context: Context, iv1: ImageView?, tv1: TextView?, iv2: ImageView?, tv2: TextView?,
                       ll1: LinearLayout, ll2: LinearLayout, splitView: View, bean: StrategyBean) {
    // pageSize 2 matches the two preview rows.
    RetrofitManager.model
            .getStrategyComment(bean.id.toString(), null, limit = 2)
            .filterApiError()
            .subscribeResp(
                    onError = {
                        LogUtils.e(it)
                    },
                    onNext = {
                        if (it.list != null) {
                            if (it.list?.size == 0) {
                                ll1.gone()
                                ll2.gone()
                                splitView.gone()
                            }
                        } else {
                            ll1.gone()
                            ll2.gone()
                            splitView.gone()
                        }


                       if (it.list != null && (it.list?.size ?: 0) > 0 && (it.list?.size ?: 0) > 0) {
                            val string = it.list?.get(0)?.contentType
                            // Only "text/plain" shows content. Any other type, including null,
                            // gets the video tag and shows the title.
                            if (string == "text/plain") {
                                iv1?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_comment_tag))
                                // Newlines become spaces so the preview stays on a single line.
                                tv1?.text =it.list?.get(0)?.content?.replace("\n", " ")
                            } else {
                                iv1?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_tag))
                                tv1?.text = it.list?.get(0)?.title?.replace("\n", " ")
                            }
                            // Hide the row when the entry has neither content nor title
                            if (it.list?.get(0)?.content == null && it.list?.get(0)?.title == null) {
                                ll1.gone()
                            }

                        }


                        if (it.list != null && (it.list?.size ?: 0) > 0 && (it.list?.size ?: 0) > 1) {
                            // The second row is filled only when at least two entries exist. With
                            // one entry, ll2 is left untouched.
                            val string =it.list?.get(1)?.contentType
                            if (string == "text/plain") {
                                iv2?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_comment_tag))
                                tv2?.text =it.list?.get(1)?.content?.replace("\n", " ")
                            } else {
                                iv2?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_tag))
                                tv2?.text = it.list?.get(1)?.title?.replace("\n", " ")
                            }
                            if (it.list?.get(1)?.content == null && it.list?.get(1)?.title == null) {
                                    ll2.gone()
                            }
                        }

                    }
            )
}
