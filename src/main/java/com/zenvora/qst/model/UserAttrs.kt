/*
 * Serializable holder for a user's profile and account attributes, mostly nullable strings, flags
 * and counts, plus a companion helper that turns a risk-type code into its display label.
 */
package com.zenvora.qst.model

import java.io.Serializable

/**
 * enableTrading can only be set when the object is built; every other attribute starts as null,
 * false or zero.
 */
class UserAttrs(val enableTrading: Boolean = false) : Serializable {

    /**
     * 实名认证
     */
    var realName: String? = null

    /**
     * 手机号
     */
    var phone: String? = null

    /**
     * 手机号加密
     */
    var phoneSecret: String? = null

    /**
     *投资经理用户IM_ID
     */
    val userImIdentifier:String? = null

    /**
     *投资经理用户IM_SIG
     */
    val userImSig:String? = null

    val salesImIdentifier:String? = null

    /**
     * 机构
     */
    var organization: String? = null


    /**
     * 业务号码
     */
    var servicePhone: String? = null

    val imSdkAppId: String? = null

    /**
     * 投资经理的微信id
     */
    var wxUnionIds:String? = null

    /**
     * 投资经理的opensId
     */
    var wxOpenIds:String? = null

    var addSalesWechatFlag: Boolean = false

    /**
     * 其他
     */
    var introduction: String? = null

    /**
     * 投资视热录制URL
     */
    var vedioURL: String? = null


    /**
     * 投资理念
     */
    var intro: String? = null

    /**
     * 课程人数
     */
    var courseCount: Int = 0

    /**
     *粉丝群人数
     */
    var memberCount: Int = 0

    /**
     * A nullable Boolean, so null stays distinct from an explicit false.
     */
    var hasFanGroup:Boolean? = null

    /**
     * 粉丝群 id
     */
    var fanGroupId: String? = null

    /**
     * 策略能力
     */
    var hasStrategyAbility: Boolean = false

    var rate: Int = 0

    var height: String? = null

    var hasAccountUnit: Boolean = false

    var hasInvestTheme:Boolean? = null

    /**
     * 行业数量
     */
    var industryNumber: String? = null

    /**
     * 接口风险等级
     */
    var riskGrade: String? = null

    /**
     * 风险状态
     */
    var riskStatus: String? = null

    /**
     * 营业执照号码
     */
    var registrationNumber:String? = null

    /**
     * 新闻评论数量
     */
    var newsNum: Int? = 0

    companion object {
        /**
         * Maps codes "1" to "5" to their five labels, e.g. "3" gives 稳健型; any other string, and
         * null, gives an empty string.
         */
        fun getRiskTypeDesc(riskType: String?): String {
            // The literal goes on the left of each ==, so a null riskType just fails every branch
            // and falls through to else.
            return when {
                "1" == riskType -> {
                    "保守型"
                }
                "2" == riskType -> {
                    "谨慎型"
                }
                "3" == riskType -> {
                    "稳健型"
                }
                "4" == riskType -> {
                    "积极型"
                }
                "5" == riskType -> {
                    "激进型"
                }
                else -> {
                    ""
                }
            }
        }
    }
}
