/*
 * Receives WeChat SDK callbacks for login and share results and turns each response into a toast,
 * an EventBus event, or both, before closing. The shared `DataManager.wechatApi` passes the
 * launching intent to `onReq` or `onResp`, with this activity as the handler. `onNewIntent`
 * repeats that step, so a reused instance still handles later responses.
 */
package com.zenvora.qst.wxapi

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.DataManager
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.WXLoginCancelEvent
import com.zenvora.qst.model.WXLoginFailedEvent
import com.zenvora.qst.model.WXLoginSuccessEvent
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : BaseActivity(),IWXAPIEventHandler{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataManager.wechatApi.handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps `getIntent` in step with the response now being
        // handled.
        setIntent(intent)
        DataManager.wechatApi.handleIntent(intent, this)
    }


    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {

        LogUtils.d("wechat code:${resp.errCode} msg:${resp.errStr}")
        // The result code alone picks the branch. Any code other than cancel or OK posts
        // `WXLoginFailedEvent`, whatever the response type.
        when(resp.errCode){
            BaseResp.ErrCode.ERR_USER_CANCEL->{
                when(resp.type){
                    ConstantsAPI.COMMAND_SENDAUTH ->{
                        showLongToast(R.string.oauth_cancel)
                        EventBus.getDefault().post(WXLoginCancelEvent())
                    }
                    ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX->{
                        showLongToast(R.string.share_cancel)
                    }
                    else->{

                    }
                }
            }
            BaseResp.ErrCode.ERR_OK->{
                when(resp.type){
                    ConstantsAPI.COMMAND_SENDAUTH ->{
                        // Auth responses come back as `SendAuth.Resp`, whose `code` is carried in
                        // the success event for listeners to use.
                        EventBus.getDefault().post(WXLoginSuccessEvent((resp as SendAuth.Resp).code))
                    }
                    ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX->{
                        showLongToast(R.string.share_success)
                    }
                    else->{

                    }
                }
            }
            else-> {
                EventBus.getDefault().post(WXLoginFailedEvent())
            }
        }

        // Every response path ends here, including unmatched types, so the activity never stays
        // open after a result.
        finish()
    }
}
