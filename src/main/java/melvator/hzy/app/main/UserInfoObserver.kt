/*
 * Applies the user-info reply to MainTabFragment's tip layouts and red-dot badges. The constructor
 * stores a badge selector and two unread counts taken when the request was made. next then uses
 * the selector to choose which badge to refresh: the tougao one, the liwu one, or neither. next
 * also saves the user info and requests location. The location request is forced and sent through
 * EventBus. It happens on the first reply that finds no stored coordinates. It then sets the
 * fragment's isRequestedLocation flag so it does not repeat.
 */
package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.setUserInfo
import melvator.hzy.app.MainActivity
import org.greenrobot.eventbus.EventBus

class UserInfoObserver(mainTabFragment: MainTabFragment, daichuliType: Int?, unReadTougao: Int?, unReadLiwu: Int?, activity: BaseActivity)
    : HttpObserver<PersonInfoBean>(activity) {
    private var mainTabFragment : MainTabFragment = mainTabFragment
    private var daichuliType : Int? = daichuliType
    private var unReadTougao : Int? = unReadTougao
    private var unReadLiwu : Int? = unReadLiwu

    override fun next(t: BaseResponse<PersonInfoBean>) {
        val data : PersonInfoBean? = t.data
        if (data == null) {
            mainTabFragment.showDianzanTipLayout(View.VISIBLE)
        } else {
            // An id of 0 counts as no recommended user, so the tip stays visible and user info is
            // not saved.
            if (data.recommendUserInfo.id == 0){
                mainTabFragment.showDianzanTipLayout(View.VISIBLE)
            } else {
                setUserInfo(mContext, data)
                mainTabFragment.showDianzanTipLayout(View.GONE)
                if (mainTabFragment.isRequestedLocation.not()) {
                    // A coordinate of exactly 0.0 in either latitude or longitude counts as no
                    // location yet.
                    if (getLatitude(mContext) == 0.toDouble() || getLongitude(mContext) == 0.toDouble()) {
                        //第一次进来没有定位就请求定位
                        mainTabFragment.isRequestedLocation = true
                        mainTabFragment.mTabFragment1?.setAllowRequestLocation(true)    // 允许定位
                        if (mContext is MainActivity) {
                            (mContext as MainActivity).setRetryNum(0)   //重置定位重试次数
                        }
                        val refreshLocation = RefreshLocation()
                        refreshLocation.forceRequest = true
                        EventBus.getDefault().post(refreshLocation)
                    }
                }
            }
        }
        // The hongntuan tip is shown only when data exists and perfectMatchmakerInfo is non-zero.
        // A null reply hides it.
        if (data == null || data.perfectMatchmakerInfo == 0) {
            mainTabFragment.showHongntuanTipLayout(View.GONE)
        } else {
            mainTabFragment.showHongntuanTipLayout(View.VISIBLE)
        }

        // When daichuliType matches neither selector, no badge is touched.
        if (daichuliType == mainTabFragment.daichuliTypeTougaoLan) {    //投搞对应的小红点数量
            // 总红点对应的投搞数量
            val solicitation : DataInfoBean? = data?.solicitation
            var diffTime : Long = 0
            // Here diffTime acts only as a flag. It is 1000 for an existing, undeleted
            // solicitation and 0 otherwise, including when data is null.
            if (solicitation != null && solicitation.id.toInt() != 0){
                if (solicitation.isDel != 0) {
                    diffTime = 0
                } else{
                    diffTime = 1000
                }
            }
            // A null, zero or negative unread count is passed on as 0.
            if (unReadTougao != null && unReadTougao!! > 0) {
                mainTabFragment.showTouganlanLayout(unReadTougao!!, diffTime > 0)
            } else {
                mainTabFragment.showTouganlanLayout(0, diffTime > 0)
            }
        } else if (daichuliType == mainTabFragment.daichuliTypeLiwulan) {  //礼物对应的小红点数量
            // 总红点对应的礼物数量
            var diffTime : Long = 0
            val issueInvitation : DataInfoBean? = data?.issueInvitation
            // The remaining time is in seconds, with waitTime in minutes and createTime compared
            // against milliseconds. For example, createTime 1,000,000, waitTime 5 and now
            // 1,200,000 give (1,000,000+300,000-1,200,000)/1000 = 100, which counts as still
            // active.
            if (issueInvitation != null && issueInvitation.id.toInt() != 0){
                //约会的结束时间与当前时间的差值
                diffTime = (issueInvitation.createTime + issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
            }
            if (unReadLiwu != null && unReadLiwu!! > 0){
                // The invitation flag also needs status 0. A null issueInvitation fails this
                // check.
                mainTabFragment.showLiwulanLayout(unReadLiwu!!, diffTime > 0 && issueInvitation?.status == 0)
            } else{
                mainTabFragment.showLiwulanLayout(0, diffTime > 0 && issueInvitation?.status == 0)
            }
        }
    }

    /**
     * On error both tips are hidden, but the red-dot badges keep their last state.
     */
    override fun error(errorInfo: String?) {
        mainTabFragment.showDianzanTipLayout(View.GONE)
        mainTabFragment.showHongntuanTipLayout(View.GONE)
    }

}
