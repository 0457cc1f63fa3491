package melvator.hzy.app.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.login_activity_login_deal.*

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

/**
 * 账号处理：4 重设密码，5 绑定手机号（第三方登录后没有手机号），6 换绑手机号
 */
class LoginDealActivity : AppBaseActivity() {

    companion object {
        const val TYPE_RESET_PASSWORD = 4
        const val TYPE_BIND_PHONE = 5
        const val TYPE_CHANGE_PHONE = 6

        fun newInstance(mContext: BaseActivity, title: String, type: Int, entryType: Int) {
            mContext.startActivity(
                Intent(mContext, LoginDealActivity::class.java).putExtra("title", title)
                    .putExtra("type", type).putExtra("entryType", entryType)
            )
        }
    }

    private var type = TYPE_RESET_PASSWORD

    override fun getLayoutId(): Int = R.layout.login_activity_login_deal

    override fun getEmptyLayout(): View? = null

    override fun startFloatView(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", type)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle(intent.getStringExtra("title") ?: "")
        pwd_layout.visibility = if (type == TYPE_RESET_PASSWORD) View.VISIBLE else View.GONE
        if (type == TYPE_RESET_PASSWORD) {
            phone_edit.setText(getPhone(mContext))
        }
        code_time_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // 验证码用途：1 绑定，2 找回密码
            sendCodeCountDown(mContext, this, phone_edit.text.toString(), if (type == TYPE_RESET_PASSWORD) 2 else 1, code_time_text)
        }
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phone = phone_edit.text.toString()
            val code = code_edit.text.toString()
            val password = pwd_edit.text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                showToast(getString(R.string.toast_shuru_yanzhengma_str))
                return@setOnClickListener
            }
            if (type == TYPE_RESET_PASSWORD && password.length < 6) {
                showToast("请输入6位以上的新密码")
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            showDialogLoading(true)
            val api = BaseRequestUtil.getHttpApi()
            BaseRequestUtil.requestApiEntity(
                if (type == TYPE_RESET_PASSWORD) api.updatePwd(phone, code, password) else api.bindPhone(phone, code),
                mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@LoginDealActivity, null, 1)
                        showToast(t.msg)
                        t.data?.let { dealResult(it) }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@LoginDealActivity, errorInfo, null, 1)
                    }
                })
        }
    }

    /**
     * 重设密码、绑定手机号后以返回的账号登录进首页；换绑手机号后保存新的账号信息，返回
     */
    private fun dealResult(info: LoginInfoBean) {
        if (type == TYPE_CHANGE_PHONE) {
            LoginUtil.setLoginInfo(mContext, info)
            EventBusUtil.post(UpdateUserInfoEvent())
            finish()
            return
        }
        loginWith(mContext, info)
    }
}

/**
 * 以返回的账号登录（清掉旧账号信息后保存），进首页
 */
internal fun loginWith(mContext: BaseActivity, info: LoginInfoBean) {
    LoginUtil.clearLoginInfo(mContext)
    LoginUtil.setLoginInfo(mContext, info)
    AppUtil.saveLoginedAccount(mContext, info)
    LoginUtil.dealLoginData(mContext, info)
}

/**
 * 发送验证码（action：0 注册，1 绑定，2 找回密码，3 登录），成功后 codeText 倒计时 60 秒，期间不可再点
 */
internal fun sendCodeCountDown(mContext: BaseActivity, baseView: BaseView, phone: String, action: Int, codeText: TextView) {
    if (!AppUtil.isPhoneNo(phone)) {
        mContext.showToast(mContext.getString(R.string.shuru_zhengque_shoujihao_str))
        return
    }
    AppUtil.hideInput(mContext)
    codeText.isEnabled = false
    mContext.showDialogLoading(true)
    BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(phone, action), mContext, baseView, object : HttpObserver<String>(mContext) {
        override fun next(t: BaseResponse<String>) {
            BaseRequestUtil.nextInfoCommon(mContext, baseView, null, 1)
            mContext.showToast(mContext.getString(R.string.toast_yanzm_yifasong_str))
            object : CountDownTimer(60_000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    codeText.text = "${(millisUntilFinished + 999) / 1000}s"
                }

                override fun onFinish() {
                    codeText.isEnabled = true
                    codeText.text = mContext.getString(R.string.yzm_huoqu_tip_str)
                }
            }.start()
        }

        override fun error(errorInfo: String?) {
            BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)
            codeText.isEnabled = true
        }
    })
}
