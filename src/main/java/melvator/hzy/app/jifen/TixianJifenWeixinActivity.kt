/*
 * Runs a withdrawal screen that turns the user's points balance into a payout request to WeChat or
 * Alipay. Setup runs in this order: initView restores saved account bindings, wires the buttons,
 * then initData loads the balance. When the user confirms, the input is validated for the current
 * tabType and passed to requestTixian, which saves the bindings and sends the request. WeChat
 * authorization starts from weixinInfo, and its result comes back through requestThirdInfo, which
 * updates wxOpenId for the next submit.
 */
package melvator.hzy.app.jifen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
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
import kotlinx.android.synthetic.main.jifen_activity_tixian_jifen_weixin.*

import java.math.RoundingMode
import java.text.DecimalFormat

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.util.isNoLoginToLogin

/**
 * 提现积分-微信
 */
class TixianJifenWeixinActivity : AppBaseActivity() {

    /**
     * Read from the "entryType" extra; 0 matches ENTRY_TYPE_JIFEN, which is the case isFromJifen
     * tests.
     */
    private var entryType = 0
    /**
     * Channel selector, 0 for Alipay and 1 for WeChat; it decides which fields the confirm click
     * checks and sends, and which bindings requestTixian stores.
     */
    private var tabType = 1//默认是微信

    private fun isFromJifen(): Boolean {
        return entryType == 0
    }

    /**
     * WeChat open id, loaded from the saved binding in initView, replaced by requestThirdInfo
     * after authorization and persisted by requestTixian on the WeChat branch.
     */
    private var wxOpenId: String = ""

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the value is already set when the base class setup runs.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        const val ENTRY_TYPE_JIFEN = 0//积分进入

