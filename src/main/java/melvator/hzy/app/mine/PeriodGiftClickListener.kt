/*
 * Gift button handler that drops rapid repeat taps. A user viewing their own profile gets a toast
 * refusing self-gifting. Anyone else triggers the fragment's participation check.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

class PeriodGiftClickListener(
    val owner: TimerCountTimeListener,
    val info: PersonInfoBean
): View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        if (getUserId(owner.fragment.mContext) == owner.fragment.objectId) {
            owner.fragment.mContext.showToast("不能给自己送礼")
        }else {
            // The invitation flag comes from the bound person info.
            owner.fragment.requestIsAllowCanyuYoayue(true, info.issueInvitation, false)
        }
    }
}
