package melvator.hzy.app.mine

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUserId
import melvator.hzy.app.R
import melvator.hzy.app.common.HorizontalScrollBarDecoration
import melvator.hzy.app.video.VideoPlayFragmentActivity

class UserInfoFragment : BaseFragment() {
    private var entryType: Int = 0
    private var objectId: Int = 0
    var userInfo: PersonInfoBean? = null

    /**
     * Sets up the horizontal video row; tapping an item opens the player with the whole row.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val itemRadius = AppUtil.dp2px(6.0f)
        // Items stay drawn over the padding while scrolling, so the 8dp sides and 16dp bottom show
        // only at the ends.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(AppUtil.dp2px(8.0f), 0, AppUtil.dp2px(8.0f), AppUtil.dp2px(16.0f))
        val adapter = MainRecyclerAdapter(this, dataList, itemRadius, R.layout.mine_item_vod_list_user_info, dataList)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Drops rapid repeat taps so the player is not opened twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                val eventBean = VideoPlayFragmentActivity.VodRequestParamsEvent()
                val listBeans = ArrayList<DataInfoBean>()
                // Builds a new wrapper per video rather than passing dataList, so every video
                // carries the same user, match and invitation data.
                for (i in 0 until dataList.size) {
                    val p = dataList[i]
                    val b = DataInfoBean()
                    b.setInformationInfo(p)
                    b.setSingleInfo(userInfo?.singleInfo)
                    b.setUserInfo(userInfo)
                    // Flags 1 only when there is more than one video, so a single-item list
                    // reports 0.
                    b.setHasMoreInfo(if (dataList.size > 1) 1 else 0)
                    // When userInfo is null the id check is false but headIcon.isNullOrEmpty() is
                    // true, so a missing user always gives 0.
                    b.setHasMatchInfo(if (userInfo?.matchmakerInfo?.id == 0 || userInfo?.matchmakerInfo?.headIcon.isNullOrEmpty()) 0 else 1)
                    // Copy the pending invitation onto each item when there is one
                    userInfo?.let {
                        if (it.issueInvitation.id.toInt() != 0) {
                            b.setId(it.issueInvitation.id)
                            b.setUserId(it.issueInvitation.userId)
                            b.setWaitTime(it.issueInvitation.waitTime)
                            b.setContent(it.issueInvitation.content)
                            b.setCoinNum(it.issueInvitation.coinNum)
                            b.setAppointmentTime(it.issueInvitation.appointmentTime)
                            b.setAppointmentAddr(it.issueInvitation.appointmentAddr)
                            b.setCreateTime(it.issueInvitation.createTime)
                            b.setUpdateTime(it.issueInvitation.updateTime)
                            b.setType(it.issueInvitation.type)
                            b.setStatus(it.issueInvitation.status)
                            b.setIsDel(it.issueInvitation.isDel)
                        }
                    }
                    listBeans.add(b)
                }
                eventBean.setListInfo(listBeans)
                // listBeans is built in the same order as dataList, so the adapter position
                // selects the tapped video in the player.
                eventBean.setPositionInfo(position)
                eventBean.setLocalVod(false)
                eventBean.setUserId(objectId)
                eventBean.setUserInfo(userInfo)
                eventBean.setEntryTypeUser(entryType)
                VideoPlayFragmentActivity.newInstance(mContext, -1, eventBean)
            }
        })
        recyclerView.addOnScrollListener(MainScrollListener())
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.addItemDecoration(HorizontalScrollBarDecoration())
        // A zero change duration redraws updated items at once instead of cross-fading them.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Sets up the three-column grid; tapping an item plays only that video.
     */
    private fun initMainHongnRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val itemRadius = AppUtil.dp2px(4.0f)
        // The grid leaves nested scrolling to its enclosing layout.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val dp1 = AppUtil.dp2px(1.0f)
        recyclerView.setPadding(dp1, dp1, dp1, dp1)
        val sdf = getSimpleDateFormat("yyyy/MM/dd")
        val adapter = HongnRecyclerAdapter(this, dataList, sdf, itemRadius, R.layout.mine_item_vod_list_user_info_hn, dataList)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Unlike the horizontal list, this edits the tapped entry of dataList in place and
                // sends only that one item to the player.
                val disInfo = dataList[position]
                val listBeans = ArrayList<DataInfoBean>()
                disInfo.setPhoto(disInfo.informationInfo.photo)
                disInfo.setUrl(disInfo.informationInfo.url)
                listBeans.add(disInfo)
                val eventBean = VideoPlayFragmentActivity.VodRequestParamsEvent()
                eventBean.setListInfo(listBeans)
                // Marked local here, while the horizontal list sends false with the user id and
                // entry type.
                eventBean.setLocalVod(true)
                VideoPlayFragmentActivity.newInstance(mContext, -1, eventBean)
            }
        })
        // Three columns stacked vertically.
        val layoutManager = GridLayoutManager(mContext, 3)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun requestCanyuYaoyue(inviteId: Int, targetId: Int, item: KindInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.canyuYaoyue(
                getUserId(mContext),
                inviteId,
                targetId,
                item.id, 1, item.sendMsg
            ), mContext, this, CanyuYaoyueObserver(this, item, mContext)
        )
    }

    private fun requestSongliwu(targetId: Int, item: KindInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.songliwu(
                getUserId(mContext), targetId, item.id, 1, item.sendMsg
            ), mContext, this, SongliwuObserver(this, item, mContext)
        )
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_user_info

    companion object {
        /**
         * These keys must match wherever the arguments are read back into objectId and entryType.
         */
        fun newInstance(objectId: Int, entryType: Int): UserInfoFragment {
            val fragment = UserInfoFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }

    class RefreshUserInfoEvent {
        var userId: Int = 0
        var entryType: Int = 0
    }

    class RefreshActionBotLayoutEvent

    class HideGuideTipEvent
}
