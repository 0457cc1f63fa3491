/*
 * Shows the About screen: sets the header title and fills the version text from the installed
 * package's versionName, which the static newInstance starts with a plain Intent.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

/**
 * 关于我们：应用名称和版本
 */
class AboutUsActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_about_us
    }

    override fun getEmptyLayout(): View? {
        return null
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).title = "关于我们"
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        // A null or empty versionName leaves the text blank, without a "版本" prefix; otherwise a
        // versionName of 1.2 shows as "版本 1.2".
        findViewById<TextViewApp>(R.id.version_text).text = if (versionName.isNullOrEmpty()) "" else "版本 $versionName"
    }
}
