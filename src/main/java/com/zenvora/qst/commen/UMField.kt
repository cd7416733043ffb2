/*
 * Holds fixed string keys, one per click. Several Kotlin names differ from their values:
 * ClickMainAboutUs holds "ClickAboutQZH" and ClickMyOutLogin holds "ClickOutLogin". Search for the
 * string value rather than the constant name when matching recorded keys. Keep each value
 * unchanged, because anything already recorded is matched against the value and not the constant
 * name.
 */
package com.zenvora.qst.commen

const val ClickMainFastMarket1 = "ClickFastMarket1"
const val ClickMainFastMarket2 = "ClickFastMarket2"
const val ClickMainFastMarket3 = "ClickFastMarket3"
const val ClickMainMasterPlace = "ClickMasterPlace"
const val ClickMasterPageTab = "ClickMasterPageTab"
const val ClickWeChatLogin = "ClickWeChatLogin"
const val ClickUserProtocol = "ClickUserProtocol"
const val ClickMyAboutUs = "ClickMyAboutUs"
const val ClickMyMessageCentre = "ClickMyMessageCentre"
const val ClickMyBindPhone = "ClickBindPhone"
const val ClickMyOutLogin = "ClickOutLogin"
const val ClickMyExclusiveTeacher = "ClickMyExclusiveTeacher"
const val ClickMyAdvice = "ClickMyAdvice"
const val ClickMainStrategyItem = "ClickStrategyItem"
const val ClickMainCounselor = "ClickMainCounselor"
const val ClickStrategyDetail = "ClickStrategyDetail"
const val ClickMyToLogin = "ClickMyToLogin"
const val ClickMainAboutUs = "ClickAboutQZH"
const val ClickInvestRequiredItem = "ClickInvestRequiredItem"
const val ClickBindPhone = "ClickBindPhone"
const val ClickMainHotFast = "ClickHotFast"
const val ClickMainInvestRequired = "ClickInvestRequired"
const val ClickMainTopNotice = "ClickTopNotice"
const val ClickMainVipService = "ClickVipService"