        /**
         * 打开
         */
        fun newInstance(mContext: Context, entryType: Int) {
            // The activity is started only when isNoLoginToLogin returns true; otherwise nothing
            // is launched from here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, TixianJifenWeixinActivity::class.java)
                        .putExtra("entryType", entryType)
                )
            }
        }
    }

    override fun initView() {
        layout_header.setTitle("提现")

        // Configures chongzhi_edit as the amount field through the shared price-edit helper; the
        // confirm click still rechecks the text with getContentIsNumber.
        AppUtil.setFloatPriceEdit(
            mContext,
            chongzhi_edit,
            1,
            -1,
            3,
            8,
            true
        )

        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Returns early on a tap that AppUtil.isFastClick reports as repeated, so a double
                // tap does not submit twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                //判断输入的是否正确
                if (!AppUtil.getContentIsNumber(mContext, chongzhi_edit, null, false)) {
                    showToast(mContext, "请输入正确的提现数量")
                    return
                }
                //判断支付宝账号是否填了
                if (tabType == 0) {
                    //支付宝
                    val name = zhanghao_edit.text
                    if (name.isNullOrEmpty()) {
                        showToast(mContext, "请输入支付宝账号")
                        return
                    }
                    val name1 = name_edit.text
                    if (name1.isNullOrEmpty()) {
                        showToast(mContext, "请输入支付宝实名姓名")
                        return
                    }
                } else {
                    //微信
                    val name = zhanghao_edit_weixin.text
                    // For WeChat only zhanghao_edit_weixin must be non-empty; it is filled from
                    // the saved binding or by requestThirdInfo, and name_edit_weixin is not
                    // checked.
                    if (name.isNullOrEmpty()) {
                        showToast(mContext, "请选择微信")
                        return
                    }
                }

                // Each check above returns on its first failure, so here the amount is numeric and
                // the channel's fields are filled; the texts are passed as price, name, account.
                if (tabType == 0) {
                    //支付宝
                    requestTixian(
                        chongzhi_edit.text.toString(),
                        name_edit.text.toString(),
                        zhanghao_edit.text.toString()
                    )
                } else {
                    // The WeChat branch sends the name shown in name_edit_weixin, and requestTixian
                    // stores it as the bound WeChat name.
                    requestTixian(
                        chongzhi_edit.text.toString(),
                        name_edit_weixin.text.toString(),
                        zhanghao_edit_weixin.text.toString()
                    )
                }
            }
        })

        // Prefills the Alipay fields from the last saved binding and places the cursor after the
        // text.
        val name = getBindZfbName(mContext)
        val account = getBindZfbAccount(mContext)
        name_edit.setText(name)
        name_edit.setSelection(name.length)
        zhanghao_edit.setText(account)
        zhanghao_edit.setSelection(account.length)

        //微信绑定
        val name_weixin = getBindWxName(mContext)
        val account_weixin = getBindWxAccount(mContext)
        wxOpenId = getBindWxOpenId(mContext)
        // The saved WeChat name and account are restored only when an open id was stored, so the
        // account field stays empty until a binding with an id exists.
        if (wxOpenId.isNotEmpty()) {
            name_edit_weixin.setText(name_weixin)
            name_edit_weixin.setSelection(name_weixin.length)
            zhanghao_edit_weixin.setText(account_weixin)
        }

        /**
         * 微信授权
         */
        weixin_zhanghao_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Starts WeChat authorization; the outcome is delivered to requestThirdInfo.
                weixinInfo(this@TixianJifenWeixinActivity)
            }
        })

        // Shows the empty-layout loading state and fetches the balance.
        initData()

    }

    /**
     * Type 0 shows the Alipay layouts and hides the WeChat ones, type 1 does the reverse, and any
     * other value leaves visibility unchanged.
     */
    private fun initViewType(type: Int) {
        when (type) {
            0 -> {
                zhifubao_name_layout.visibility = View.VISIBLE
                zhifubao_zhanghao_layout.visibility = View.VISIBLE
                weixin_name_layout.visibility = View.GONE
                weixin_zhanghao_layout.visibility = View.GONE

            }
            1 -> {
                zhifubao_name_layout.visibility = View.GONE
                zhifubao_zhanghao_layout.visibility = View.GONE
                weixin_name_layout.visibility = View.VISIBLE
                weixin_zhanghao_layout.visibility = View.VISIBLE

            }
        }
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the same steps as initData, so a failed load can be retried.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 发起请求
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.jifenTopInfo(),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // Common success handling runs first; if data is null the page keeps its
                    // current text.
                    BaseRequestUtil.nextInfoCommon(mContext, this@TixianJifenWeixinActivity, null)
                    t.data?.apply {
                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@TixianJifenWeixinActivity,
                        errorInfo, null
                    )
                }
            })
    }

    /**
     * 设置页面数据
     */
    private fun initViewData(data: PersonInfoBean) {
        val keTixian = data.integral
        yue_text_tip.setText("当前可提现积分：" + AppUtil.formatPrice(keTixian))
        yue_text_tip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                //设置提现的数量
                val df1 = DecimalFormat("0")
                // Pattern "0" with RoundingMode.DOWN drops the fraction, so a balance of 123.9
                // fills "123" and the filled amount never exceeds the balance.
                df1.roundingMode = RoundingMode.DOWN
                val moneyTmp = df1.format(keTixian)
                chongzhi_edit.setText(moneyTmp)
                chongzhi_edit.setSelection(moneyTmp.length)
            }
        })
    }

    /**
     * 发起提现
     */
    private fun requestTixian(
        price: String,
        name: String,
        account: String
    ) {

        //保存以下绑定的信息
        if (tabType == 0) {
            // Bindings are saved before the request is sent, so they are kept even when the
            // withdrawal fails.
            setBindZfbName(mContext, name)
            setBindZfbAccount(mContext, account)
        } else {
            setBindWxName(mContext, name)
            setBindWxAccount(mContext, account)
            // This must come before the request, which reads getBindWxOpenId; on the WeChat branch
            // it therefore sends the id just authorized, while on the Alipay branch it sends
            // whatever id was saved earlier.
            setBindWxOpenId(mContext, wxOpenId)
        }

        mContext.showDialogLoading(true, false)
        // The request carries the user id, the amount string, the stored open id and two null
        // arguments.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.tixianJifen(
                getUserId(mContext),
                price,
                getBindWxOpenId(mContext),
                null,
                null
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TixianJifenWeixinActivity, null, 1)
                    // Posts UpdateUserInfoEvent so listeners can reload the user's balance, then
                    // shows the server message and closes this screen.
                    EventBusUtil.post(UpdateUserInfoEvent())
                    showToastCenterText(mContext, t.msg)
                    this@TixianJifenWeixinActivity.finish()
                }

                // On failure the screen stays open with the entered values, so the user can submit
                // again.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@TixianJifenWeixinActivity, errorInfo, null, 1
                    )
                }
            })
    }


    /**
     * 第三方登录的回调
     */
    override fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        LogUtil.show("======" + platformAccount + "===========" + name + "===" + url + "======", "weixin")
        // Turns the loading dialog off and hides the keyboard before the result is applied.
        mContext.showDialogLoading(false)
        AppUtil.hideInput(this)
        // The new id is kept only in memory until requestTixian saves it; the returned name goes
        // into zhanghao_edit_weixin, the field the confirm check requires for WeChat.
        this.wxOpenId = platformAccount
        zhanghao_edit_weixin.setText(name)
    }

    override fun getLayoutId(): Int {
        return R.layout.jifen_activity_tixian_jifen_weixin
    }
}
