/*
 * Loads one submission by the id passed in the intent, then shows the submitter's profile, one
 * horizontal list holding the submitted video and a second horizontal list of earlier reply
 * videos. The id is read in onCreate before super.onCreate runs, so it is set before anything the
 * base activity does during creation. initView builds both adapters over the two owned lists, then
 * shows the loading state and sends the request, as retry also does. A successful response goes to
 * initViewData, which fills the header, rebuilds the info chips and refills both lists in place.
 * investmentDto holds the last loaded record and is read later by the click handlers.
 */
package melvator.hzy.app.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.clickSinglePhoto
import hzy.app.networklibrary.util.getOssVodThumbWithTime
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.mine.JubaoActivity
import melvator.hzy.app.mine.UserBaseInfoLayout
import melvator.hzy.app.mine.UserInfoActivity
import melvator.hzy.app.video.VideoPlayFragmentActivity

/**
 * The screen state lives in objectId, the two lists and investmentDto, and each successful load
 * overwrites it.
 */
class ChuliTougaoActivity : AppBaseActivity() {

    //objectId 投稿ID
    private var objectId = 0
    /**
     * The adapters hold references to these lists, so they are cleared and refilled in place
     * rather than replaced.
     */
    private val mListCurrent = ArrayList<DataInfoBean>()//投稿
    private val mListHistory = ArrayList<DataInfoBean>()//回稿
    /**
     * Stays null until initView runs, which is why refreshes use the safe call.
     */
    private var mAdapterCurrent: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterHistory: BaseRecyclerAdapter<DataInfoBean>? = null

    companion object {
        /**
         * Passes the submission id as the "objectId" extra, the only value this screen reads from
         * its intent.
         */
        fun newInstance(mContext: Context, objectId: Int) {
            mContext.startActivity(Intent(mContext, ChuliTougaoActivity::class.java)
                .putExtra("objectId", objectId))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the extra is missing, the field's own starting value of 0 is kept.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    // 初始化界面元素
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        //header
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("处理投稿")
        // The boolean picks the branch inside the shared adapter: true shows the pending
        // submission, false shows past replies.
        mAdapterCurrent = initMainRecyclerAdapter(findViewById(R.id.recycler_view_vod_danqian), mListCurrent, true)
        mAdapterHistory = initMainRecyclerAdapter(findViewById(R.id.recycler_view_vod_lishi), mListHistory, false)

        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    //加载数据
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the same request for the same objectId after a failure.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Set by initViewData; the header listeners and the current-list click read it with !!, and
     * they are only attached or reachable after it has been assigned.
     */
    private var investmentDto: DataInfoBean? = null

    //请求接口
    private fun requestData() {
        // The common success handler runs first, then the views are filled only when data is
        // non-null; with null data the screen keeps whatever it showed before.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().tougaoInfo(objectId), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChuliTougaoActivity, null)
                if (t.data != null) {
                    initViewData(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChuliTougaoActivity, errorInfo, null)
            }
        })
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    private fun initViewData(info: DataInfoBean) {
        // Everything below dereferences investmentDto with !!, so a response without it throws
        // here.
        investmentDto = info.investmentDto
        //头像
        val photoList = if (investmentDto!!.userInfo.headIcon.isNullOrEmpty()) {
            AppUtil.getPhotoRealList(investmentDto!!.singleInfo.headIcon)
        } else {
            AppUtil.getPhotoRealList(investmentDto!!.userInfo.headIcon)
        }
        if (photoList.isNotEmpty()) {
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(photoList[0], AppUtil.dp2px(10f))
        } else {
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(R.drawable.morentouxiang_update, AppUtil.dp2px(10f))
        }
        findViewById<ImageView>(R.id.header_icon_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The header image and the info block below open the same profile, using
            // singleInfo.userId and mode 8.
            UserInfoActivity.newInstance(mContext, investmentDto!!.singleInfo.userId, 8)
        }
        findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UserInfoActivity.newInstance(mContext, investmentDto!!.singleInfo.userId, 8)
        }
        //昵称
        findViewById<TextViewApp>(R.id.name_text).text = AppUtil.hideName(investmentDto!!.singleInfo.userName)
        //用户ID
        findViewById<TextViewApp>(R.id.id_text).text = getString(R.string.id_format_str, investmentDto!!.userInfo.username
                ?: "")
        //举报图标
        findViewById<ImageView>(R.id.jubao_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the report screen for the submitter with type 2, after the same fast-click
            // guard as the other buttons.
            JubaoActivity.newInstance(mContext, investmentDto!!.singleInfo.userId, 2)
        }
        //基础信息
        val layoutStrList = arrayOf(investmentDto!!.singleInfo.age.toString(),
            getString(R.string.yixiang_format_str, investmentDto!!.singleInfo.intention
                ?: ""),
            investmentDto!!.singleInfo.education ?: "",
            investmentDto!!.singleInfo.height ?: "",
            investmentDto!!.singleInfo.maritalStatus ?: "",
            investmentDto!!.singleInfo.occupation ?: "",
            getString(R.string.yueshouru_format_str, investmentDto!!.singleInfo.monthIncome
                ?: ""),
            getString(R.string.changzhudi_format_str, investmentDto!!.singleInfo.permanentAddr
                ?: ""),
            getString(R.string.jiguan_format_str, investmentDto!!.singleInfo.nativePlace
                ?: ""))
        // Parallel to layoutStrList index by index and also nine long; only the age chip gets an
        // icon, and 0 means no drawable. Any sex value other than 0 shows the woman icon.
        val layoutIconResArr = arrayOf(
            if (investmentDto!!.singleInfo.sex != 0)//男是0，女是1
                R.drawable.data_woman
            else R.drawable.data_man,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0)
        // Clearing first keeps a retry or reload from stacking a second set of chips.
        findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
        for (i in layoutStrList.indices) {
            val layout = UserBaseInfoLayout(mContext)
            layout.textItem.text = layoutStrList[i]
            layout.textItem.setCompoundDrawablesWithIntrinsicBounds(layoutIconResArr[i], 0, 0, 0)
            findViewById<AutoLineLayout>(R.id.auto_layout).addView(layout)
        }

        //刷新列表
        mListCurrent.clear()
        // Copies the outer userInfo onto the video record, because the current-list row reads
        // bean.userInfo.headIcon.
        investmentDto!!.informationInfo.userInfo = investmentDto!!.userInfo
        // The current list always holds exactly one item, the submitted video.
        mListCurrent.add(investmentDto!!.informationInfo)
        mAdapterCurrent?.notifyDataSetChanged()
        mListHistory.clear()
        // The history list is replaced wholesale with historyInvestment from the response.
        mListHistory.addAll(info.historyInvestment)
        mAdapterHistory?.notifyDataSetChanged()
    }

