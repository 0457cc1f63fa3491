package melvator.hzy.app.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.github.sahasbhop.apngview.ApngImageLoader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SimpleNotifyInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getShaixuanInfoJsonStr
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getZhuanfaDialogHint
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.SearchActivity
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.float_.FloatUtil
import melvator.hzy.app.util.isNoLoginToLogin
import melvator.hzy.app.video.TxVideoPlayFragment
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTabFragment : BaseFragment() {

    var mTabFragment1 : TxVideoPlayFragment? = null
    var mFragmentDzTipDialog : DianzanShareDialogFragment? = null
    var mFragmentZfTipDialog : ZhuanfaShareDialogFragment? = null
    var mFragmentTigaocyjTipDialog : AppTipDialogFragment? = null
    var mFragmentYaoyueJujueTipDialog : YaoyueJujueTipDialogFragment? = null
    var shaixuanInfo: MainShaixuanDialogFragment.ShaixunInfoEvent? = null
    private var mAdapter: FragmentAdapter? = null

    val daichuliTypeTougaoLan = 1
    val daichuliTypeLiwulan = 2

    private var lastPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    companion object{
        fun newInstance(entryType: Int=0): MainTabFragment =
            MainTabFragment().apply {
                arguments = Bundle().apply {
                    putInt("entryType",entryType)
                }
            }
    }

    private var entryType = 0

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main_tab
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout_main_fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if(isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView()){
            return
        }
        if(isUserVisible()){
            if(!isInitRoot()) {
                initRootLayout()
            }
            requestLocation()
            requestSimpleNotifyList()
            resumeVideo()
        }
    }

    fun resumeVideo(){
        if(!isInitRoot()){
            return
        }
        for (fragment in mList) {
            if (fragment is TxVideoPlayFragment && fragment.isUserVisible()) {
                fragment.resumeVideo()
            }
        }
    }

    private fun getShaixuanInfoFromJson(): MainShaixuanDialogFragment.ShaixunInfoEvent? {
        var shaixuanInfo: MainShaixuanDialogFragment.ShaixunInfoEvent? = null
        val userBeanJson = getShaixuanInfoJsonStr(mContext)
        if(userBeanJson.isNotEmpty()) {
            try {
                shaixuanInfo =
                    Gson().fromJson<MainShaixuanDialogFragment.ShaixunInfoEvent>(userBeanJson, object : TypeToken<MainShaixuanDialogFragment.ShaixunInfoEvent>() {}.type)
            }catch (e: Exception){
                LogUtil.show("User json解析异常","请求日志")
                e.printStackTrace()
            }
        }
        return shaixuanInfo
    }

    override fun initView(mView: View) {
        initTimeUtil()
        executorObjInstance = ExecutorObjInstance()
        executorObjInstanceZf = ExecutorObjInstance()
        executorObjInstanceGif = ExecutorObjInstance()
        ApngImageLoader.getInstance().displayApng("assets://apng/red_gif.png", mView.findViewById<ImageView?>(R.id.zhuanfa_tip_img), ApngImageLoader.ApngConfig(5, true))
        ApngImageLoader.getInstance().displayApng("assets://apng/red_gif.png", mView.findViewById<ImageView?>(R.id.dianzan_tip_img), ApngImageLoader.ApngConfig(5, true))
        ApngImageLoader.getInstance().displayApng("assets://apng/red_gif.png", mView.findViewById<ImageView?>(R.id.hongniangtuan_tip_img), ApngImageLoader.ApngConfig(5, true))
        mView.findViewById<ImageView>(R.id.zhuanfa_tip_img).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.dianzan_tip_img).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.hongniangtuan_tip_img).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.zhuanfa_tip_img2).visibility = View.INVISIBLE
        mView.findViewById<ImageView>(R.id.dianzan_tip_img2).visibility = View.INVISIBLE
        mView.findViewById<ImageView>(R.id.hongniangtuan_tip_img2).visibility = View.INVISIBLE
        executorObjInstanceGif?.delayInvoke(mContext, 4000,TipImageDelayCallBack(mView))

        mView.findViewById<FrameLayout>(R.id.zhuanfa_tip_layout).setOnClickListener(ZhuanfaClickListener(this))
        mView.findViewById<FrameLayout>(R.id.dianzan_tip_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.dianzan_tip_layout).setOnClickListener(DianzanClickListener(this))
        mView.findViewById<FrameLayout>(R.id.hongniangtuan_tip_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                ViewPagerListActivity.newInstance(mContext,4,0,"我的团队")
            }
        })

        viewSetLayoutParamsMarginLinear(
            mView.findViewById<View>(R.id.view_temp_main_fragment),
            0, AppUtil.getStatusHeight(mContext), 0, 0
        )
        mView.findViewById<ImageButton>(R.id.sousuo_img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                SearchActivity.newInstance(mContext,2,2,"输入id或红娘昵称")
            }
        })

        shaixuanInfo = getShaixuanInfoFromJson()

        mView.findViewById<TextViewApp>(R.id.tuijian_text).setOnClickListener(MainTabShaixuanClickListener(this))
        mView.findViewById<TextViewApp>(R.id.xiaoxi_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                val contextTemp = mContext
                if(contextTemp is MainActivity){
                    contextTemp.setCurrentViewpagerItem(0)
                }
            }
        })

        mView.findViewById<FrameLayout>(R.id.liwulan_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                LiwulanTabActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.liwulan_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                LiwulanTabActivity.newInstance(mContext)
            }
        })
        mView.findViewById<FrameLayout>(R.id.tougaolan_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                TougaolanTabActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.tougaolan_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                TougaolanTabActivity.newInstance(mContext)
            }
        })
    }

    override fun initData() {
        initViewpager()
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
            isFirstResume = false
            return
        }
        requestSimpleNotifyList()
        isFirstResume = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshSimpleNotifyEvent) {
        requestSimpleNotifyList()
    }

    private val requestTimeDelayDuration = 36000L
    private val requestTimePeriodDuration = 36000L
    private var timerUtilTime: TimerUtil? = null
    private fun initTimeUtil(){
        timerUtilTime = TimerUtil(object : TimerUtil.TimerListener{
            override fun periodTime() {
                requestSimpleNotifyList()
                if(AppManager.isActivityRunning(mContext,LiwulanTabActivity::class.java.name)
                    || AppManager.isActivityRunning(mContext,TougaolanTabActivity::class.java.name)){
                    EventBusUtil.post(LiwulanTabActivity.RefreshLiwulanEvent())
                }
            }
        })
    }

    private fun startTimeUtil(){
        cancelTimeUtil()
        timerUtilTime?.startTimer(mContext,requestTimeDelayDuration,requestTimePeriodDuration)
    }

    private fun cancelTimeUtil(){
        timerUtilTime?.cancelTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimeUtil()
        executorObjInstanceZf?.destroy()
        executorObjInstance?.destroy()
        executorObjInstanceGif?.destroy()
    }

    var isRequestedLocation = false
    fun requestLocation(isResetRetryNum: Boolean = true){
        if(!isInitRoot()){
            return
        }
        mTabFragment1?.requestLocation(isResetRetryNum)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        if(!isInitRoot()){
            return
        }
        LogUtil.show("极光推送 MainTabFragment PushEvent  推送event.type:"+event.type,"jiguang")
        requestSimpleNotifyList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if(!isInitRoot()){
            return
        }
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data
        if(data!=null){
            if(data.type in 0..13){
                LogUtil.show("WebSocketEvent MainTabFragment  推送data.type:"+data.type+"   data.objectId:"+data.objectId+"   data.title:"+data.title,"WebSocketUtil")
                requestSimpleNotifyList()
            }
        }
    }

    fun requestSimpleNotifyList(){
        if(!isInitRoot()){
            return
        }
        if(!mContext.isLoginOnly) return
        startTimeUtil()      //每36秒请求一次
        requestDaichuliList()
        mTabFragment1?.requestZaixianYaoyueList()
        if(mTabFragment1?.getListData()?.isNotEmpty() == true){
            showZhuanfaTipLayout(View.VISIBLE)
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().simpleNotifyList(getUserId(mContext)),
            mContext,
            this,
            object :
                HttpObserver<MutableList<SimpleNotifyInfoBean>>(mContext) {
                override fun next(t: BaseResponse<MutableList<SimpleNotifyInfoBean>>) {
                    val data = t.data
                    if(data!=null){
                        var totalNum = 0
                        for (i in data){
                            for (j in i.list){
                                totalNum+=j.notReadNum
                            }
                        }
                        if(totalNum>0){
                            mView.findViewById<TextViewApp>(R.id.xiaoxi_unread_tip_text).text = totalNum.toString()
                            mView.findViewById<TextViewApp>(R.id.xiaoxi_unread_tip_text).visibility = View.VISIBLE
                        }else{
                            mView.findViewById<TextViewApp>(R.id.xiaoxi_unread_tip_text).visibility = View.INVISIBLE
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    mView.findViewById<TextViewApp>(R.id.xiaoxi_unread_tip_text).visibility = View.INVISIBLE
                }
            }
        )
    }

    private fun requestDaichuliList(){
        requestDaichuli()
        requestTigaoChengyijinDialog()
        requestYaoyueJujueTip()
    }

    private fun requestTigaoChengyijinDialog(){
        if(!isInitRoot()){
            return
        }
        if(!mContext.isLoginOnly) return
        if(isHasOpenedDialog()){
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().tigaoCyjDaihuli(),
            mContext, this, RequestTigaoChengyijinDialogObserver(this,mContext)
        )
    }

    internal fun requestTigaoCyj(inviteId: Int, coinNum: String?) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().tigaoCyj(inviteId = inviteId,coinNum = coinNum),
            mContext,
            this, TigaoCyjObserver(this,mContext)
        )
    }

    internal fun requestQuxiaoTigaoCyj(inviteId: Int) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().quxiaoTigaoCyj(inviteId = inviteId),
            mContext,
            this,
            object :
                HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@MainTabFragment,null,1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@MainTabFragment,errorInfo,null,1)
                }
            }
        )
    }

    private fun requestYaoyueJujueTip(){
        if(!isInitRoot()){
            return
        }
        if(!mContext.isLoginOnly) return
        if(isHasOpenedDialog()){
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().yaoyuejujueDaihuli(),
            mContext, this, RequestYaoyueJujueTipObserver(this,mContext)
        )
    }

    fun requestCancelJujueTipDialog(noticeId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().cancelYaoyuejujue(noticeId),
            mContext,
            this,
            object :
                HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@MainTabFragment,null,1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@MainTabFragment,errorInfo,null,1)
                }
            }
        )
    }

    private fun requestDaichuli(){
        if(!mContext.isLoginOnly) return
        requestUserInfo()
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().tougaolanDaichuli(),
            mContext,
            this,
            object :
                HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    val daichuliNumStr = t.data
                    if(!daichuliNumStr.isNullOrEmpty() && daichuliNumStr.toInt()>0){
                        requestUserInfo(daichuliTypeTougaoLan,daichuliNumStr.toInt())
                    }else{
                        requestUserInfo(daichuliTypeTougaoLan,0)
                    }
                }

                override fun error(errorInfo: String?) {
                    requestUserInfo(daichuliTypeTougaoLan,0)
                }
            }
        )

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().liwulanDaichuli(),
            mContext,
            this,
            object :
                HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    val daichuliNumStr = t.data
                    if(!daichuliNumStr.isNullOrEmpty() && daichuliNumStr.toInt()>0){
                        requestUserInfo(daichuliTypeLiwulan,null,daichuliNumStr.toInt())
                    }else{
                        requestUserInfo(daichuliTypeLiwulan,null,0)
                    }
                }

                override fun error(errorInfo: String?) {
                    requestUserInfo(daichuliTypeLiwulan,null,0)
                }
            }
        )
    }

     internal fun requestUserInfo(daichuliType: Int? = null, unReadTougao: Int? = null, unReadLiwu: Int? = null){
        if(!mContext.isLoginOnly) return
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext,
            this,
            UserInfoObserver(
                this,
                daichuliType,
                unReadTougao,
                unReadLiwu, mContext
            )
        )
    }

    internal fun requestHongnListByNickname(nickname: String?) {
        mContext.showDialogLoading(true)
        mFragmentDzTipDialog?.showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().personList(pageNum, null, 1, nickname, 10),
            mContext,
            this,
            object :
                HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    val data = t.data
                    if(data!=null && data.list.isNotEmpty()){
                        val info = data.list[0]
                        requestBindUser(info.userId)
                        return
                    }
                    mFragmentDzTipDialog?.showDialogLoading(false)
                    BaseRequestUtil.nextInfoCommon(mContext,this@MainTabFragment,mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    showToast(mContext,"红娘昵称不存在，请重新输入")
                }

                override fun error(errorInfo: String?) {
                    mFragmentDzTipDialog?.showDialogLoading(false)
                    BaseRequestUtil.errorInfoCommon(mContext,this@MainTabFragment,errorInfo,mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            }
        )
    }

    private fun requestBindUser(targetId: Int){
        if(!mContext.isNoLoginToLogin()) return
        BaseRequestUtil.requestApiAny(
            BaseRequestUtil.getHttpApi().bindHongniang(getUserId(mContext), targetId),
            mContext,
            this,
            RequestBindUserObserver(this, targetId, mContext)
        )
    }

    @SuppressLint("SetTextI18n")
    internal fun showTouganlanLayout(unReadTougao: Int, isShowTougaolan: Boolean) {
        FloatUtil.setTougaolanData(isShowTougaolan,unReadTougao)
        FloatUtil.startFloatView(mContext)
        if(unReadTougao>0 || isShowTougaolan){
            mView.findViewById<FrameLayout>(R.id.tougaolan_layout).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tougaolan_text).visibility = View.VISIBLE
            if(unReadTougao>0){
                mView.findViewById<TextViewApp>(R.id.tougaolan_unread_tip_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.tougaolan_unread_tip_text).text = "$unReadTougao"
            }else{
                mView.findViewById<TextViewApp>(R.id.tougaolan_unread_tip_text).visibility = View.INVISIBLE
            }
        }else{
            mView.findViewById<FrameLayout>(R.id.tougaolan_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.tougaolan_text).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.tougaolan_unread_tip_text).visibility = View.INVISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun showLiwulanLayout(unReadLiwu: Int, isShowLiwulan: Boolean) {
        FloatUtil.setLiwulanData(isShowLiwulan,unReadLiwu)
        FloatUtil.startFloatView(mContext)
        if(unReadLiwu>0 || isShowLiwulan){
            mView.findViewById<TextViewApp>(R.id.liwulan_text).visibility = View.VISIBLE
            mView.findViewById<FrameLayout>(R.id.liwulan_layout).visibility = View.VISIBLE

            if(unReadLiwu>0){
                mView.findViewById<TextViewApp>(R.id.liwulan_unread_tip_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.liwulan_unread_tip_text).text = "$unReadLiwu"
            }else{
                mView.findViewById<TextViewApp>(R.id.liwulan_unread_tip_text).visibility = View.INVISIBLE
            }
        }else{
            mView.findViewById<TextViewApp>(R.id.liwulan_text).visibility = View.GONE
            mView.findViewById<FrameLayout>(R.id.liwulan_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.liwulan_unread_tip_text).visibility = View.INVISIBLE
        }
    }

    fun setViewPagerIsDisAllowSlide(){
        if(!isInitRoot()){
            return
        }
        val contextTemp = mContext
        if(contextTemp is MainActivity){
            if(mContext.isLoginOnly) {
                if (lastPosition == mList.indexOf<BaseFragment?>(mTabFragment1)) {
                    val fragmentTemp = mList[lastPosition]
                    if(fragmentTemp is TxVideoPlayFragment){
                        if(fragmentTemp.getListData().isNotEmpty()) {
                            contextTemp.setViewPagerIsDisAllowSlide(false)
                        }else{
                            contextTemp.setViewPagerIsDisAllowSlide(true)
                        }
                    }else{
                        contextTemp.setViewPagerIsDisAllowSlide(true)
                    }
                } else {
                    contextTemp.setViewPagerIsDisAllowSlide(true)
                }
            }else{
                contextTemp.setViewPagerIsDisAllowSlide(true)
            }
        }
    }

    fun requestGetSex(): Int? {
        var sex: Int? = null
        if(shaixuanInfo!=null){
            if(shaixuanInfo!!.sexSelect!= -1){
                sex = shaixuanInfo!!.sexSelect
            }
        }
        return sex
    }

    fun requestGetAgeGroup(): String? {
        var ageGroup: String? = null
        if(shaixuanInfo!=null){
            if(shaixuanInfo!!.ageMin==18 && shaixuanInfo!!.ageMax==60){
            }else{
                ageGroup = "${shaixuanInfo!!.ageMin}-${shaixuanInfo!!.ageMax}"
            }
        }
        return ageGroup
    }

    fun requestGetAddrType(): Int? {
        var addrType: Int? = null
        if(shaixuanInfo!=null){
            if(shaixuanInfo!!.areaSelect!= -1){
                addrType = shaixuanInfo!!.areaSelect
            }
        }
        return addrType
    }

    fun requestGetCoinNum(): String? {
        var coinNum: String? = null
        if(shaixuanInfo!=null){
            if(shaixuanInfo!!.goldSelectInfo.forwardNum>0){
                coinNum = "${shaixuanInfo!!.goldSelectInfo.forwardNum}"
            }
        }
        return coinNum
    }

    fun requestGetSortType(): Int? {
        var sortType: Int? = null
        if(shaixuanInfo!=null){
            if(shaixuanInfo!!.goldSelectInfo.forwardNum>0){
                sortType = shaixuanInfo!!.goldSelect
            }
        }
        return sortType
    }


    override fun clickBottomRefresh() {
        if(!isInitRoot()){
            return
        }
        mTabFragment1?.clickBottomRefresh()
    } //刷新当前video页面数据

    var isAllowAutoOpen: Boolean = true
    fun setIsAllowAutoOpen(isAllow: Boolean){
        isAllowAutoOpen = isAllow
    }
    internal fun isHasOpenedDialog(): Boolean {
        if(mFragmentYaoyueJujueTipDialog?.getDialog()?.isShowing == true){
            return true
        }
        if(mFragmentTigaocyjTipDialog?.getDialog()?.isShowing == true){
            return true
        }
        if(mFragmentDzTipDialog?.getDialog()?.isShowing == true){
            return true
        }
        if(mFragmentZfTipDialog?.getDialog()?.isShowing == true){
            return true
        }
        return false
    }

    private var executorObjInstance: ExecutorObjInstance? = null
    private var executorObjInstanceZf: ExecutorObjInstance? = null
    private var executorObjInstanceGif: ExecutorObjInstance? = null

    fun showZhuanfaTipLayout(visibility: Int) {
        if(!isInitRoot()){
            return
        }
        mView.findViewById<FrameLayout>(R.id.zhuanfa_tip_layout).visibility = visibility
        if(visibility==View.VISIBLE && getZhuanfaDialogHint(mContext)){
            if(!isAutoShowedZhuanfaDailog) {
                executorObjInstanceZf?.delayInvoke(mContext,10000, ZhuanfaTipDelayCallBack(this))
            }
        }else{
            isAutoShowedZhuanfaDailog = true
        }
    }

    var isAutoShowedZhuanfaDailog = false

    fun isShowingDianzanDialog(): Boolean{
        val bool = mFragmentDzTipDialog?.getDialog()?.isShowing == true
        return bool
    }
    var isAutoShowedDianzanDailog = false
    fun showDianzanTipLayout(visibility: Int) {
        if(!isInitRoot()){
            return
        }
        if(visibility==View.VISIBLE){
            mView.findViewById<FrameLayout>(R.id.dianzan_tip_layout).visibility = View.GONE
            mTabFragment1?.setMuteVod(true)
            if(!isAutoShowedDianzanDailog) {
                executorObjInstance?.delayInvoke(mContext,300 ,DianzanTipDelayCallBack(this))
            }
        }else{
            mView.findViewById<FrameLayout>(R.id.dianzan_tip_layout).visibility = View.GONE
            mTabFragment1?.setMuteVod(false)
        }
    }

    fun showHongntuanTipLayout(visibility: Int) {
        if(!isInitRoot()){
            return
        }
        mView.findViewById<FrameLayout>(R.id.hongniangtuan_tip_layout).visibility = visibility
    }

    private val  mList = ArrayList<BaseFragment>()   //保存ViewPager的数据源，也就是Fragment页面

    private fun initViewpager() {
        mList.clear()
        mTabFragment1 = TxVideoPlayFragment.newInstance(1)
        mList.add(mTabFragment1!!)

        mView.findViewById<ViewPager>(R.id.viewpager_main_fragment).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager_main_fragment).adapter = mAdapter
    }


    class RefreshSimpleNotifyEvent{
    }



}
