/*
 * On click, shows a tip dialog with the matchmaker-contact phrase highlighted. When the dialog is
 * destroyed, it refreshes the right-hand hint icon on ruqun_text inside the given layout.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getRuqunTipHint
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/** 提示入群的弹窗显示逻辑 */
class RuqunTipClickListener(private val layout: FrameLayout, private val userInfoFragment: UserInfoFragment, private val info: PersonInfoBean, private val isShowPingbiTipStr: Boolean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Rapid repeat clicks return here.
        if (AppUtil.isFastClick()) return
        // The leading phrase, which also starts the full text, is passed with main_color to
        // putStrSearch.
        val string = AppUtil.putStrSearch(userInfoFragment.mContext, "联系你的推荐红娘",
            "联系你的推荐红娘\n邀请进私域单身资源互助群\n+一对一脱单/推广指导", R.color.main_color, true)
        val fragment = AppTipDialogFragment.newInstance(string, "",
            R.color.gray_3, true, true, "我知道了", "取消",
            R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 6, 17)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
                // This runs when the dialog is destroyed, so the icon follows the hint flag as it
                // stands then.
                val ruqunText = layout.findViewById<TextViewApp>(R.id.ruqun_text)
                val isRuqunTip = getRuqunTipHint(userInfoFragment.mContext)
                // A right drawable of 0 clears the icon. For example, a false flag leaves
                // ruqun_text with no compound drawables.
                val rightDrawable = if (isRuqunTip) R.drawable.hint_1 else 0
                ruqunText.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0)
            }
        }
        fragment.show(userInfoFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