    /**
     * Builds one adapter bound to the given list and attaches it to the RecyclerView; isCurrent is
     * captured by the row binding and the click handler, so each list keeps its own behaviour.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>,
                                        isCurrent: Boolean): BaseRecyclerAdapter<DataInfoBean> {
        val radius = AppUtil.dp2px(10f)
        val radiusHeader = AppUtil.dp2px(6f)
        // With 6dp side padding and clipping turned off, the first and last cards sit inset but
        // scroll through the padding.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(AppUtil.dp2px(6f), 0, AppUtil.dp2px(6f), 0)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_chuli_tougao_vod_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val bean = list[position]
                        // Current mode shows the processing tip and the submitter avatar block,
                        // and hides the date, the fee and the matchmaker block used by history
                        // rows.
                        if (isCurrent) {
                            findViewById<LinearLayout>(R.id.chuli_tip_layout).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.riqi_text_tougao).visibility = View.GONE
                            findViewById<TextViewApp>(R.id.gaofei_text_tougao).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.user_info_layout_tougao).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.user_info_layout_tougao_fangwei).visibility = View.VISIBLE
                            val photoListFW = AppUtil.getPhotoRealList(bean.userInfo.headIcon)
                            if (photoListFW.isNotEmpty()) {
                                findViewById<ImageView>(R.id.header_icon_img_tougao_fangwei).setImageURLRound(photoListFW[0], radiusHeader)
                                // The avatar block opens a full-size photo view only when a photo
                                // exists.
                                findViewById<LinearLayout>(R.id.user_info_layout_tougao_fangwei).setOnClickListener {
                                    if (AppUtil.isFastClick()) {
                                        return@setOnClickListener
                                    }
                                    clickSinglePhoto(mContext, findViewById<ImageView>(R.id.header_icon_img_tougao_fangwei), photoListFW[0])
                                }
                            } else {
                                findViewById<ImageView>(R.id.header_icon_img_tougao_fangwei).setImageURLRound(R.drawable.morentouxiang_update, radiusHeader)
                                // An empty listener replaces any listener left on a recycled row,
                                // so tapping a default avatar does nothing.
                                findViewById<LinearLayout>(R.id.user_info_layout_tougao_fangwei).setOnClickListener {
                                }
                            }
                            // The thumbnail is the video's photo when present; otherwise it is the
                            // video url plus the suffix from getOssVodThumbWithTime.
                            findViewById<ImageView>(R.id.vod_img_tougao).setImageURLRound(if (bean.photo.isNullOrEmpty()) bean.url + getOssVodThumbWithTime() else bean.photo, radius)
                            // The duration is treated as milliseconds and formatted as hours,
                            // minutes and seconds.
                            findViewById<TextViewApp>(R.id.shichang_text_tougao).text = FormatTimeUtil.formatTimeMsToHmsmEn(bean.duration.toLong())
                        } else {
                            // History rows read everything from mdownloadInfo: the reply video
                            // from informationInfo and the sender from matchmakerInfo.
                            findViewById<LinearLayout>(R.id.chuli_tip_layout).visibility = View.GONE
                            findViewById<TextViewApp>(R.id.riqi_text_tougao).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.gaofei_text_tougao).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.user_info_layout_tougao).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.user_info_layout_tougao_fangwei).visibility = View.GONE
                            // Uses the same fallback as the current branch: the photo if
                            // non-empty, else the url plus the thumbnail suffix.
                            findViewById<ImageView>(R.id.vod_img_tougao).setImageURLRound(if (bean.mdownloadInfo.informationInfo.photo.isNullOrEmpty()) bean.mdownloadInfo.informationInfo.url + getOssVodThumbWithTime() else bean.mdownloadInfo.informationInfo.photo, radius)
                            val photoList = AppUtil.getPhotoRealList(bean.mdownloadInfo.matchmakerInfo.headIcon)
                            if (photoList.isNotEmpty()) {
                                findViewById<ImageView>(R.id.header_icon_img_tougao).setImageURLRound(photoList[0], radiusHeader)
                            } else {
                                findViewById<ImageView>(R.id.header_icon_img_tougao).setImageURLRound(R.drawable.morentouxiang_update, radiusHeader)
                            }
                            findViewById<ImageView>(R.id.header_icon_img_tougao).setOnClickListener {
                                if (AppUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                // Tapping the matchmaker avatar opens that user's profile with
                                // mode 4.
                                UserInfoActivity.newInstance(mContext, bean.mdownloadInfo.matchmakerInfo.userId, 4)
                            }
                            findViewById<TextViewApp>(R.id.hongniang_tip_text_tougao).text = "红娘"
                            findViewById<TextViewApp>(R.id.name_text_hn_tougao).text = bean.mdownloadInfo.matchmakerInfo.nickName
                            // The fee is integralNum formatted by formatPrice, wrapped between the
                            // fee label and the currency unit.
                            findViewById<TextViewApp>(R.id.gaofei_text_tougao).text = "稿费：" + AppUtil.formatPrice(bean.mdownloadInfo.integralNum) + "元"
                            findViewById<TextViewApp>(R.id.riqi_text_tougao).text = bean.mdownloadInfo.createTime.toYearMonthDayVip()
                        }

                    }
                }
            }
        }
        // Both lists open the player with a one-item list and entry type 2; only the history
        // branch marks the video as local.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                if (isCurrent) {
                    //去播放 投稿
                    val listTemp = arrayListOf<DataInfoBean>()
                    bean.photo = bean.photo
                    bean.url = bean.url
                    // The submission record travels with the video so the player gets the whole
                    // submission.
                    bean.investmentDto = investmentDto
                    listTemp.add(bean)
                    val event = VideoPlayFragmentActivity.VodRequestParamsEvent().apply {
                        listInfo = listTemp
                        entryType = 2
                    }
                    VideoPlayFragmentActivity.newInstance(mContext, 2, event, 1)
                } else {
                    //去播放 回稿
                    val listTemp = arrayListOf<DataInfoBean>()
                    // Copies the nested reply photo and url onto the row object itself, which
                    // changes the item stored in mListHistory.
                    bean.photo = bean.mdownloadInfo.informationInfo.photo
                    bean.url = bean.mdownloadInfo.informationInfo.url
                    listTemp.add(bean)
                    val event = VideoPlayFragmentActivity.VodRequestParamsEvent().apply {
                        listInfo = listTemp
                        entryType = 2
                        // Set only for history items; current submissions leave localVod at its
                        // default.
                        localVod = true
                    }
                    VideoPlayFragmentActivity.newInstance(mContext, 2, event, 1)
                }
            }
        })
        val layoutManagerSer = LinearLayoutManager(mContext)
        // Both lists scroll sideways.
        layoutManagerSer.orientation = LinearLayoutManager.HORIZONTAL
        // Change animations take zero time, so rows refreshed by notifyDataSetChanged are redrawn
        // without a fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManagerSer
        recyclerView.adapter = adapter
        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_chuli_tougao
    }
}
