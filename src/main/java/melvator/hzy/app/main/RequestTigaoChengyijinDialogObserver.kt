/*
 * Handles the response to a request for a DataInfoBean and may show a tip dialog on the
 * MainTabFragment. The dialog is stored in mFragmentTigaocyjTipDialog before it is shown. Its
 * dismiss listener is a TigaoChengyijinDismissListener, which gets this observer and the response
 * data so later button clicks can reach the fragment and the invitation. Errors are ignored.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class RequestTigaoChengyijinDialogObserver(
    val mainTabFragment: MainTabFragment,
    activity: BaseActivity
) : HttpObserver<DataInfoBean>(activity) {
    override fun next(t: BaseResponse<DataInfoBean>) {
        // Null data skips everything. Each guard below returns early, so the dialog appears only
        // when isEnhance is nonzero, the invitation id is nonzero, its status is 0, the fragment
        // allows auto-open and no dialog is already open.
        t.data?.run {
            if (isEnhance == 0) {
                return
            }
            if (issueInvitation.id.toInt() == 0 || issueInvitation.status != 0) {
                return
            }
            if (!mainTabFragment.isAllowAutoOpen) {
                return
            }
            if (mainTabFragment.isHasOpenedDialog()) {
                return
            }
            // The message embeds issueInvitation.coinNum as formatted by AppUtil.formatPrice.
            mainTabFragment.mFragmentTigaocyjTipDialog = AppTipDialogFragment.newInstance(
                    "当前参与你邀约的人过多，提高诚意金(当前诚意金${AppUtil.formatPrice(issueInvitation.coinNum)}金币)，筛选出高诚意优质异性。",
                    "诚意筛查",
                    R.color.gray_3,
                    true,
                    true,
                    "确定",
                    "取消",
                    R.color.main_color,
                    R.color.gray_6,
                    R.drawable.maincolor_big_bg_selector,
                    R.drawable.corner_big_gray_ec_gradient,
                    false,
                    0,
                    16
            ).also {
                // this@run is the DataInfoBean from the response, not the observer.
                it.mOnDismissListener =
                        TigaoChengyijinDismissListener(this@RequestTigaoChengyijinDialogObserver, this@run)
            }
            mainTabFragment.mFragmentTigaocyjTipDialog?.show(
                    mContext.supportFragmentManager,
                    AppTipDialogFragment::class.java.name
            )
        }
    }

    override fun error(errorInfo: String?) {

    }
}
