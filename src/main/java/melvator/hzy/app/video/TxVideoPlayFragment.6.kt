package melvator.hzy.app.video

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import melvator.hzy.app.R
import melvator.hzy.app.main.MainTabFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TxVideoPlayFragment : BaseFragment() {
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null
    private val mList: ArrayList<DataInfoBean> = ArrayList()

    val COUNTS = 6
    val DURATION: Long = 800
    var mHits = LongArray(COUNTS)

    val num = floatArrayOf(1.0f,1.5f, 2.0f, 2.5f, 3.0f)
    /**
     * Runs on the main thread because it reads and changes mList and the RecyclerView's children.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext,mContext::class.java.name)}=====mContext::class.java.name====${mContext::class.java.name}===","appmanager")
        // Events are handled only when tagged with this fragment's hashCode or with the eventType
        // of the current vodRequestEvent. Untagged events are dropped while no vodRequestEvent is
        // set.
        if (event.eventType != this.hashCode().toString()) {
            if (vodRequestEvent == null) {
                return
            }
            if (event.eventType != vodRequestEvent?.eventType) return
        }
        if (event.operateType == 2) {// update the follow state of the matching user
            var findFirstVisibleItem : Int
            mList.forEachIndexed { index, bean ->
                if (bean.userInfo.userId == event.operateId) {
                    bean.userInfo.isCare = event.resultBean.isCollect
                    bean.isCare = event.resultBean.isCollect
                    findFirstVisibleItem = (mView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    mView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index - findFirstVisibleItem)
                    // This return leaves eventInfo itself, since forEachIndexed is inline. Only
                    // the first matching item is updated and no later operateType branch runs.
                    return
                }
            }
        }
        if (event.operateType == 3) {// update the comment count of the matching item
            var findFirstVisibleItem : Int
            mList.forEachIndexed { index, bean ->
                if (bean.id.toInt() == event.operateId) {
                    bean.commentNum = event.resultBean.collectNum
                    findFirstVisibleItem = (mView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    mView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index - findFirstVisibleItem)
                    return
                }
            }
        }
        if (event.operateType == 4) {// remove the item of the matching user
            val lastIndex= mList.size - 1
            // The scan runs from the end and stops after one removal, so only the last item for
            // this user is removed and indices stay valid.
            for (i in lastIndex downTo 0) {
                if (mList[i].singleInfo.userId == event.operateId) {
                    mList.removeAt(i)
                    break
                }
            }
            mAdapter.notifyDataSetChanged()
            // The current player is released before the list may be restarted.
            releaseVideo()
            if (mList.isNotEmpty()) {
                updateCacheList()
                // Posting delays startVideo until after the layout that notifyDataSetChanged
                // triggers.
                mView.findViewById<RecyclerView>(R.id.recycler_view).post {
                    startVideo(mView.findViewById<RecyclerView>(R.id.recycler_view))
                }
            }
            // When the list ends up empty, the tip is hidden, the countdown is cancelled and the
            // empty view is shown.
            if (mList.isEmpty()) {
                if (parentFragment is MainTabFragment) {
                    val mainTabFragment = parentFragment as MainTabFragment
                    mainTabFragment.showZhuanfaTipLayout(View.GONE)
                }
                cancelTimerCountTimeVod()
                showEmptyNoDataView()
            }
            return
        }
        if (event.operateType == 6) {
            // Removal happens only for a non-zero isCollect. A zero leaves the list unchanged, but
            // the handler still returns.
            if (event.resultBean.isCollect != 0) {// remove the item with the matching id
                val lastIndex= mList.size - 1
                for (i in lastIndex downTo 0) {
                    if (mList[i].id.toInt() == event.operateId) {
                        mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                releaseVideo()
                if (mList.isNotEmpty()) {
                    updateCacheList()
                    mView.findViewById<RecyclerView>(R.id.recycler_view).post {
                        startVideo(mView.findViewById<RecyclerView>(R.id.recycler_view))
                    }

                }
                if (mList.isEmpty()) {
                    if (parentFragment is MainTabFragment) {
                        val mainTabFragment = parentFragment as MainTabFragment
                        mainTabFragment.showZhuanfaTipLayout(View.GONE)
                    }
                    cancelTimerCountTimeVod()
                    showEmptyNoDataView()
                }
            }
            return
        }

    }
}
