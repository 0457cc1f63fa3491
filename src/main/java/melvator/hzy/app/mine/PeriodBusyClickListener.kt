/*
 * Click handler that, unless AppUtil.isFastClick reports a rapid repeat tap, shows a toast through
 * the owner's fragment saying gifts are refused during a date.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

class PeriodBusyClickListener(
    val owner: TimerCountTimeListener,
    val info: PersonInfoBean
): View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        owner.fragment.mContext.showToast("约会中，不接受礼物")
    }
}
