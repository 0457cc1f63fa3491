/*
 * Turns the item confirmed in the gift dialog into a request on UserInfoFragment. It does nothing
 * unless the item is a KindInfoBean.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

class SendGiftDismissListener(val owner: IsAllowCanyuYaoyueObserver) : BaseDialogFragment.OnDismissListener{
    override fun onConfirmClick(item: BaseDataBean) {
        if(item is KindInfoBean){
            if(owner.isFromSongli) {
                owner.fragment.requestSongliwu(owner.fragment.objectId, item)
            }else{
                // info.id is converted with toInt, while objectId and the chosen item pass through
                // unchanged.
                owner.fragment.requestCanyuYaoyue(owner.info.id.toInt(), owner.fragment.objectId,item)
            }
        }
    }
}
