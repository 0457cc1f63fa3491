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

import kotlinx.android.synthetic.main.login_fragment_login_by_pwd.view.*

import melvator.hzy.app.R

/**
 * 手机号 + 密码登录
 */
class LoginFragmentByPwd : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int): LoginFragmentByPwd {
            return LoginFragmentByPwd().apply {
                arguments = Bundle().also {
                    it.putInt("entryType", entryType)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.login_fragment_login_by_pwd

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.code_login_text.setOnClickListener {
            if (!AppUtil.isFastClick()) LoginLayoutActivity.newInstance(mContext, 1, 1)
        }
        mView.register_text.setOnClickListener {
            if (!AppUtil.isFastClick()) LoginLayoutActivity.newInstance(mContext, 3, 1)
        }
        mView.forget_pwd_text.setOnClickListener {
            if (!AppUtil.isFastClick()) LoginDealActivity.newInstance(mContext, getString(R.string.chongshemima_str), LoginDealActivity.TYPE_RESET_PASSWORD, 1)
        }
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phone = mView.phone_edit.text.toString()
            val password = mView.pwd_edit.text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                mContext.showToast("请输入密码")
                return@setOnClickListener
            }
            if ((mContext as? LoginLayoutTaskActivity)?.isAgreeXieyi() == false) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            mContext.showDialogLoading(true)
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByPwdPhone(phone, password), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByPwd, null, 1)
                    t.data?.let { loginWith(mContext, it) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByPwd, errorInfo, null, 1)
                }
            })
        }
    }

    override fun initData() {
    }
}
