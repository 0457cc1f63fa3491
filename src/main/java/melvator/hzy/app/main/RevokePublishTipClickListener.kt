/*
 * Shows a dialog that explains what revoking a publication does. After the dialog is destroyed, it
 * re-reads a stored hint flag and uses it to show or hide a hint icon in the main submission
 * layout. Only onDestroy is overridden, so confirming sends no request. rootView must contain
 * mainZhenggaoLayout, which must in turn hold chexiao_fabu_hint_img.
 */
package melvator.hzy.app.main

import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getChexiaofabuZgHint
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class RevokePublishTipClickListener(
        private val rootView: View,
        private val adapter: TougaolanListAdapter,
        private val dataInfo: DataInfoBean,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Quick repeated taps are dropped here so that only one explanatory dialog opens.
        if (AppUtil.isFastClick()) return
        AppTipDialogFragment.newInstance(
                "撤销发布后，默认拒绝当前所有投稿者，你的积分将退回。",
                "",
                R.color.gray_3,
                true,
                true,
                "知道了",
                "取消",
                R.color.white,
                R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                true,
                4,
                16
        ).apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                // Refresh the hint icon once the dialog is gone
                override fun onDestroy() {
                    // The view lookups start from the rootView given to the constructor, not from
                    // the tapped view v.
                    val zhengGaoLayout = rootView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                    val chexiaoFabuHintImg = zhengGaoLayout.findViewById<ImageView>(R.id.chexiao_fabu_hint_img)
                    // The flag is read at destroy time rather than when the listener was built.
                    // The icon therefore matches whatever value is stored when the dialog closes.
                    val isChexiaoFabuZgHint = getChexiaofabuZgHint(adapter.fragment.mContext)
                    // GONE is used rather than INVISIBLE, so the hidden icon takes up no layout
                    // space.
                    chexiaoFabuHintImg.visibility = if (isChexiaoFabuZgHint) View.VISIBLE else View.GONE
                }
            })
            show(
                    adapter.fragment.mContext.supportFragmentManager,
                    AppTipDialogFragment::class.java.name
            )
        }
    }
}
