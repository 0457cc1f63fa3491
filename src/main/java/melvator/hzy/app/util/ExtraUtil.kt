/*
 * Gates user actions on login, and applies optimistic toggles for likes, favorites and follows on
 * data beans and their views. Each request function follows the same path. It checks the login,
 * disables the views, and flips the bean's flag and count locally through its private deal helper.
 * It then sends the API request through BaseRequestUtil. On success, the server's values overwrite
 * the bean and the views. On error, the same deal helper is called again, which flips everything
 * back. The bean and views passed in are the shared state, so the local toggle must run before the
 * request for the error revert to be correct.
 */
package melvator.hzy.app.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId

import melvator.hzy.app.login.LoginLayoutTaskActivity
import melvator.hzy.app.main.MainTabFragment

/**
 * 自定义工具类
 */

/**
 * 未登录跳去登录
 */
fun Context.isNoLoginToLogin(isFinishAll:Boolean=true,entryType:Int=2,dealType:Int=1):Boolean{
    // The user counts as logged in only when both the token and the phone are non-empty. Otherwise
    // the login screen opens with the given entry type, deal type and finish-all flag, and false
    // tells the caller to abort its action.
    if (TextUtils.isEmpty(getToken())||TextUtils.isEmpty(getPhone())){
        LoginLayoutTaskActivity.newInstance(this,entryType,dealType,isFinishAll)
        return false
    }
    return true
}
//----------------------点赞-----------------------------------
/**
 * 本地处理点赞数据
 */
private fun dealLikeData(info: BaseDataBean?, textView: TextView, viewLayout: View?, viewImage: View?, likeTipStr: String){
    // These stay false and 0 when info is neither a DataInfoBean nor a PersonInfoBean, so the
    // count below becomes -1 and is clamped to 0.
    var isLike=false
    var likeCount=0
    when(info){
        is DataInfoBean->{
            // Any non-zero isPraise counts as liked and is reset to 0. Only 0 becomes 1.
            if (info.isPraise != 0) {
                info.isPraise = 0
                isLike = false
            } else {
                info.isPraise = 1
                isLike = true
            }
            likeCount=info.praiseNum
        }
        is PersonInfoBean->{
            if (info.isPraise != 0) {
                info.isPraise = 0
                isLike = false
            } else {
                info.isPraise = 1
                isLike = true
            }
            likeCount=info.praiseNum
        }
    }

    // For example, isPraise 0 with praiseNum 5 becomes isPraise 1 with 6. A second call restores 0
    // and 5, which is how the error path undoes the optimistic change.
    if (isLike){
        likeCount+=1
    }else{
        likeCount-=1
    }
    // The clamp keeps the count non-negative. For example, praiseNum 0 with isPraise 1 would
    // otherwise give -1.
    likeCount=if (likeCount>=0) likeCount else 0

    when(info){
        is DataInfoBean->{
            info.praiseNum=likeCount
        }
        is PersonInfoBean->{
            info.praiseNum=likeCount
        }
    }

    // The selected state mirrors the new like state, so selector drawables can show the liked
    // look.
    textView.isSelected = isLike
    viewImage?.isSelected = isLike
    // With no tip text, the raw number is shown even when it is zero. With a tip, a count of zero
    // or less shows the tip instead.
    if (likeTipStr.isEmpty()) {//非常见默认数据
        textView.text = likeCount.toString()
    } else {//常见默认数据
        if (likeCount<=0){
            textView.text=likeTipStr
        }else{
            textView.text = likeCount.toString()
        }
    }
}

/**
 * 点赞相关操作
 */
