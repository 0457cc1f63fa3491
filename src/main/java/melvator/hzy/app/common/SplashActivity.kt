/*
 * Launch screen that chooses between a first-run consent dialog and going straight to
 * MainActivity. On first run it builds consent text with two clickable, coloured document names
 * that open XieyiActivity, and shows it in a non-cancellable tip dialog. Only on agreement does it
 * record the flag, run App.init() and continue; refusing closes the screen. toMain forwards the
 * launch intent's extras and then finishes this activity.
 */
package melvator.hzy.app.common

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.view.MyClickableSpan

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.base.App
import melvator.hzy.app.base.AppBaseActivity

/**
 * 启动页：首次启动先同意用户协议和隐私政策（同意后才初始化各 SDK），然后进入首页
 */
class SplashActivity : AppBaseActivity() {

    companion object {
        /**
         * @param isReStart 进程被回收后重启 App
         */
        fun newInstance(mContext: Activity, isReStart: Boolean = false) {
            mContext.startActivity(Intent(mContext, SplashActivity::class.java).putExtra("isReStart", isReStart))
        }
    }

    override fun getLayoutId(): Int = R.layout.common_activity_splash

    override fun getEmptyLayout(): View? = null

    override fun startFloatView(): Boolean = false

    override fun initView() {
        if (getFirstResumeApp()) {
            openAgreementDialog()
        } else {
            toMain()
        }
    }

    private fun openAgreementDialog() {
        val userAgreement = getString(R.string.yonghu_xieyi_str_title)
        val privacyPolicy = getString(R.string.yinsi_zhengce_str_title)
        val content = SpannableString("欢迎使用${getString(R.string.app_name)}！请阅读《$userAgreement》和《$privacyPolicy》，同意后开始使用。")
        // The forEachIndexed index doubles as the XieyiActivity type: 0 for the user agreement, 1
        // for the privacy policy.
        arrayOf(userAgreement, privacyPolicy).forEachIndexed { type, title ->
            val start = content.indexOf("《$title》")
            // The span covers the title plus both book-title marks. A 4-character title whose 《
            // sits at index 12 spans 12 to 18, end exclusive. indexOf finds only the first
            // occurrence.
            val end = start + title.length + 2
            content.setSpan(object : MyClickableSpan() {
                override fun onClick(widget: View) {
                    XieyiActivity.newInstance(mContext, type, title)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val fragment = AppTipDialogFragment.newInstance(
            content, "$userAgreement 和 $privacyPolicy", isCancel = false,
            confirmStr = "同意", cancelString = "不同意", isHideCancel = false
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // The first-run flag is saved before App.init() runs, and App.init() runs only
                // after consent. A later launch takes the toMain branch, which does not call init
                // in this class.
                setFirstResumeApp()
                (application as App).init()
                toMain()
            }

            override fun onDismissClick() {
                // Refusing closes the splash without reaching the main screen.
                finish()
            }
        }
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        // 对话框的内容视图建好后，协议名才能点击
        window.decorView.post {
            fragment.mView?.findViewById<TextView>(R.id.content_text)?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * 带上启动时的附加数据（如极光推送的 cn.jpush.android.EXTRA）进入首页
     */
    private fun toMain() {
        // putExtras copies every launch extra into the MainActivity intent, including isReStart.
        startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
        if (intent.getBooleanExtra("isReStart", false)) {
            // The custom transition is applied only for a restart launch.
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
        finish()
    }
}
