/*
 * Wraps Retrofit/RxJava request observables so that each one delivers its result on the Android
 * main thread to an HttpObserver. It also supplies the shared success and failure handling that
 * updates a page's refresh layout, loading dialog, empty view and toasts. The five requestApi
 * methods differ only in response type. Each sends nothing when no BaseView is given, and when
 * isUserApi is false it skips the network and runs nextInfoCommon directly. API instances come
 * from HttpClient.create, or from a HttpClientInstance built with a caller-supplied token.
 */
package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.util.showToast

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/*
Base 列表请求相关工具类
 */
object BaseRequestUtil {
   /**
    * Read by every requestApi method; while it is true, requests go to the network.
    */
   private var isUserApi=true
    const val IS_USER_API=true
    fun getHttpApi(): API {
        return HttpClient.create()
    }
    /**
     * Calls getHttpApi on each access, so every read builds a new API through HttpClient.create;
     * keep the result when several calls should share one client.
     */
    val httpApi: API
        @JvmName("httpApi") get() = getHttpApi()
    /**
     * Builds the API with the given token and optional message callback instead of the stored
     * token.
     */
    fun getHttpInstanceApi(tokenValue:String?,httpMessage: HttpClientInstance.IHttpMessage?=null): API {
        return HttpClientInstance().create(tokenValue,httpMessage)
    }
    /**
     * Subscribing starts the request: the call runs on the scheduler the API's adapter was built
     * with (Schedulers.io for HttpClient.create), and results reach httpObserver on the main
     * thread.
     */
    fun requestApiEntity(
        api: Observable<out BaseResponse<out BaseDataBean>>,
        mContext: BaseActivity,//上下文参数
        baseView: BaseView?,//自定义页面view 响应相关页面变化
        httpObserver: HttpObserver<out BaseDataBean>,//观察者 处理请求成功、失败
        isAddSubscription: Boolean = true
    ) {
        // With isUserApi false, the method never subscribes; the page is finished as a success
        // with no SmartRefreshLayout, so the empty-content view shows.
        if (!isUserApi){
            nextInfoCommon(mContext,baseView,null);
            return;
        }
        // With baseView null, nothing subscribes, so the Retrofit call is never sent and
        // httpObserver gets no callback.
        if (baseView != null) {//有页面回调才允许请求
           // Keeping the Subscription in mContext.subscription places it in the activity's
           // collection, so it can be cancelled along with that collection.
           if (isAddSubscription) {//添加订阅
               mContext.subscription.add(
                   api.observeOn(AndroidSchedulers.mainThread())
                       .subscribe(httpObserver)
               )
           } else {
               // Here the Subscription is not kept, so the request keeps running and still calls
               // httpObserver even if the activity's subscriptions are cleared.
               api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
           }
       }
    }
    //分页列表数据
    fun requestApiPageList(
        api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>,
        mContext: BaseActivity,//上下文参数
        baseView: BaseView?,//自定义页面view 响应相关页面变化
        httpObserver: HttpObserver<out BasePageInfoBean<out BaseDataBean>>,//观察者 处理请求成功、失败
        isAddSubscription:Boolean=true
    ) {
        // Same guards and subscription choice as requestApiEntity, for responses carrying paged
        // list data.
        if (!isUserApi){
            nextInfoCommon(mContext,baseView,null);
            return;
        }
        if (baseView != null) {//有页面回调才允许请求
            if (isAddSubscription) {//添加订阅
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver)
                )
            } else {
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            }
        }
    }

    /**
     * Same flow as requestApiEntity for a response whose data is a plain String.
     */
    fun requestApiString(
        api: Observable<BaseResponse<String>>,
        mContext: BaseActivity,//上下文参数
        baseView: BaseView?,//自定义页面view 响应相关页面变化
        httpObserver: HttpObserver<String>,//观察者 处理请求成功、失败
        isAddSubscription:Boolean=true
    ) {
        if (!isUserApi){
            nextInfoCommon(mContext,baseView,null);
            return;
        }
        if (baseView != null) {//有页面回调才允许请求
            if (isAddSubscription) {//添加订阅
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver)
                )
            } else {
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            }
        }
    }
    /**
     * Same flow as requestApiEntity for a response whose data type is Any.
     */
    fun requestApiAny(
        api: Observable<BaseResponse<Any>>,
        mContext: BaseActivity,//上下文参数
        baseView: BaseView?,//自定义页面view 响应相关页面变化
        httpObserver: HttpObserver<Any>,//观察者 处理请求成功、失败
        isAddSubscription:Boolean=true
    ) {
        if (!isUserApi){
            nextInfoCommon(mContext,baseView,null);
            return;
        }
        if (baseView != null) {//有页面回调才允许请求
            if (isAddSubscription) {//添加订阅
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver)
                )
            } else {
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            }
        }
    }
    /**
     * Same flow as requestApiEntity for a plain list response with no page info.
     */
    fun requestApiList(
        api: Observable<out BaseResponse<out List<BaseDataBean>>>,
        mContext: BaseActivity,//上下文参数
        baseView: BaseView?,//自定义页面view 响应相关页面变化
        httpObserver: HttpObserver<out List<BaseDataBean>>,//观察者 处理请求成功、失败
        isAddSubscription:Boolean=true
    ) {
        if (!isUserApi){
            nextInfoCommon(mContext,baseView,null);
            return;
        }
        if (baseView != null) {//有页面回调才允许请求
            if (isAddSubscription) {//添加订阅
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver)
                )
            } else {
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
            }
        }
    }

    /**
     * 请求失败
     * @param mContext
     * @param error
     */
    fun errorInfoCommon(
        mContext: BaseActivity,
        baseView: BaseView?,
        error: String?,
        srl: SmartRefreshLayout?,
        requestEntryType: Int=0,
        isShowToast:Boolean=true
    ) {
        // Both finish calls receive false, so the layout ends its refresh and load-more states as
        // failed; both calls are skipped when srl is null.
        srl?.finishRefresh(false)
        srl?.finishLoadmore(false)
        mContext.showDialogLoading(false)
        // Only requestEntryType 0 replaces the page with the fail view; any other value leaves the
        // current content in place, e.g. a failed load-more keeps the list already shown.
        if (requestEntryType==0) {
            baseView?.showEmptyFailView(error)
        }
        //空页面加载视图不可见时才提示
        if (isShowToast&&baseView?.emptyLoadingIsVisible() == false) {
            // A toast needs a non-null baseView whose empty loading view is hidden; a null
            // baseView makes the check null == false, so no toast appears. A null or empty error
            // shows a generic message, and an error equal to the wangluo_buhao_text resource shows
            // nothing.
            if (error.isNullOrEmpty()) {
                mContext.showToast("服务器未知异常")
            } else if (error!=mContext.getString(R.string.wangluo_buhao_text)) {
                mContext.showToast(error)
            }
        }
    }
    /**
     * Success counterpart of errorInfoCommon: the same steps, but true is passed to the layout
     * and, for requestEntryType 0, the content view replaces the fail view.
     */
    fun nextInfoCommon(
        mContext: BaseActivity,
        baseView: BaseView?,
        srl: SmartRefreshLayout?,
        requestEntryType: Int=0
    ) {
        srl?.finishRefresh(true)
        srl?.finishLoadmore(true)
        // Hides the loading dialog whether or not one was showing.
        mContext.showDialogLoading(false)
        if (requestEntryType==0){
            baseView?.showEmptyContentView()
        }

    }
}
