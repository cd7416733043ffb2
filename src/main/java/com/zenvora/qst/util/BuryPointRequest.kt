/*
 * Reports user-interaction events to the server through RetrofitManager.model.buryPointUpload.
 * Each helper builds a payload model and passes it to inputInfo, which wraps it in a one-element
 * list stamped with the user id and the current time. upload then ties the request to the caller's
 * lifecycle and ignores both its result and its errors. The Service close-app path instead
 * subscribes without lifecycle binding and stops the service once the call emits or fails.
 */
package com.zenvora.qst.util

import android.app.Service
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

import com.meituan.android.walle.WalleChannelReader
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.model.BaseUploadContent
import com.zenvora.qst.model.FunctionModule
import com.zenvora.qst.model.HomePageAnnouncement
import com.zenvora.qst.model.HomePageHotFast
import com.zenvora.qst.model.HomePageMasterPlace
import com.zenvora.qst.model.HomePageQuote
import com.zenvora.qst.model.HomePageStrategy
import com.zenvora.qst.model.InvestStudy
import com.zenvora.qst.model.LoginSuccess
import com.zenvora.qst.model.MasterPlaceTab
import com.zenvora.qst.model.OfferTab
import com.zenvora.qst.model.OpenApp
import com.zenvora.qst.model.SetOrLogin
import com.zenvora.qst.model.StopLossPoint
import com.zenvora.qst.model.StopProfitPoint
import com.zenvora.qst.model.StrategyDetailTab
import com.zenvora.qst.model.User

import io.reactivex.rxkotlin.subscribeBy

/**
 * This is fire-and-forget. bindUntilEvent disposes the subscription when the owner reaches
 * ON_DESTROY, so an upload started just before destruction may never finish. The empty onNext and
 * onError handlers mean neither success nor failure reaches the caller.
 */
fun LifecycleOwner.upload (content: ArrayList<BaseUploadContent>) {
    RetrofitManager.model.buryPointUpload(content = content).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeBy(onError = {}, onNext = {})
}

/**
 * Builds a single-entry list because buryPointUpload takes a list. uid stays null for guests, and
 * also when getCurrentUser returns null despite isLogin. The timestamp is taken here, when the
 * event is created, not when it is sent. Every caller in this file passes "e" as et, and any is
 * null for events without a payload.
 */
fun inputInfo(e:String, et:String, any: Any?):ArrayList<BaseUploadContent>{
    val content = ArrayList<BaseUploadContent>()
    var uid:String? =null
    if (User.isLogin()){
        uid = User.getCurrentUser()?.id
    }
    content.add(BaseUploadContent(uid, e, et, System.currentTimeMillis(), any))
    return content
}

fun BaseActivity.uploadOpenApp(){
    // Collects the device brand, the system model, the current network status and the install
    // channel that Walle reads from the application.
    val openApp = OpenApp(getDeviceBrand(), getSystemModel(), getNetWorkStatus(this), WalleChannelReader.getChannel(this.application))
    upload( inputInfo("open","e",openApp))
}

/**
 * A plain Service is not a LifecycleOwner, so this call is not lifecycle-bound. stopSelf runs on
 * an emitted response or on an error, so the service ends after the close event is reported either
 * way.
 */
fun Service.uploadCloseApp(){
    RetrofitManager.model.buryPointUpload(content = inputInfo("close","e",null)).filterApiError().subscribeBy(onError = {stopSelf()}, onNext = {stopSelf()})
}

fun BaseActivity.uploadLoginSuccess(){
    val loginSuccess = LoginSuccess()
    upload( inputInfo("login","e",loginSuccess))
}

fun BaseActivity.uploadOnclickFunctionModule(position:Int){
    val functionModule = FunctionModule(position = position)
    upload( inputInfo("fp-module-btn","e", functionModule))
}

fun BaseActivity.uploadOnclickHomePageAnnouncement(announcementId:String?){
    val announcement = HomePageAnnouncement(announcement_id = announcementId)
    upload( inputInfo("fp-top-notice","e",announcement))
}

fun BaseActivity.uploadOnclickHomePageQuote(quoteInst:String?, position:Int){
    val quote = HomePageQuote(inst_id = quoteInst, position = position)
    upload( inputInfo("fp-hq","e",quote))
}

