package com.zenvora.qst.model

import java.io.Serializable

/**
 * A strategy's page settings: its tabs (a tab's url picks a native tab or a web page), its courses,
 * and whether positions and the trading log are shown.
 */
data class Attrs(
        val tabs: List<Tab>?,
        val courses: ArrayList<CourseDetailBean>?,
        val showPositions: Boolean,
        val showTradingLogs: Boolean,
        val startTime: String?,
        val minFunds: String?
) : Serializable {
    data class Tab(val name: String, val url: String?) : Serializable
}
