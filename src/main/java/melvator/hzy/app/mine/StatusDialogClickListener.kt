/*
 * Click handler that opens SelectStatusDialogFragment. The dialog is seeded with the current
 * status value and two fields of the person info, and the chosen option is sent back to the
 * fragment.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import kotlin.jvm.internal.Ref

/**
 * statusType is a Ref.IntRef, so its element is read at click time, and any value stored in it
 * before a click is what that dialog receives.
 */
class StatusDialogClickListener(var statusType: Ref.IntRef, var mineFragment: MineFragment,
                                var info: PersonInfoBean, var isAuto: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped so only one dialog opens.
        if (AppUtil.isFastClick()) {
            return
        }

        SelectStatusDialogFragment.newInstance(statusType.element, info.showCoinNum, info.isReceiveGift)
                .apply {
                    setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {

                        override fun onConfirmClick(itemData: BaseDataBean) {
                            // Only DataInfoBean selections act; any other BaseDataBean is ignored.
                            // forwardNum goes to requestDingxiangzhanshi whether it is 0 or not.
                            if (itemData is DataInfoBean){
                                if (itemData.forwardNum == 0){
                                    mineFragment.requestDingxiangzhanshi(itemData.forwardNum)
                                }else{
                                    mineFragment.requestDingxiangzhanshi(itemData.forwardNum)
                                }

                            }
                        }

                    })
                    // The dialog is shown with the fragment's supportFragmentManager and uses its
                    // class name as the tag.
                    show(mineFragment.mContext.supportFragmentManager,SelectStatusDialogFragment::class.java.name)
                }
    }

}
