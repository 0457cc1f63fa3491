/*
 * Copies the current yaoqiuStr.element to the clipboard through AppUtil.copy when the view is
 * clicked, ignoring rapid repeat clicks.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

import kotlin.jvm.internal.Ref

//  复制要求
internal class CopyRequirementClickListener(
    private val userFragment: UserInfoFragment,
    private val info: PersonInfoBean, private val isShowPingbiTipStr: Boolean, private val yaoqiuStr :Ref.ObjectRef<String>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        // The Ref is read at click time, so whatever text was set after construction is what gets
        // copied.
        AppUtil.copy(userFragment.mContext, yaoqiuStr.element, "已复制")
    }
}
