/*
 * Declares the app's HTTP endpoints as a Retrofit interface in which each method describes one
 * request and returns an RxJava Flowable of the parsed reply. Methods tagged with Scope carry a
 * baseUrl key such as xgt_api, upload_info, oauth_api, bury_point_api, quote_http, xpush_api or
 * upload_api, and untagged methods carry none. Most trading calls are keyed by a numeric
 * account-unit id in the path: positions, entrustments, stop orders, settlements and trading logs.
 * Kotlin fills default arguments at each call site before Retrofit sees them, so defaulted paging
 * sizes and flags go out as ordinary query parameters.
 */
package com.zenvora.qst.util

import com.blankj.utilcode.util.AppUtils
import com.dx168.retrofit.router.Scope
import com.garviria.qxtchart.model.IndexPermissionData
import com.garviria.qxtchart.model.QuoteData
import com.garviria.qxtquote.bean.Category
import com.zenvora.qst.QSBApp
import com.zenvora.qst.commen.getDeviceId
import com.zenvora.qst.model.ADSBean
import com.zenvora.qst.model.AccountBody
import com.zenvora.qst.model.AccountPasswordBody
import com.zenvora.qst.model.AdvertisingData
import com.zenvora.qst.model.ArticleDetailData
import com.zenvora.qst.model.AuthRes
import com.zenvora.qst.model.BaseUploadContent
import com.zenvora.qst.model.BindingGetuiReq
import com.zenvora.qst.model.BindingPhoneReq
import com.zenvora.qst.model.ChatInfo
import com.zenvora.qst.model.Code
import com.zenvora.qst.model.CommentRequestBody
import com.zenvora.qst.model.CommonInfo
import com.zenvora.qst.model.ConfigsData
import com.zenvora.qst.model.CurrentUserOpenAccountInfo
import com.zenvora.qst.model.Deal
import com.zenvora.qst.model.DealInfo
import com.zenvora.qst.model.DefaultAccountBody
import com.zenvora.qst.model.Entrustment
import com.zenvora.qst.model.FavorInstItem
import com.zenvora.qst.model.FeedbackReq
import com.zenvora.qst.model.FourData
import com.zenvora.qst.model.FundDetails
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.FuturesBean
import com.zenvora.qst.model.HttpListInfoResp
import com.zenvora.qst.model.HttpListResp
import com.zenvora.qst.model.HttpResp
import com.zenvora.qst.model.InfoDetailBean
import com.zenvora.qst.model.InformOrderBody
import com.zenvora.qst.model.InformStopBody
import com.zenvora.qst.model.InstCode
import com.zenvora.qst.model.LessonInfo
import com.zenvora.qst.model.LiveStreamInfo
import com.zenvora.qst.model.LoginBody
import com.zenvora.qst.model.LoopInfo
import com.zenvora.qst.model.MasterInfo
import com.zenvora.qst.model.MasterInfoStream
import com.zenvora.qst.model.MasterInfoStreamBody
import com.zenvora.qst.model.MasterTagInfo
import com.zenvora.qst.model.MultiData
import com.zenvora.qst.model.NTSBean
import com.zenvora.qst.model.PhoneSecret
import com.zenvora.qst.model.PositionInfo
import com.zenvora.qst.model.PositionOrderInfo
import com.zenvora.qst.model.PositionOrderStatus
import com.zenvora.qst.model.Positions
import com.zenvora.qst.model.ProfitAndLossData
import com.zenvora.qst.model.Profits
import com.zenvora.qst.model.ReplyBody
import com.zenvora.qst.model.RequestContent
import com.zenvora.qst.model.RiskAccountInfo
import com.zenvora.qst.model.RiskStatus
import com.zenvora.qst.model.Settlement
import com.zenvora.qst.model.SmsVerifyReq
import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.model.StrategyCategoryBean
import com.zenvora.qst.model.StrategyCommentData
import com.zenvora.qst.model.StrategyDynamicBean
import com.zenvora.qst.model.TeacherBean
import com.zenvora.qst.model.Token
import com.zenvora.qst.model.TradedLog
import com.zenvora.qst.model.User
import com.zenvora.qst.model.UserAgreementData
import com.zenvora.qst.model.UserAgreementStatus
import com.zenvora.qst.model.XpushResp

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Nothing is sent when a method is called; the request runs when the returned Flowable is
 * subscribed, and each subscription issues its own request.
 */
