/*
 * Handles the buttons of the tip dialog built by RequestTigaoChengyijinDialogObserver. Confirm
 * either stops with a toast at the 5000 cap or opens SelectJinbiDialogFragment, whose confirm
 * sends the chosen amount to requestTigaoCyj. Destroy calls requestQuxiaoTigaoCyj and clears the
 * fragment's dialog reference.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.showToast
import melvator.hzy.app.publish.SelectJinbiDialogFragment

class TigaoChengyijinDismissListener(
        private val observer: RequestTigaoChengyijinDialogObserver,
        private val data: DataInfoBean) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {

        var coinNum = data.issueInvitation.coinNum
        // The cap is inclusive: a coinNum of 5000 or more shows the toast and opens no picker,
        // while 4999 still opens it.
        if (coinNum >= 5000) {
            observer.mContext.showToast("诚意金已提高至最高5000金币，不能继续提高")
            return
        }

        observer.mainTabFragment.run {


            mFragmentTigaocyjTipDialog?.clearAlpha = false
        }

        SelectJinbiDialogFragment.newInstance(3, coinNum).also {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(info: BaseDataBean) {
                    if (info is DataInfoBean) {
                        // Results that are not a DataInfoBean are ignored. The chosen forwardNum
                        // is sent as a string together with the invitation id.
                        observer.mainTabFragment.requestTigaoCyj(data.issueInvitation.id.toInt(), info.forwardNum.toString())
                    }
                }

            }
        }.show(observer.mContext.supportFragmentManager, SelectJinbiDialogFragment::class.java.name)
    }

    override fun onDismissClick() {

    }

    /**
     * Runs on the tip dialog's destroy, whichever button was pressed. Clearing
     * mFragmentTigaocyjTipDialog drops the fragment's hold on the finished dialog.
     */
    override fun onDestroy() {
        observer.mainTabFragment.requestQuxiaoTigaoCyj(
                data.issueInvitation.id.toInt()
        )
        observer.mainTabFragment.mFragmentTigaocyjTipDialog = null
    }
}
