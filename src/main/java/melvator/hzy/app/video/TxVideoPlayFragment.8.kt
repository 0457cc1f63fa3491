package melvator.hzy.app.video

import android.util.Log
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseResponse
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import melvator.hzy.app.R
import melvator.hzy.app.mine.UserInfoFragment
import melvator.hzy.app.util.isNoLoginToLogin

class TxVideoPlayFragment : BaseFragment() {

    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    private var isAutoLoadData = false

    /**
     * Starting at 0 means the first selection of page 0 does not reach startVideo from this
     * callback.
     */
    private var mCurrentPostion = 0
    private val mList = ArrayList<DataInfoBean>()
    internal var isFromActivity = false

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // The instance hash code keeps log lines from separate fragment instances apart.
        val TAG = this.hashCode().toString()

        val itemHeight = AppUtil.dp2px(56f)
        val itemLeftMargin = AppUtil.dp2px(12f)
        val progressWidth = AppUtil.dp2px(1f)
        val topMargin = AppUtil.dp2px(36f)
        //直播状态的指示器
        val indicatorSize = AppUtil.dp2px(12f)

        val mainRecyclerAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.video_item_video_play, list) {
            override fun initView(holder: ViewHolder, item: DataInfoBean, position: Int) {
                val singleInfo = item.singleInfo
                LogUtil.show("刷新列表数据,编号:$position ,主播编号:${singleInfo?.userId}", TAG)
            }
        }

        viewPagerLayoutManager = ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("video","onInitComplete")
                //初始化完成回调


            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video","释放位置:${position} 下一页:${isNext}")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video","选中位置:${position}  是否是滑动到底部:${isBottom}")
                // Re-selecting the same page does nothing here, so the video is not restarted and
                // the user event is not posted again.
                if (position != mCurrentPostion) {
                    LogUtil.show("选中位置:${position}  是否是滑动到底部:${isBottom}" + "=======position发生了变化", "video")
                    mCurrentPostion = position
                    if (isFromMain()) {
                        val currentInfo = currentVod
                        if (currentInfo != null) {
                            // The user info refresh event is posted only for a logged-in user.
                            if (mContext.isLoginOnly()) {
                                val event = UserInfoFragment.RefreshUserInfoEvent().apply {
                                    userId = currentInfo.userInfo.userId
                                    entryType = 2
                                }
                                EventBusUtil.post(event)
                            }
                        }
                    }
                    startVideo(recyclerView)
                }
                // near the end of the list the next page is loaded
                if (mList.isNotEmpty() && (position >= mList.size - 3 || isBottom)) {
                    // isLastPage is set before the request goes out, so further page selections
                    // near the end fire no second request until the flag is cleared again.
                    if (!isLastPage) {
                        isLastPage = true
                        if (isFromActivity) {
                            requestVodList()
                        } else {
                            requestData(false)
                        }
                    } else {
                        // Once the last page is reached, the list wraps to page 1 at most once
                        // while isAutoLoadData stays set, and never in the activity mode.
                        if (!isFromActivity && !isAutoLoadData) {
                            isAutoLoadData = true
                            pageNum = 1
                            requestData(false)
                        }
                    }
                }
            }
        })
        // A zero change duration stops the item animator from cross-fading rows when their data
        // changes.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mainRecyclerAdapter
        return mainRecyclerAdapter
    }

    //是否允许参与邀约
    internal fun requestIsAllowCanyuYoayue(isFromSongli: Boolean, info: DataInfoBean, isFromZaixianyaoyue: Boolean) {
        // Nothing is requested unless isNoLoginToLogin returns true.
        if (!mContext.isNoLoginToLogin()) {
            return
        }

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(mContext.getUserId()),
            mContext,
            this, object : HttpObserver<PersonInfoBean>(mContext) {

                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // The response can arrive after the fragment is detached, so it is ignored
                    // then.
                    if (!isAdded) {
                        return
                    }
                    LogUtil.show("isFromSongli:$isFromSongli isFromZaixianyaoyue:$isFromZaixianyaoyue id:${info.id}", "video")
                }
            }
        )
    }

    //在线邀约
    fun requestCanyuYaoyue(info: DataInfoBean, item: KindInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().canyuYaoyue(
                mContext.getUserId(),
                info.id.toInt(),
                info.singleInfo.userId,
                item.id,
                1,
                item.sendMsg,
                if (info.notice.id.toInt() != 0) (info.notice.id.toInt()) else null
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    if (isAdded) {
                        LogUtil.show("canyuYaoyue ${item.id}:${t.data}", "video")
                    }
                }
            }
        )
    }

    internal fun requestSongliwu(info: DataInfoBean, item: KindInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().songliwu(
                mContext.getUserId(),
                info.singleInfo.userId,
                item.id,
                1,
                item.sendMsg
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    if (isAdded) {
                        LogUtil.show("songliwu ${item.id}:${t.data}", "video")
                    }
                }
            }
        )
    }

}
