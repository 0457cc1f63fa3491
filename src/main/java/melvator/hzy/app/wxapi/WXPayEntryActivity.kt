package melvator.hzy.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.util.EventBusUtil

/**
 * WeChat hands the result of a payment to this activity (its package and name are the ones the
 * WeChat SDK requires). The result goes to the paying screen as a WxPayEvent: errCode, extData
 * (the paying screen's hash code) and type 1.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"
    }

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val event = WxPayEvent()
            event.errCode = resp.errCode
            event.extData = (resp as PayResp).extData ?: ""
            event.type = 1
            EventBusUtil.post(event)
        }
        finish()
    }
}
