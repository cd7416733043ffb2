/*
 * Formats quote numbers for Android text views: prices, change amounts, change percentages,
 * order-book figures, and large counts with 万/亿 suffixes. Most display methods read lsPri and
 * preSePri from a Category's quote and compute the change. They pick a red or green color resource
 * by its sign, and show a grey "--" when there is no quote. Decimal text goes through format, and
 * scaled values first pass through the BigDecimal div helpers so rounding happens in decimal. The
 * object holds no state, so its methods can be called in any order.
 */
package com.zenvora.qst.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.qst.R
import java.math.BigDecimal

object QuoteUtils {

    /**
     * 按指定小数位数格式化
     */
    fun format(value: Double, decimalDigitCount: Int):
            String {
        // The pattern becomes "%.02f" for 2 digits, so 3.14159 gives "3.14", and 0 digits gives
        // "%.00f" with no decimal point. String.format uses the default locale, so the decimal
        // separator follows the device setting.
        return String.format("%.0" + decimalDigitCount + "f", value)
    }

    /**
     * 文本内容整数部分与小数部分显示不同大小
     */
    fun getTextDifferSize(text: String, leftTextSize: Int = 18, rightTextSize: Int = 12): SpannableStringBuilder {
        // Splits on a literal dot. With exactly two parts, "12.34" renders "12." in the left size
        // and "34" in the right size. Text with no dot, or with more than one, falls to the else
        // branch, which shows only the part before the first dot.
        val split = text.split(".")
        return if (split.size == 2) {
            SpannableStringUtils.Builder()
                    .append("${split[0]}.").setFontSize(leftTextSize, true)
                    .append(split[1]).setFontSize(rightTextSize, true)
                    .create()
        } else {
            SpannableStringUtils.Builder()
                    .append(split[0]).setFontSize(leftTextSize, true)
                    .create()
        }
    }

