/*
 * Runs a points withdrawal screen. On start it loads the withdrawable points from jifenTopInfo and
 * prefills the payee fields from locally saved values. On confirm it validates the amount and the
 * current tab's fields, then posts tixianJifen. Loading flows initView → initData → requestData →
 * initViewData, and the confirm button leads to requestTixian. tabType decides which name/account
 * pair is checked, submitted and saved back. wxOpenId is shared by the local store,
 * requestThirdInfo and requestTixian, and a successful withdrawal posts UpdateUserInfoEvent and
 * closes the screen.
 */
package melvator.hzy.app.jifen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBindWxAccount
import hzy.app.networklibrary.util.getBindWxName
import hzy.app.networklibrary.util.getBindWxOpenId
import hzy.app.networklibrary.util.getBindZfbAccount
import hzy.app.networklibrary.util.getBindZfbName
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setBindWxAccount
import hzy.app.networklibrary.util.setBindWxName
import hzy.app.networklibrary.util.setBindWxOpenId
import hzy.app.networklibrary.util.setBindZfbAccount
import hzy.app.networklibrary.util.setBindZfbName
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.weixinInfo
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.math.RoundingMode
import java.text.DecimalFormat

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.util.isNoLoginToLogin

class TixianJifenActivity : AppBaseActivity(){
    companion object{
        const val ENTRY_TYPE_JIFEN=0
        /**
         * The screen is started only when isNoLoginToLogin returns true; otherwise this call does
         * nothing. entryType travels as the "entryType" extra that onCreate reads back.
         */
        fun newInstance(mContext: Context, entryType: Int){
            if(mContext.isNoLoginToLogin()){
                mContext.startActivity(Intent(mContext, TixianJifenActivity::class.java).putExtra("entryType",entryType))
            }
        }
    }
    /**
     * Falls back to ENTRY_TYPE_JIFEN when the launching intent has no "entryType" extra.
     */
    private var entryType= ENTRY_TYPE_JIFEN
    // 0: Alipay, otherwise WeChat
    private var tabType=0