fun BaseActivity.uploadOnclikHomePageHotFast(article:String?){
    val fast = HomePageHotFast(fast_id = article)
    upload( inputInfo("fp-hot-news","e",fast))
}

fun BaseActivity.uploadOnclickHomePageMasterPlace(articleId:String?, position: Int){
    val masterPlace = HomePageMasterPlace(article_id = articleId, position = position)
    upload( inputInfo("fp-pro-feeds","e",masterPlace))
}

fun BaseActivity.uploadOnclickHomePageStrategy(strategyId: String?, position: Int){
    val strategy = HomePageStrategy( strategy_id = strategyId, position = position)
    upload( inputInfo("fp-strategy","e",strategy))
}

fun BaseActivity.uploadOnclickMasterPlaceTab(position: Int){
    val masterPlaceTab = MasterPlaceTab(position = position)
    upload( inputInfo("pro-community-tab","e",masterPlaceTab))
}

/**
 * The button name itself becomes the event name, and no payload is sent; uploadOnclickTradeBtn and
 * uploadRiskControl follow the same pattern.
 */
fun BaseActivity.uploadOnclikPrivacyProtocol(btnName:String){
    upload( inputInfo(btnName,"e",null))
}

fun BaseActivity.uploadOnclickInvestStudy(communityId: String?, position: Int){
    val investStudy = InvestStudy(article_id = communityId, position = position)
    upload( inputInfo("tzbx-item","e",investStudy))
}

fun BaseActivity.uploadOnclickStrategyPageCheckDetail(){
    upload( inputInfo("sd-detail","e",null))
}

fun BaseActivity.uploadOnclickStrategyPageTab(strategyId:String?, position: Int){
    val strategyTab = StrategyDetailTab(strategy_id = strategyId, position = position)
    upload( inputInfo("sd-tab","e",strategyTab))
}

fun BaseActivity.uploadOnclickTradeBtn(btnName:String){
    upload( inputInfo(btnName, "e",null))
}

/**
 * The point value is sent as given, with no rounding or range check.
 */
fun BaseActivity.uploadStopProfitPoint(point: Double){
    val stopProfitPoint = StopProfitPoint(stop_profit_point = point)
    upload( inputInfo("trade-tp-set","e", stopProfitPoint))
}

fun BaseActivity.uploadStopLossPoint(point: Double){
    val stopLossPoint = StopLossPoint(stop_loss_point = point)
    upload(  inputInfo("trade-sl-set","e", stopLossPoint))
}

fun BaseActivity.uploadOfferTab(bidType: String){
    val offerTab = OfferTab(bid_type = bidType)
    upload( inputInfo("trade-bid-set","e", offerTab))
}

/**
 * Declared on LifecycleOwner rather than BaseActivity, so any lifecycle owner can report this
 * event.
 */
fun LifecycleOwner.uploadRiskControl(btnName: String){
    upload( inputInfo(btnName,"e", null))
}

/**
 * operation is used twice, as the event name and as op_type inside the payload.
 */
fun BaseActivity.uploadSetOrLoginAccount(operation: String){
    val setOrLogin = SetOrLogin(op_type = operation)
    upload( inputInfo(operation,"e", setOrLogin))
}

/**
 * The helpers from here on send fixed event names with no payload.
 */
fun BaseActivity.uploadOnclickQuoteOrder(){
    upload( inputInfo("hq-btn-trade", "e", null))
}

fun BaseActivity.uploadOnclickAddFavorite(){
    upload( inputInfo("hq-btn-favorite", "e", null))
}

fun BaseActivity.uploadOnclickNewsCenter(){
    upload( inputInfo("me-msg", "e", null))
}

fun BaseActivity.uploadOnclickSuggest(){
    upload( inputInfo("me-complaint", "e", null))
}

fun BaseActivity.uploadOnclickCallUs(){
    upload( inputInfo("me-service", "e", null))
}

fun BaseActivity.uploadOnclickAboutUs(){
    upload( inputInfo("me-about", "e", null))
}

fun BaseActivity.uploadLogout(){
    upload( inputInfo("me-logout", "e", null))
}