    /**
     * 最新涨跌幅
     */
    fun displayRiseFallPercent(context: Context, tv: TextView, category: Category?) {
        val quote = category?.quote
        if (quote == null) {
            tv.text = "--"
            tv.setTextColor(ContextCompat.getColor(context, R.color.strategy_sub_text))
        } else {
            // Computes the percent change against preSePri: lsPri 105 and preSePri 100 give 5.0
            // and the text "+5.00%". The division is on doubles, so a zero preSePri yields
            // infinity or NaN instead of throwing, and NaN fails the >= 0 test.
            val percent = (quote.lsPri - quote.preSePri) / quote.preSePri * 100
            // Zero change counts as a rise, so it gets the plus sign and red color.
            if (percent >= 0) {
                tv.text = "+${format(percent, 2)}%"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_red))
                // Only a SuperButton also gets its shape stroke recolored; setUseShape is chained
                // after the stroke color is set.
                if (tv is SuperButton) {
                    tv.setShapeStrokeColor(ContextCompat.getColor(context, R.color.master_red))
                            .setUseShape()
                }
            } else {
                // A negative value already carries its minus sign from format, so none is added
                // here.
                tv.text = "${format(percent, 2)}%"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_green))
                if (tv is SuperButton) {
                    tv.setShapeStrokeColor(ContextCompat.getColor(context, R.color.master_green))
                            .setUseShape()
                }
            }
        }

    }

    /**
     * 最新涨跌额
     */
    fun displayRiseFall(context: Context, tv: TextView, category: Category?) {
        val quote = category?.quote
        if (quote == null) {
            tv.text = "--"
            tv.setTextColor(ContextCompat.getColor(context, R.color.strategy_sub_text))
        } else {
            val value = quote.lsPri - quote.preSePri
            if (value >= 0) {
                // The amount uses the category's own decimalNum rather than the fixed 2 used for
                // percentages, so a change of -0.5 with decimalNum 1 shows "-0.5".
                tv.text = "+${format(value, category.decimalNum)}"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_red))
            } else {
                tv.text = "${format(value, category.decimalNum)}"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_green))
            }
        }
    }


    /**
     * 最新涨跌额及涨跌幅
     */
    fun displayRiseFallAll(context: Context, tv: TextView, category: Category?) {
        val quote = category?.quote
        if (quote == null) {
            // The two placeholders are separated by two spaces, matching the amount-and-percent
            // layout of the quote case.
            tv.text = "--  --"
            tv.setTextColor(ContextCompat.getColor(context, R.color.strategy_sub_text))
        } else {
            val value = quote.lsPri - quote.preSePri
            // p is derived from value: with value 2, preSePri 50 and decimalNum 2, the text is
            // "+2.00  +4.00%".
            val p = value / quote.preSePri * 100
            if (value >= 0) {
                tv.text = "+${format(value, category.decimalNum)}  +${format(p, 2)}%"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_red))
            } else {
                tv.text = "${format(value, category.decimalNum)}" +
                        "  ${format(p, 2)}%"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_green))
            }
        }
    }


    /**
     * 最新价
     */
    fun displayLsPrice(context: Context, tv: TextView, category: Category?) {
        val quote = category?.quote
        if (quote == null) {
            tv.text = "--"
            tv.setTextColor(ContextCompat.getColor(context, R.color.strategy_sub_text))
        } else {
            // The change is computed only to choose the color; both branches show the same
            // formatted lsPri.
            val value = quote.lsPri - quote.preSePri
            if (value >= 0) {
                tv.text = "${format(quote.lsPri, category.decimalNum)}"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_red))
            } else {
                tv.text = "${format(quote.lsPri, category.decimalNum)}"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_green))
            }
        }
    }


    /**
     * 最新价 附带图标
     */
    fun displayDrawableLsPrice(context: Context, tv: TextView,
                               category: Category?, drawableTop: Int, drawableDown: Int) {
        val quote = category?.quote
        if (quote == null) {
            tv.text = "--"
            tv.setTextColor(ContextCompat.getColor(context, R.color.strategy_sub_text))
        } else {
            val value = quote.lsPri - quote.preSePri
            if (value >= 0) {
                tv.text = "${format(quote.lsPri, category.decimalNum)}"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_red))
                // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom, so
                // the icon goes in the right-hand slot. Passing 0 for the other slots leaves them
                // empty.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableTop, 0)
            } else {
                tv.text = "${format(quote.lsPri, category.decimalNum)}"
                tv.setTextColor(ContextCompat.getColor(context, R.color.master_green))
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableDown, 0)
            }
        }
    }

    /**
     * 显示价格，使用指定颜色
     */
    fun displayPrice(context: Context, tv: TextView, price: Double, decimalNum: Int, color: Int) {
        tv.text = "${format(price, decimalNum)}"
        tv.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * 根据价格变化量，加颜色
     */
    fun displayChangePrice(context: Context, tv: TextView, price: Double,
                           comparePrice: Double, decimalNum: Int, upColor: Int, downColor: Int) {
        tv.text = "${format(price, decimalNum)}"
        // Equal prices count as up and take upColor.
        if (price >= comparePrice) {
            tv.setTextColor(ContextCompat.getColor(context, upColor))
        } else {
            tv.setTextColor(ContextCompat.getColor(context, downColor))
        }
    }

    /**
     * Scaling and the unit suffix come from transferNum; this method only sets the text.
     */
    fun displayUnitValue(tv: TextView, price: Double, decimalNum: Int) {
        tv.text = "${transferNum(price, decimalNum)}"
    }

    fun displayUnitValue(tv: TextView, price: Long, decimalNum: Int) {
        tv.text = "${transferNum(price, decimalNum)}"
    }

    fun transferNum(num: Long, decimalNum: Int): String {
        return when {
            // Values below 10000 in magnitude are shown as the bare integer, with no decimals even
            // when decimalNum is set.
            Math.abs(num) < 10000 -> "$num"
            // With 123456 and decimalNum 2, div gives 12.3456, rounded half-up to 12.35, shown as
            // "12.35万". From 100000000 on, the 亿 branch divides by 100000000 instead.
            Math.abs(num) in 10000..99999999 -> "${format(div(num, 10000, decimalNum), decimalNum)}万"
            else -> "${format(div(num, 100000000, decimalNum), decimalNum)}亿"
        }
    }

    fun transferNum(num: Double, decimalNum: Int): String {
        return when {
            // Unlike the Long overload, small values are still formatted to decimalNum places.
            Math.abs(num) < 10000 -> "${format(num, decimalNum)}"
            Math.abs(num) < 100000000 -> "${format(div(num, 10000.0, decimalNum), decimalNum)}万"
            else -> "${format(div(num, 100000000.0, decimalNum), decimalNum)}亿"
        }
    }

    /**
     * [BigDecimal]除法返回
     */
    fun div(v1: Double, v2: Double, scale: Int = 2): Double {
        // Building from the string form keeps the short decimal value, "0.1" rather than the
        // binary expansion of 0.1, so half-up rounding works on the digits as written. A zero
        // divisor makes BigDecimal.divide throw ArithmeticException.
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        if (scale < 0) {
            b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    fun div(v1: Long, v2: Long, scale: Int = 2): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        // Unlike the Double overload, a zero divisor returns 0.0 here; calculateComparison relies
        // on this when both sums are zero.
        if (b2 == BigDecimal("0")) {
            return 0.0
        }
        if (scale < 0) {
            b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 委差
     */
    fun displayDeviation(context: Context, tv: TextView, quote: Quote, upColor: Int, downColor: Int) {
        // The value is shown as a plain integer with no plus sign, and zero takes upColor.
        val value = calculateDeviation(quote)
        tv.text = "$value"
        if (value >= 0) {
            tv.setTextColor(ContextCompat.getColor(context, upColor))
        } else {
            tv.setTextColor(ContextCompat.getColor(context, downColor))
        }
    }

    /**
     * 委比
     */
    fun displayComparison(context: Context, tv: TextView, quote: Quote, upColor: Int, downColor: Int) {
        // When every volume is zero, the result is 0.0, so the text is "+0.00%" in upColor.
        val comparison = calculateComparison(quote)
        if (comparison >= 0) {
            tv.setTextColor(ContextCompat.getColor(context, upColor))
            tv.text = "+${format(comparison, 2)}%"
        } else {
            tv.text = "${format(comparison, 2)}%"
            tv.setTextColor(ContextCompat.getColor(context, downColor))
        }
    }

    /**
     * 委差计算 (委买量合计 - 委卖量合计)
     */
    private fun calculateDeviation(quote: Quote): Int {
        var sum = 0
        quote.sv.forEach {
            sum += it
        }
        var sum2 = 0
        quote.bv.forEach {
            sum2 += it
        }
        // Returns the bv total minus the sv total, both summed as Int.
        return sum2 - sum
    }

    /**
     * 委比
     */
    private fun calculateComparison(quote: Quote): Double {
        var sum: Long = 0
        quote.sv.forEach {
            sum += it
        }
        var sum2: Long = 0
        quote.bv.forEach {
            sum2 += it
        }
        // Scale 4 leaves two decimals after multiplying by 100. With bv 300 and sv 100, 200/400
        // gives 0.5000, which becomes 50.0.
        return div(sum2 - sum, sum2 + sum, 4) * 100
    }

    /**
     * 转换时间
     * @param tradeTime 以逗号分隔的交易时间戳(秒)
     * 每个时间转换为时分，并在其后追加"-"
     */
    fun calculateTradeTime(tradeTime: String): String {
        // Each comma-separated piece is parsed as seconds and multiplied by 1000 to get
        // milliseconds. A blank or non-numeric piece, including an empty input string, makes
        // toLong throw NumberFormatException.
        val split = tradeTime.split(",")
        var result = ""
        for (i in split.indices) {
            // Every formatted time, including the last, is followed by "-", so two stamps produce
            // "time1-time2-".
            result = result
                    .plus(TimeFormatUtils.hourMinuteFormat(split[i].toLong() * 1000))
                    .plus("-")
        }
        return result
    }


}