fun requestLike(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int, textView: TextView,
                eventType: String, viewLayout: View? = null, viewImage: View? = null,
                isShowDialog: Boolean = false/*默认不显示*/, likeTipStr: String = "") {

    // Without a login, the tap only opens the login screen and leaves the views and the bean
    // untouched.
    if (!mContext.isNoLoginToLogin())return

    // The views stay disabled until next or error runs, which blocks repeat taps while the request
    // is in flight.
    textView.isEnabled = false
    viewLayout?.isEnabled = false
    viewImage?.isEnabled = false

    // In dialog mode, the UI waits for the server result. Otherwise, the toggle is applied at once
    // and must be reverted if the request fails.
    if (isShowDialog) {//默认不显示
        mContext.showDialogLoading(true)
    } else {
        dealLikeData(info, textView, viewLayout, viewImage, likeTipStr)
    }

    // getUserId supplies the current user, and objectId and objectType identify the target of the
    // like.
    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.likeVod(getUserId(mContext), objectId, objectType), mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, baseView, null, 1)
                    textView.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true

                    // The response's isCollect and collectNum overwrite both the views and the
                    // bean, replacing the local guess. If data is null, the optimistic state stays
                    // as it is.
                    val data = t.data
                    if (data != null) {
                        if (data.isCollect != 0) {
                            textView.isSelected = true
                            viewImage?.isSelected = true
                        } else {
                            textView.isSelected = false
                            viewImage?.isSelected = false
                        }
                        if (likeTipStr.isEmpty()) {//非常见默认数据
                            textView.text = data.collectNum.toString()
                        } else {//常见默认数据
                            if (data.collectNum<=0){
                                textView.text=likeTipStr
                            }else{
                                textView.text = data.collectNum.toString()
                            }
                        }

                        when(info){
                            is DataInfoBean->{
                                info.isPraise=data.isCollect
                                info.praiseNum=data.collectNum
                            }
                            is PersonInfoBean->{
                                info.isPraise=data.isCollect
                                info.praiseNum=data.collectNum
                            }
                        }
                    }

                    // This is posted after every successful response, whether or not data is null,
                    // so the main tab can refresh.
                    EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    textView.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true

                    // Toggling a second time reverts the local change. Dialog mode skips this
                    // because nothing was toggled before the request.
                    if (!isShowDialog) {//默认不显示
                        dealLikeData(info, textView, viewLayout, viewImage, likeTipStr)
                    }
                }
            })
}

/**
 * 本地处理收藏数据
 */
private fun dealCollectData(info: BaseDataBean?, textView: TextView?, viewLayout: View?, viewImage: View?, isShowCollectNum:Boolean){
    // Uses the same toggle, count and clamp rule as dealLikeData, but on isCollect and collectNum,
    // and covers DataInfoBean, KindInfoBean and PersonInfoBean.
    var isCollect=false
    var collectNum=0
    when(info){
        is DataInfoBean->{
            if (info.isCollect!= 0){
                info.isCollect= 0
                isCollect=false
            }else{
                info.isCollect= 1
                isCollect=true
            }
            collectNum=info.collectNum
        }
    }
    when(info){
        is KindInfoBean->{
            if (info.isCollect!= 0){
                info.isCollect= 0
                isCollect=false
            }else{
                info.isCollect= 1
                isCollect=true
            }
            collectNum=info.collectNum
        }
    }
    when(info){
        is PersonInfoBean->{
            if (info.isCollect!= 0){
                info.isCollect= 0
                isCollect=false
            }else{
                info.isCollect= 1
                isCollect=true
            }
            collectNum=info.collectNum
        }
    }

    if (isCollect){
        collectNum+=1
    }else{
        collectNum-=1
    }
    collectNum=if (collectNum>=0) collectNum else 0

    when(info){
        is DataInfoBean->{
            info.collectNum=collectNum
        }
    }
    when(info){
        is KindInfoBean->{
            info.collectNum=collectNum
        }
    }
    when(info){
        is PersonInfoBean->{
            info.collectNum=collectNum
        }
    }
    textView?.isSelected=isCollect
    viewImage?.isSelected=isCollect

    // When the count is not shown, only the selected state changes and the text is left as it is.
    if(!isShowCollectNum)return //是否需要显示收藏数量

    textView?.text=collectNum.toString()
}

/**
 * 收藏相關操作
 */
fun requestCollectContent(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int, textView: TextView?,
                          eventType: String, viewLayout: View? = null, viewImage: View? = null,
                          isShowCollectNum: Boolean = false/*默认不显示*/) {

    // Without a login, nothing is disabled or toggled.
    if (!mContext.isNoLoginToLogin())return

    textView?.isEnabled = false
    viewLayout?.isEnabled = false
    viewImage?.isEnabled = false

    // There is no dialog mode here, so the toggle always happens first and the error handler
    // always reverts it.
    dealCollectData(info, textView, viewLayout, viewImage, isShowCollectNum)//先本地假数据

    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.collectVod(getUserId(mContext), objectId, objectType), mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    textView?.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true
                    val data = t.data
                    if (data != null) {
                        if (data.isCollect != 0) {
                            textView?.isSelected = true
                            viewImage?.isSelected = true
                        } else {
                            textView?.isSelected = false
                            viewImage?.isSelected = false
                        }
                        // The count text is written only when the caller asked to show it,
                        // matching dealCollectData.
                        if (isShowCollectNum) {
                            textView?.text = data.collectNum.toString()
                        }

                        when(info){
                            is DataInfoBean->{
                                //这里刷新总数据(只给了收藏数，其他自己调下接口增加就是)
                                info.isCollect=data.isCollect
                                info.collectNum=data.collectNum
                            }
                            is KindInfoBean->{
                                info.isCollect=data.isCollect
                                info.collectNum=data.collectNum
                            }
                            is PersonInfoBean->{
                                info.isCollect=data.isCollect
                                info.collectNum=data.collectNum
                            }
                        }
                    }
                    // Success triggers the same refresh event as likes do.
                    EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    textView?.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true

                    // The second toggle restores the flag and the count to their values before the
                    // tap.
                    dealCollectData(info, textView, viewLayout, viewImage, isShowCollectNum)
                }
            })
}

