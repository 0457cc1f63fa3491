package melvator.hzy.app.login

import android.content.Intent

import hzy.app.networklibrary.base.BaseActivity

import melvator.hzy.app.R

/**
 * 登录页（从其他登录页打开）：与 LoginLayoutTaskActivity 相同的页面，不经一键登录，不关闭其他页面
 * entryType：1验证码登录 2：密码登录 3：注册
 */
open class LoginLayoutActivity : LoginLayoutTaskActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, entryType: Int, dealType: Int) {
            mContext.startActivity(
                Intent(mContext, LoginLayoutActivity::class.java).putExtra("entryType", entryType)
                    .putExtra("dealType", dealType).putExtra("isFinishAll", false)
            )
            mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }
}
