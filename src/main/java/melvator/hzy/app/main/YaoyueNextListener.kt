/*
 * Receives the callbacks of the yaoyue refusal tip dialog, acting through the observer's
 * mainFragment. Confirming opens a gift dialog for the inviting user. Choosing a KindInfoBean
 * there sends the invitation on to mTabFragment1 as a participation request. Dismissing cancels
 * through the notice id. onDestroy clears mainFragment's reference to the dialog.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment

class YaoyueNextListener(observer: RequestYaoyueJujueTipObserver, data: DataInfoBean) : BaseDialogFragment.OnDismissListener {
    private var observer : RequestYaoyueJujueTipObserver = observer
    private var data : DataInfoBean = data
    override fun onConfirmClick() {
        observer.mainFragment.mFragmentYaoyueJujueTipDialog?.clearAlpha = false
        // 邀约约我的
        val fragment = SendGiftDialogFragment.newInstance(data.singleInfo.userId, false,
            data.issueInvitation.coinNum, 0.0, true)
        fragment?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick(item: BaseDataBean) {
                if (item is KindInfoBean){
                    // requestCanyuYaoyue receives only issueInvitation, so the sender and notice
                    // are copied onto it first.
                    data.issueInvitation.singleInfo = data.singleInfo
                    data.issueInvitation.notice = data.notice

                    //回复邀约约我的
                    observer.mainFragment.mTabFragment1?.requestCanyuYaoyue(data.issueInvitation, item)
                }
            }
            override fun onDestroy() {
            }
        }
        fragment.show((observer.mContext as BaseActivity).supportFragmentManager, SendGiftDialogFragment::class.java.name)

    }

    override fun onDismissClick() {
        //不同意参与
        if (data.notice.id.toInt() != 0) {
            observer.mainFragment.requestCancelJujueTipDialog(data.notice.id.toInt())
        }
    }

    override fun onDestroy() {
        // This clears the reference, so later null-safe uses such as the clearAlpha write in
        // onConfirmClick skip a destroyed dialog.
        observer.mainFragment.mFragmentYaoyueJujueTipDialog = null
    }
}