    private fun isFromJifen()=entryType==ENTRY_TYPE_JIFEN

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the value is already set when the base class's onCreate
        // runs.
        entryType=intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int=R.layout.jifen_activity_tixian_jifen

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("提现")
        AppUtil.setFloatPriceEdit(getMContext(),findViewById(R.id.chongzhi_edit),1,-1,3,8,true)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Taps inside AppUtil's fast-click window are ignored, so a double tap does not
                // submit two withdrawals.
                if(AppUtil.isFastClick())return
                // The amount must pass AppUtil's number check; blank or non-numeric input stops
                // here with a toast and nothing is saved or sent.
                if(!AppUtil.getContentIsNumber(getMContext(),findViewById(R.id.chongzhi_edit),null,false)){
                    getMContext().showToast("请输入正确的提现数量")
                    return
                }
                // Only the fields of the current tab are checked, so the other tab's fields may
                // stay empty.
                if(tabType==0){
                    if(findViewById<EditTextApp>(R.id.zhanghao_edit).getText().isNullOrEmpty()){
                        getMContext().showToast("请输入支付宝账号")
                        return
                    }
                    if(findViewById<EditTextApp>(R.id.name_edit).getText().isNullOrEmpty()){
                        getMContext().showToast("请输入支付宝实名姓名")
                        return
                    }
                }else{
                    if(findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).getText().isNullOrEmpty()){
                        getMContext().showToast("请选择微信账号")
                        return
                    }
                    if(findViewById<EditTextApp>(R.id.name_edit_weixin).getText().isNullOrEmpty()){
                        getMContext().showToast("请输入微信账户真实姓名")
                        return
                    }
                }
                // Arguments go in the order amount, name, account. On the WeChat tab the account
                // is the text of zhanghao_edit_weixin, which requestThirdInfo fills with the
                // returned name.
                if(tabType==0){
                    requestTixian(findViewById<EditTextApp>(R.id.chongzhi_edit).getText().toString(),findViewById<EditTextApp>(R.id.name_edit).getText().toString(),findViewById<EditTextApp>(R.id.zhanghao_edit).getText().toString())
                }else{
                    requestTixian(findViewById<EditTextApp>(R.id.chongzhi_edit).getText().toString(),findViewById<EditTextApp>(R.id.name_edit_weixin).getText().toString(),findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).getText().toString())
                }
            }

        })
        // Prefill comes from values stored through the setBind helpers, which requestTixian calls
        // on every submit, so earlier payee details reappear.
        val bindZfbName=getBindZfbName(getMContext())
        val bindZfbAccount=getBindZfbAccount(getMContext())
        val bindWxName=getBindWxName(getMContext())
        val bindWxAccount=getBindWxAccount(getMContext())
        // Loaded here so a WeChat submit re-saves the stored openId unless requestThirdInfo
        // replaces it first.
        wxOpenId= getBindWxOpenId(getMContext())

        findViewById<EditTextApp>(R.id.name_edit).setText(bindZfbName)
        // Moves the cursor to the end of the prefilled text; the same is done for each editable
        // field below.
        findViewById<EditTextApp>(R.id.name_edit).setSelection(bindZfbName.length)

        findViewById<EditTextApp>(R.id.zhanghao_edit).setText(bindZfbAccount)
        findViewById<EditTextApp>(R.id.zhanghao_edit).setSelection(bindZfbAccount.length)

        findViewById<EditTextApp>(R.id.name_edit_weixin).setText(bindWxName)
        findViewById<EditTextApp>(R.id.name_edit_weixin).setSelection(bindWxName.length)

        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).setText(bindWxAccount)
        findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if(AppUtil.isFastClick())return
                // Starts the WeChat account lookup through weixinInfo with this activity.
                weixinInfo(this@TixianJifenActivity)
            }
        })
        // The balance is fetched only after the listeners and prefill are in place.
        initData()
    }

    private fun initViewType(tabType:Int){
        when (tabType){
            0->{
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.weixin_name_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setVisibility(View.GONE)
            }
            1->{
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.weixin_name_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setVisibility(View.VISIBLE)
            }
        }
    }
    /**
     * Shows the loading state and then fetches. retry below repeats the same pair, so a failed
     * load can be restarted from the empty layout.
     */
    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * The shared nextInfoCommon and errorInfoCommon helpers handle the page state. A response
     * whose data is null leaves the balance line and its tap handler unset.
     */
    private fun requestData(){
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().jifenTopInfo(),getMContext(),this,object :HttpObserver<PersonInfoBean>(getMContext()){
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@TixianJifenActivity,null)
                    if(t.data!=null){
                        initViewData(t.data!!)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@TixianJifenActivity,errorInfo,null)
                }

            })
    }
    private fun initViewData(info: PersonInfoBean){
        // The same integral value is both displayed, via formatPrice, and used to fill the amount
        // when the tip is tapped.
        val keTixian=info.integral
        findViewById<TextViewApp>(R.id.yue_text_tip).setText("当前可提现积分："+ AppUtil.formatPrice(keTixian))
        findViewById<TextViewApp>(R.id.yue_text_tip).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Pattern "0" with RoundingMode.DOWN drops the fraction toward zero. A numeric
                // 123.9 becomes 123 and -2.7 becomes -2, so the filled whole amount never rounds
                // up past the balance.
                val format=DecimalFormat("0")
                format.roundingMode=RoundingMode.DOWN
                //roundingMode 默认为 RoundingMode.HALF_EVEN.
                //RoundingMode.FLOOR 向负无穷大方向舍入
                //RoundingMode.CEILING 向正无穷大方向舍入
                //RoundingMode.UP 向绝对值大的方向舍入(远离0的方向)
                //RoundingMode.DOWN 向绝对值小的方向舍入
                //RoundingMode.HALF_UP 向(绝对值)最近的数字舍入，如果与两个相邻数字的距离相等,则向上舍入，即向(绝对值)较大的方向舍入.——四舍五入
                //RoundingMode.HALF_DOWN 向(绝对值)最近的数字舍入，如果与两个相邻数字的距离相等,则向下舍入，即向(绝对值)较小的方向舍入.——五舍六入
                //RoundingMode.HALF_EVEN 向(绝对值)最近的数字舍入，如果与两个相邻数字的距离相等，则向相邻的偶数舍入。例如,1.55,1.65保留小数点1位 皆为1.6——四舍六入五考虑,五后非零就进一,五后为零看奇偶,五前为偶应舍去,五前为奇要进一.
                //RoundingMode.UNNECESSARY 用于断言请求的操作具有精确的结果，因此不需要舍入。
                val shuName=format.format(keTixian)
                findViewById<EditTextApp>(R.id.chongzhi_edit).setText(shuName)
                findViewById<EditTextApp>(R.id.chongzhi_edit).setSelection(shuName.length)
            }

        })
    }

    /**
     * The current tab's name and account are saved before the request is sent, so they persist
     * even if the withdrawal fails. On the WeChat tab wxOpenId is saved as well.
     */
    private fun requestTixian(price:String,name:String,account:String){
        if(tabType==0){
            setBindZfbName(getMContext(),name)
            setBindZfbAccount(getMContext(),account)
        }else{
            setBindWxName(getMContext(),name)
            setBindWxAccount(getMContext(),account)
            setBindWxOpenId(getMContext(),wxOpenId)
        }
        getMContext().showDialogLoading(true, false)
        // The API takes user id, amount, null, account and name in that order, so account comes
        // before name, unlike this method's own parameters.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().tixianJifen(getUserId(getMContext()),price,null,account,name),getMContext(),this,object :HttpObserver<String>(getMContext()){
                override fun next(t: BaseResponse<String>) {
                    // The trailing 1 is passed both here and in the error branch, matching the
                    // loading dialog shown above; requestData calls the same helpers without it.
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@TixianJifenActivity,null,1)
                    val updateUserInfoEvent= UpdateUserInfoEvent()
                    // Tells other screens to refresh the user's info, since the withdrawal changes
                    // the point balance.
                    EventBusUtil.post(updateUserInfoEvent)
                    getMContext().showToastCenterText(t.msg)
                    // The server's message is shown before the screen closes, so the user still
                    // sees the result.
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@TixianJifenActivity,errorInfo,null,1)
                }

            })
    }
    /**
     * Property initializers run at construction, before initView, so this empty default does not
     * overwrite the openId loaded there. Later it may be replaced by requestThirdInfo and is saved
     * by requestTixian.
     */
    private var wxOpenId=""
    /**
     * Applies a returned WeChat account. It calls showDialogLoading(false), hides the keyboard,
     * keeps platformAccount as the openId and shows name in the account field, and that text is
     * what a WeChat submit sends as the account.
     */
    override fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        LogUtil.show("======$platformAccount" + "===========" + name + "===" + url + "======","weixin")
        getMContext().showDialogLoading(false)
        AppUtil.hideInput(this)
        wxOpenId=platformAccount
        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).setText(name)
    }

}
