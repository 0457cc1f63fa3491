package melvator.hzy.app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.login_fragment_login_by_register.view.*

import melvator.hzy.app.R

/**
 * 注册：手机号、验证码、密码，注册成功即登录
 */
class LoginFragmentByRegister : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int): LoginFragmentByRegister {
            return LoginFragmentByRegister().apply {
                arguments = Bundle().also {
                    it.putInt("entryType", entryType)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.login_fragment_login_by_register

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.code_time_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            sendCodeCountDown(mContext, this, mView.phone_edit.text.toString(), 0, mView.code_time_text)
        }
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phone = mView.phone_edit.text.toString()
            val code = mView.code_edit.text.toString()
            val password = mView.pwd_edit.text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                return@setOnClickListener
            }
            if (password.length < 6) {
                mContext.showToast("请设置6位以上的密码")
                return@setOnClickListener
            }
            if ((mContext as? LoginLayoutTaskActivity)?.isAgreeXieyi() == false) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            mContext.showDialogLoading(true)
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().register(phone, code, password), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByRegister, null, 1)
                    t.data?.let { loginWith(mContext, it) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByRegister, errorInfo, null, 1)
                }
            })
        }
    }

    override fun initData() {
    }
}
