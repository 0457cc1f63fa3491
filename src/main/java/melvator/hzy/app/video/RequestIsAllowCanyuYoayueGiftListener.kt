/*
 * Forwards a confirm click from the gift dialog to the video fragment, sending the gift request
 * when the observer's isFromSongli is true and the join request otherwise.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

class RequestIsAllowCanyuYoayueGiftListener(private val observer: RequestIsAllowCanyuYoayueObserver):BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(item: BaseDataBean) {
        // Any item that is not a KindInfoBean is ignored, so no request is sent.
        if(item is KindInfoBean){
            if(observer.isFromSongli){
                observer.fragment.requestSongliwu(observer.info,item)
            }else{
                observer.fragment.requestCanyuYaoyue(observer.info,item)
            }
        }
    }

    override fun onDestroy() {
    }
}