/**
 * 本地处理关注主页数据
 */
private fun dealCareMainVod(info: BaseDataBean?, view:View?){
    var isCollect=false

    when(info){
        is DataInfoBean->{
            // The author counts as followed if either the item's flag or its userInfo's flag is
            // set. Both flags are then written together, so they agree afterwards.
            if (info.isCare!= 0||info.userInfo.isCare!= 0){
                info.isCare= 0
                info.userInfo.isCare= 0
                isCollect=false
            }else{
                info.isCare= 1
                info.userInfo.isCare= 1
                isCollect=true
            }
        }
    }

    view?.isSelected=isCollect
    // A followed author's button is hidden with INVISIBLE, which keeps its layout space. A null or
    // unmatched info leaves the button visible and unselected.
    view?.visibility=if(isCollect)View.INVISIBLE else View.VISIBLE
}

/**
 * 关注主页相關操作
 */
fun requestCareMainVod(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int,
                       view: View?, eventType: String) {

    if (!mContext.isNoLoginToLogin())return

    view?.isEnabled = false

    dealCareMainVod(info, view)//先本地假数据

    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.careUser(getUserId(mContext), objectId), mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    view?.isEnabled = true

                    val data = t.data
                    if (data != null) {
                        // The follow state comes back in the response's isCollect field and drives
                        // both the selection and the visibility of the button.
                        view?.isSelected=data.isCollect!= 0
                        view?.visibility=if (data.isCollect!= 0) View.INVISIBLE else View.VISIBLE

                        when(info){
                            is DataInfoBean->{
                                info.isCare=data.isCollect
                                info.userInfo.isCare=data.isCollect
                            }
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    view?.isEnabled = true

                    // Toggling again puts both follow flags and the view back as they were before
                    // the tap.
                    dealCareMainVod(info, view)
                }
            })
}

/**
 * 本地处理关注用户数据
 */
private fun dealCareUser(info: BaseDataBean?, view:View?){
    var isCollect=false
    when(info){
        is PersonInfoBean->{
            // PersonInfoBean tests isCare == 0 and DataInfoBean tests isCare != 0, but both map
            // any non-zero value to 0 and 0 to 1.
            if (info.isCare== 0){
                info.isCare= 1
                isCollect=true
            }else{
                info.isCare= 0
                isCollect=false
            }
        }
    }
    when(info){
        is DataInfoBean->{
            if (info.isCare!= 0){
                info.isCare= 0
                isCollect=false
            }else{
                info.isCare= 1
                isCollect=true
            }
        }
    }

    // Only the selected state changes here. The view stays visible, unlike in dealCareMainVod.
    view?.isSelected=isCollect
}

/**
 * 关注用户相關操作
 */
fun requestCareUser(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int,
                    view: View?, eventType: String) {

    if (!mContext.isNoLoginToLogin())return

    view?.isEnabled = false

    dealCareUser(info, view)//先本地假数据

    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.careUser(getUserId(mContext), objectId), mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    view?.isEnabled = true

                    val data = t.data
                    if (data != null) {
                        // A non-zero isCollect in the response means the target user is now
                        // followed.
                        view?.isSelected=data.isCollect!= 0

                        when(info){
                            is PersonInfoBean->{
                                info.isCare=data.isCollect
                            }
                            is DataInfoBean->{
                                info.isCare=data.isCollect
                            }
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    view?.isEnabled = true

                    // Toggling again reverts the optimistic follow state on the bean and the view.
                    dealCareUser(info, view)
                }
            })
}

//---------------------身份证开始-----------------------------
/**
 * 实名认证
 */
fun startCardRenzheng(mContext: BaseActivity, userId:Int?, cardName:String?, sex:Int?,
                      cardNo:String?, province:String?, city:String?, county:String?,
                      address:String?, cardFront:String?, cardBack:String?){
}
//---------------------身份证结束------------------------------