interface HttpService {

    companion object {
        /**
         * getCourseLessons derives its offset from this value, so page 3 becomes offset 30 with
         * limit 10.
         */
        const val DEFAULT_PAGE_SIZE = 10
        /**
         * Used as a query-parameter name, so a request carries the marker in its URL; login sends
         * skip_handle_401=true by default.
         */
        const val SKIP_HANDLE_401 = "skip_handle_401"
    }

    @Scope(baseUrl = "xgt_api")
    @GET("me")
    fun getUserInfo(@Query("_token") token: String? = ""): Flowable<HttpResp<User>>

    @Scope(baseUrl = "xgt_api")
    @GET("configs/qsb-app/register-agreement-v2")
    fun getUserAgreement(): Flowable<HttpResp<ConfigsData<UserAgreementData>>>

    /**
     * The id defaults to 1 here and in getUserCloudAgreement and setUserAgreementStatus, so all
     * three address the same agreement unless a caller passes another id.
     */
    @GET("mine/agreements/{id}")
    fun getUserAgreementStatus(@Path("id") id: Int = 1): Flowable<HttpResp<UserAgreementStatus>>

    /**
     * The id is nullable in Kotlin, but Retrofit rejects a null path value when it builds the
     * request, so callers must pass a real unit id.
     */
    @GET("my-account-units/{unit-id}/details")
    fun getFundDetail(@Path("unit-id") id: Int?): Flowable<HttpListResp<FundDetails>>

    /**
     * Retrofit drops null query values, so with both filters left null only the unit id narrows
     * the list.
     */
    @GET("my-account-units/{unit-id}/positions")
    fun getPositionsList(
            @Path("unit-id") id: Int?, @Query("subjectId") subjectId: String? = null,
            @Query("direction") direction: String? = null
    ):
            Flowable<HttpListInfoResp<Positions>>



    @GET("my-account-units/{unit-id}/deals")
    fun getDealsList(@Path("unit-id") id: Int): Flowable<HttpListInfoResp<Deal>>


