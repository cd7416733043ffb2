package com.zenvora.qst.util

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FormatUtil {

    /**
     * Groups the integer part by thousands: "1234567.5" gives "1,234,567.5". A text that is not a
     * number comes back as it is.
     */
    fun addComma(number: String): String {
        val value = number.toBigDecimalOrNull() ?: return number
        val scale = value.scale().coerceAtLeast(0)
        return DecimalFormat(if (scale == 0) "#,##0" else "#,##0." + "0".repeat(scale)).format(value)
    }

    fun double2Str(value: Double) = format(value, 2)

    @JvmStatic
    fun format(value: Double, digits: Int): String = String.format(Locale.US, "%.${digits.coerceAtLeast(0)}f", value)

    /**
     * How many decimals a price step has: 0.5 gives 1, 0.01 gives 2, 1.0 gives 0.
     */
    fun getDoubleDecNum(value: Double) = BigDecimal(value.toString()).stripTrailingZeros().scale().coerceAtLeast(0)

    /**
     * part / whole as a percentage with one decimal: 1 of 8 gives "12.5%"; no whole gives "0.0%".
     */
    fun keepOneDecPercent(part: Double?, whole: Double?) =
            format(if (whole == null || whole == 0.0) 0.0 else (part ?: 0.0) / whole * 100, 1) + "%"

    fun time2Str(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /**
     * A time of today shows its hour, one of this year its day too, an older one its year.
     */
    fun timeFormat(time: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
        return time2Str(time, when {
            sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
            sameYear -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd HH:mm"
        })
    }
}