    /**
     * Paged by offset and limit, which default to the first 10 rows; status is always sent.
     */
    @GET("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun getTakeProfitStopLossList(@Path("unit-id") id: Int?, @Query("status") status: String, @Query("offset") offset: Int = 0,@Query("limit") limit: Int = 10): Flowable<HttpListInfoResp<ProfitAndLossData>>

    /**
     * parseStatus is always sent and defaults to true.
     */
    @GET("my-account-units/{unit-id}/entrustments")
    fun getEntrustmentsList(@Path("unit-id") id: Int?, @Query("status") status: String, @Query("parseStatus")parseStatus:Boolean = true): Flowable<HttpListInfoResp<Entrustment>>

    /**
     * Creates an entrustment from InformOrderBody; getEntrustmentStatus reads a single one back by
     * unit id and a Long entrustment id.
     */
    @POST("my-account-units/{unit-id}/entrustments")
    fun updateEntrustmentsList(@Path("unit-id") id: Int?, @Body body: InformOrderBody): Flowable<HttpResp<PositionOrderInfo>>

    @GET("my-account-units/{unit-id}/entrustments/{id}")
    fun getEntrustmentStatus(
            @Path("unit-id") unitId: Int, @Path("id") id: Long
    ): Flowable<HttpResp<PositionOrderStatus>>

    /**
     * Both ids fill path segments, so neither may be null at call time.
     */
    @POST("my-account-units/{unit-id}/entrustments/{id}/cancel")
    fun cancelEntrustmentsList(@Path("unit-id") unitId: Int?, @Path("id") id: Long?): Flowable<JSONObject>

    /**
     * POST, PUT and DELETE on this same path create, modify and remove a take-profit or stop-loss
     * rule for the unit.
     */
    @POST("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun takeProfitStopLoss(@Path("unit-id") id: Int?, @Body body: InformStopBody): Flowable<JSONObject>

    @PUT("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun modifytakeProfitStopLoss(@Path("unit-id") id: Int?, @Body body: InformStopBody): Flowable<JSONObject>

    /**
     * The rule to delete is picked by query parameters, and any of subjectId, direction or type
     * passed as null is left out of the URL.
     */
    @DELETE("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun deleteTakeProfitStopLoss(
            @Path("unit-id") unitId: Int?, @Query("subjectId")id: String?, @Query("direction") direction: String?, @Query("type")type: String?
    ): Flowable<JSONObject>

    /**
     * Retrofit binds path values by name, not position, so targetId fills {target-id} even though
     * the template lists {target-type} first.
     */
    @DELETE("my-favorites/{target-type}/{target-id}")
    fun cancelAttention(
            @Path("target-id") targetId: String?,
            @Path("target-type") targetType: String?
    ): Flowable<JSONObject>

    @PUT("my-favorites/{target-type}/{target-id}")
    fun addAttention(
            @Path("target-id") targetId: String?,
            @Path("target-type") targetType: String?
    ): Flowable<JSONObject>

    /**
     * Same GET path as getAccountUnitById, but the reply is returned as a raw JSONObject instead
     * of a typed FundUnit.
     */
    @GET("my-account-units/{unit-id}")
    fun settingAccount(@Path("unit-id") id: Int?): Flowable<JSONObject>

    /**
     * The id fills the my-account-units segment of the path.
     */
    @POST("my-account-units/{strategy-id}/pause")
    fun stopStrategy(@Path("strategy-id") strategyId: Int): Flowable<JSONObject>

    /**
     * Returns up to 7 dates by default, as Long values.
     */
    @GET("my-account-units/{unit-id}/trading-logs-date")
    fun getTradingLogDateList(@Path("unit-id") id: Int, @Query("limit") limit: Int = 7): Flowable<HttpListResp<Long>>

    /**
     * date has no default and must always be supplied; limit defaults to 10.
     */
    @GET("my-account-units/{unit-id}/trading-logs")
    fun getTradingLogList(@Path("unit-id") id: Int, @Query("limit") limit: Int = 10, @Query("date") date: String): Flowable<HttpListInfoResp<TradedLog>>

    /**
     * Every filter is optional, so a bare call sends only offset=0 and limit=10.
     */
    @GET("my-account-units/settlements")
    fun getSettlement(@Query("unitId") id: Int? = null, @Query("date")date: String? = null, @Query("offset") offset: Int = 0, @Query("limit") limit: Int = 10 ): Flowable<HttpListInfoResp<Settlement>>

    /**
     * confirmLatestSettlement acknowledges the settlement that latestSettlement fetches for the
     * same unit id.
     */
    @PUT("my-account-units/{id}/last-settlement/confirm")
    fun confirmLatestSettlement(@Path("id") id: Int?): Flowable<JSONObject>

    @GET("my-account-units/{id}/last-settlement")
    fun latestSettlement(@Path("id") id: Int?): Flowable<HttpResp<Settlement>>

    @GET("my-account-units/{unit-id}")
    fun getAccountUnitById(@Path("unit-id") id: Int?): Flowable<HttpResp<FundUnit>>

    @Scope(baseUrl = "upload_info")
    @POST("openAcount/allComplete")
    fun overSubmit(): Flowable<CommonInfo<CurrentUserOpenAccountInfo>>

    /**
     * operateType selects the path segment, and the map is serialized as the request body by the
     * configured converter.
     */
    @Scope(baseUrl = "upload_info")
    @POST("openAcount/submitFile/{operateType}")
    fun urlToServer(
            @Path("operateType") operateType: String?,
            @Body map: HashMap<String, Any>
    ): Flowable<CommonInfo<CurrentUserOpenAccountInfo>>


    /**
     * Sends a loose map body and gets back the unit's risk-detail list.
     */
    @PUT("risk-control/mine/user-risk-details/enable")
    fun uploadUserSetInfo(@Body map: HashMap<String, Any>): Flowable<HttpListResp<RiskAccountInfo>>

    @GET("risk-control/mine/user-risks")
    fun getUserRiskStatus(): Flowable<HttpListResp<RiskStatus>>

    /**
     * userRiskId is an Int and is always sent.
     */
    @GET("risk-control/mine/user-risk-details/count")
    fun getUserRiskAccountInfo(@Query("userRiskId") userRiskId: Int): Flowable<HttpListResp<RiskAccountInfo>>

    @Scope(baseUrl = "upload_info")
    @GET("openAcount/getCurrentInfo")
    fun getUserSubmitInfo(): Flowable<CommonInfo<CurrentUserOpenAccountInfo>>

    @GET("frontpage/ads/qsb-app-splash")
    fun getAdvertisingPage(): Flowable<HttpListResp<AdvertisingData>>

    @GET("frontpage/strategy-categories")
    fun getStrategies(): Flowable<HttpListInfoResp<StrategyCategoryBean>>

    /**
     * location is inserted into the path, and the list comes back inside an HttpResp wrapper
     * instead of a list response type.
     */
    @GET("frontpage/ads/{location}")
    fun getFrontPage(@Path("location") location: String): Flowable<HttpResp<List<ADSBean>>>

    @GET("frontpage/futures-contracts")
    fun getFutures(): Flowable<HttpListInfoResp<FuturesBean>>

    /**
     * offset is a nullable Long, and when it is null Retrofit omits it; recommendStatus is also
     * omitted when null.
     */
    @GET("frontpage/notices")
    fun getTopNotice(@Query("limit") limit: Int = 10, @Query("offset") offset: Long?, @Query("recommendStatus") recommendStatus: String? = null): Flowable<HttpListInfoResp<NTSBean>>

    @GET("strategies/{strategy-id}/positions")
    fun getCurrentPosition(@Path("strategy-id") strategyId: Int): Flowable<HttpListInfoResp<PositionInfo>>

    /**
     * offset and limit have no defaults, so every caller chooses its own page window.
     */
    @GET("strategies/{strategy-id}/trading-logs")
    fun getHistoryPosition(
            @Path("strategy-id") strategyId: Int, @Query("period") period: String = "",
            @Query("offset") offset: Int, @Query("limit") limit: Int
    ): Flowable<HttpListInfoResp<DealInfo>>

    /**
     * The default second argument appends skip_handle_401=true to the login URL.
     */
    @POST("login")
    fun login(@Body req: LoginBody?, @Query(SKIP_HANDLE_401) skip401: String = "true"): Flowable<HttpResp<AuthRes>>


    /**
     * validationAccount checks credentials against an existing unit id, and accountLogin posts the
     * same AccountBody to the collection path without an id.
     */
    @POST("my-account-units/{unit-id}/validation")
    fun validationAccount(
            @Path("unit-id") id: Int?,
            @Body createAccount: AccountBody
    ): Flowable<JSONObject>

    @POST("my-account-units")
    fun accountLogin(@Body createAccount: AccountBody): Flowable<JSONObject>

    @PUT("my-account-units/{unit-id}/password")
    fun modifyPassword(
            @Path("unit-id") id: Int?,
            @Body info: AccountPasswordBody
    ): Flowable<JSONObject>

    /**
     * The default unit is named in the request body, not in the path.
     */
    @PUT("my-account-units/default")
    fun setDefaultAccount(
            @Body id: DefaultAccountBody
    ): Flowable<JSONObject>

    /**
     * Returns AuthRes directly, unlike login, which wraps it in HttpResp.
     */
    @Scope(baseUrl = "oauth_api")
    @GET("client-callback/wechat/qsb-app")
    fun wechatAuth(@Query("code") code: String?, @Query("t_appMarket") channel: String?): Flowable<AuthRes>

    /**
     * usage and voice default to fixed values, so callers usually pass only the phone number.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("sms-verify")
    fun getSms(@Query("phone") phone: String?, @Query("usage") usage: String = "qizhihui", @Query("voice") voice: Boolean = false): Flowable<HttpResp<Token>>

    @Scope(baseUrl = "xgt_api")
    @POST("sms-verify")
    fun verifySms(@Body req: SmsVerifyReq?): Flowable<HttpResp<Code>>

    /**
     * Posts the phone binding and returns a PhoneSecret.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("my-profile/phone")
    fun bindingPhone(@Body req: BindingPhoneReq?): Flowable<HttpResp<PhoneSecret>>

    /**
     * strategyId is dropped from the URL when null; the reply is an untyped JSONObject.
     */
    @GET("message/count")
    fun getNotifyNewsNum(
            @Query("type") objectType: String, @Query("timestamp")timestamp: Long,@Query("strategyId") strategyId: Int? = null
    ): Flowable<JSONObject>

    @Scope(baseUrl = "xgt_api")
    @GET("comments/{object-type}/{object-id}/msg-count")
    fun getNewsNum(
            @Path("object-type") objectType: String, @Path("object-id") objectId: Int,
            @Query("timestamp") timestamp: Long
    ): Flowable<JSONObject>

    /**
     * One of two getComments overloads, told apart by parameter types (String and Int here,
     * String? and String? below); each authorRole entry becomes its own authorRole query
     * parameter.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("comments/{object-type}/{object-id}")
    fun getComments(
            @Path("object-type") type: String, @Path("object-id") id: Int,
            @Query("timestamp")timestamp: Long? = null,
            @Query("limit") limit:Int = 10,
            @Query("authorRole")authorRole:ArrayList<String>, @Query("dir") dir: String = "desc", @Query("op") op: String = "lt"
    ): Flowable<HttpListResp<ChatInfo>>

    /**
     * One of two sendComment overloads on the same path; this one takes nullable String path
     * values and returns InfoDetailBean.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("comments/{object-type}/{object-id}")
    fun sendComment(
            @Path("object-type") type: String?, @Path("object-id") id: String?,
            @Body commentRequestBody: CommentRequestBody?
    ): Flowable<HttpResp<InfoDetailBean>>

    @POST("strategies/{strategy-id}/apply")
    fun postPermission(@Path("strategy-id") strategyId: Int): Flowable<JSONObject>

    /**
     * This overload takes an Int object id and a ReplyBody, and the reply is parsed as ReplyBody.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("comments/{object-type}/{object-id}")
    fun sendComment(
            @Path("object-type") type: String, @Path("object-id") id: Int,
            @Body comment: ReplyBody
    ): Flowable<HttpResp<ReplyBody>>



    /**
     * timestamp defaults to 0 and limit to 999, so a bare call asks for up to 999 entries in one
     * response.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("comments/{subject-type}/{subject-id}")
    fun getComments(
            @Path("subject-id") subjectId: String?,
            @Path("subject-type") subjectType: String?,
            @Query("timestamp")timestamp: Long = 0,
            @Query("limit") limit:Int = 999
    ): Flowable<HttpListResp<InfoDetailBean>>

    /**
     * The defaults are evaluated on every call: the version name comes from AppUtils and the
     * device id from QSBApp.context, so the application context must exist before this is called.
     */
    @Scope(baseUrl = "bury_point_api")
    @POST("events")
    fun buryPointUpload(
            @Query("a") a: String = "qsb-app",
            @Query("p") p: String = "a",
            @Query("v") v: String = AppUtils.getAppVersionName(),
            @Query("d") d: String = getDeviceId(QSBApp.context),
            @Body content: List<BaseUploadContent>?
    ): Flowable<RequestContent>

    @Scope(baseUrl = "xgt_api")
    @POST("complaints")
    fun uploadComplaints(@Body req: FeedbackReq): Flowable<HttpResp<JSONObject>>


    @Scope(baseUrl = "xgt_api")
    @GET("configs/qsb-app/common")
    fun getMarketLoopTime(): Flowable<HttpResp<LoopInfo>>

    /**
     * Same feeds path as getMasterInfoStream; the two differ only in the model the reply is parsed
     * into.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("communities/{communityId}/feeds?")
    fun getMultiInfo(
            @Path("communityId") communityId: String? = null,
            @Query("timestamp") timestamp: Long? = null,
            @Query("types") types: String? = null,
            @Query("limit") limit: Int
    ): Flowable<HttpListInfoResp<MultiData>>

    @Scope(baseUrl = "xgt_api")
    @GET("communities/{communityId}/feeds")
    fun getMasterInfoStream(
            @Path("communityId") communityId: String? = null,
            @Query("timestamp") timestamp: Long? = null,
            @Query("types") types: String? = null,
            @Query("limit") limit: Int
    ): Flowable<HttpListInfoResp<MasterInfoStream>>

    @Scope(baseUrl = "xgt_api")
    @GET("v2/communities/types")
    fun getMasterTagInfo(): Flowable<HttpListResp<MasterTagInfo>>

    /**
     * Defaults to the first 100 communities.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("v2/communities")
    fun getMasterList(@Query("offset")offset:Int = 0,@Query("limit")limit:Int = 100): Flowable<HttpListInfoResp<MasterInfo>>

    /**
     * Same articles path as getArticleDetail, parsed as MasterInfoStreamBody instead of
     * ArticleDetailData.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("articles/{article-id}")
    fun getMasterInfoDetail(@Path("article-id")articleId:String?):Flowable<HttpResp<MasterInfoStreamBody>>

    @Scope(baseUrl = "xgt_api")
    @GET("communities/{id}")
    fun getTeacherBaseInfo(@Path("id") id: String?): Flowable<HttpResp<TeacherBean>>


    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path on
     * the base URL; the signature headers are built by the caller.
     */
    @Scope(baseUrl = "quote_http")
    @POST("/ctp/queryInstCode")
    fun queryInstCode(
            @Header("SIGN") sign: String,
            @Header("APPID") appId: String,
            @Header("TIMESTAMP") timestamp: String,
            @Body instCode: InstCode
    ): Flowable<QuoteData<Category>>

    @GET("strategies/{strategyId}")
    fun getStrategiesDetail(@Path("strategyId") strategyId:Int): Flowable<HttpResp<StrategyBean>>

    /**
     * Asks for 365 daily-yield rows unless told otherwise.
     */
    @GET("strategies/{id}/daily-yield")
    fun getProfits(@Path("id") id: Int, @Query("limit") limit: Int = 365): Flowable<HttpListInfoResp<Profits>>

    /**
     * Each element of types becomes its own types query parameter; timestamp is omitted when null,
     * and newer defaults to false.
     */
    @GET("strategies/{strategy-id}/feeds")
    fun getStrategiesNotice(@Path("strategy-id") strategyId:Int,@Query("types")types:Array<String>,@Query("timestamp")timestamp:Long?,@Query("limit")limit:Int = 10,@Query("newer")newer:Boolean = false):Flowable<HttpListInfoResp<StrategyDynamicBean>>

    /**
     * All favorite-stock calls default type to FUTURE.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("my-favorite-stocks")
    fun addFavorStock(
            @Query("stockId") stockId: String?,
            @Query("type") type: String = "FUTURE"
    ): Flowable<HttpResp<String>>

    @Scope(baseUrl = "xgt_api")
    @GET("my-favorite-stocks")
    fun getFavorStocks(
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("type") type: String = "FUTURE"
    ): Flowable<HttpListInfoResp<FavorInstItem>>

    /**
     * Each stock id in the list becomes its own stockId parameter, so several stocks can be
     * removed in one request.
     */
    @Scope(baseUrl = "xgt_api")
    @DELETE("my-favorite-stocks")
    fun removeFavorStock(
            @Query("stockId") stockId: List<String>?,
            @Query("type") type: String = "FUTURE"
    ): Flowable<HttpResp<String>>

    /**
     * Generic config lookup by module and key, returned as raw JSON.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/{module}/{key}")
    fun getConfigsByModule(@Path("module") module: String?, @Path("key") key: String?):Flowable<JSONObject>
    /**
     * page is sent as __page and also drives the default offset; for page 2 the query is
     * offset=20&limit=10, unless the caller passes offset explicitly.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("courses/{course-id}/lessons")
    fun getCourseLessons(
            @Path("course-id") courseId: Long?,
            @Query("order") order: String = "desc",
            @Query("__page") page: Int = 0,
            @Query("offset") offset: Int = page * HttpService.DEFAULT_PAGE_SIZE,
            @Query("limit") limit: Int = HttpService.DEFAULT_PAGE_SIZE
    ): Flowable<HttpListInfoResp<LessonInfo>>

    @Scope(baseUrl = "xgt_api")
    @GET("lessons/{id}/webcast-streams")
    fun getLiveStream(@Path("id") lessonId: Long?): Flowable<HttpResp<LiveStreamInfo>>

    /**
     * bindGeTui posts the device token binding in the request body, while unBindGeTui identifies
     * the binding through userId and deviceToken query parameters.
     */
    @Scope(baseUrl = "xpush_api")
    @POST("api/qsb-app/device/token/binding")
    fun bindGeTui(@Body req: BindingGetuiReq?): Flowable<XpushResp>

    @Scope(baseUrl = "xpush_api")
    @DELETE("api/qsb-app/device/token/unbinding")
    fun unBindGeTui(@Query("userId") userId:String?,@Query("deviceToken") deviceToken:String?): Flowable<JSONObject>

    /**
     * A RequestBody is passed through unchanged by Retrofit, so the caller builds the upload
     * payload and its content type.
     */
    @Scope(baseUrl = "upload_api")
    @POST("file")
    fun upLoadFile(@Body body: RequestBody?): Flowable<JSONObject>

    /**
     * Pins a favorite stock to the top; removeStockTop undoes it for the same stockId and type.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("my-favorite-stocks/top-setting")
    fun addStockTop(
            @Query("stockId") stockId: String?,
            @Query("type") type: String = "FUTURE"
    ): Flowable<HttpResp<String>>

    @Scope(baseUrl = "xgt_api")
    @DELETE("my-favorite-stocks/top-setting")
    fun removeStockTop(
            @Query("stockId") stockId: String?,
            @Query("type") type: String = "FUTURE"
    ): Flowable<HttpResp<String>>

    /**
     * Returns up to 999 explanations; both ids are omitted when null.
     */
    @GET("public/strategies-explain")
    fun getStrategyComment(@Query("strategyId") strategyId: String?, @Query("signalId") signalId: String?, @Query("offset")offset:Int = 0, @Query("limit") limit: Int = 999):Flowable<HttpResp<StrategyCommentData>>

    @Scope(baseUrl = "xgt_api")
    @GET("configs/qsb-app-homepage/service-statement-v2")
    fun getFourIconInfo():Flowable<HttpResp<FourData>>

    @GET("public/agreements/{id}")
    fun getUserCloudAgreement(@Path("id") id: Int = 1): Flowable<JSONObject>

    /**
     * The body comes first and id second with a default of 1, so callers usually pass only the
     * map.
     */
    @PUT("mine/agreements/{id}")
    fun setUserAgreementStatus(@Body map: HashMap<String, Any>, @Path("id") id: Int = 1): Flowable<HttpResp<UserAgreementStatus>>


    @Scope(baseUrl = "xgt_api")
    @GET("articles/{articleId}")
    fun getArticleDetail(@Path("articleId") articleId:String) : Flowable<HttpResp<ArticleDetailData>>

    @GET("my-indicators")
    fun getMyIndicators(): Flowable<HttpListResp<IndexPermissionData>>

    /**
     * Lists every account unit of the current user, and its FundUnit items match what
     * getAccountUnitById returns for a single unit.
     */
    @GET("my-account-units")
    fun myAccountUnits(): Flowable<HttpListResp<FundUnit>>


}
