/*
 * Binds the rows of a full-screen video feed from the DataInfoBean entries in `list`. The full
 * bind in initView sets up the player's touch handling and its margins for the hosting screen. It
 * then picks the cover scaling from the image size and stores that choice in bean.isCenterCrop,
 * which the later image loads read. Local videos get only a cover, while other items get person
 * info and click listeners that each receive this adapter, the bean and the position. Partial
 * binds with a "countTime" payload redraw only the countdown or offline state of a row that is
 * already bound.
 */
package melvator.hzy.app.video

import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.onclickTime
import hzy.app.networklibrary.util.viewSetLayoutParamsGravityFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound

import java.util.ArrayList

import kotlinx.android.synthetic.main.video_item_video_play.view.*
import kotlinx.android.synthetic.main.tx_video_base_view.view.*

import melvator.hzy.app.R
import melvator.hzy.app.common.ViewPagerListActivity

/**
 * `list` is what both binding paths index, while dataList goes to the base adapter. botMargin,
 * progressPadding, botDetail and dp1 are sizes handed to the layout helpers, chosen by where the
 * fragment is hosted, and eventType is forwarded to the comment list screen.
 */
class MainRecyclerAdapter(
    val fragment: TxVideoPlayFragment,
    private val list: ArrayList<DataInfoBean>,
    private val botMargin: Int,
    private val progressPadding: Int,
    private val botDetail: Int,
    private val dp1: Int,
    val eventType: String,
    layoutId: Int,
    dataList: MutableList<DataInfoBean>
) :
    BaseRecyclerAdapter<DataInfoBean>(layoutId, dataList) {

    /**
     * initView does nothing unless the holder is a MainViewHolder, so every row must be created
     * through this method.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        LogUtil.show("payloads:${payloads.size}","onBindViewHolder")
        // An empty payload list means a full rebind, which is delegated to the two-argument
        // onBindViewHolder.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }else{
            val realPosition = getRealPosition(holder)
            // A stale row, such as one whose position now falls past the end of a shrunken list,
            // is skipped without any update.
            if(realPosition < 0 || realPosition > list.size - 1) return
            val itemView = holder.itemView
            val bean = list[realPosition]
            // Only the "countTime" payload changes views; any other payload value is just logged.
            payloads.forEach { payloadsItem->
                LogUtil.show("payloadsItem:$payloadsItem","onBindViewHolder")
                if(payloadsItem == "countTime") {
                    // waitTime is in minutes and the result is in ms. Example: waitTime 3 gives a
                    // 180000 ms window; with 90500 ms left, waitCountTimeS = 90, since integer
                    // division truncates.
                    val waitCountTime =
                        bean.createTime + bean.waitTime * 60 * 1000 - System.currentTimeMillis()
                    val waitCountTimeS = waitCountTime / 1000
                    // The offline branch runs when the countdown has ended or when status is
                    // nonzero. For example, status 1 with 5 minutes left still shows "已离线".
                    if (waitCountTimeS <= 0 || bean.status != 0) {
                        itemView.videoPersonInfoLayout.dengtaishichangText.setTextColor(itemView.resources.getColor(R.color.white))
                        itemView.videoPersonInfoLayout.dengtaishichangText.text = "已离线"
                        itemView.videoPersonInfoLayout.hideYaoyueInfo()
                        itemView.videoLikeCollectLayout.showZaixianTiplayout(bean)
                        // With status 1, a nonzero isReceiveGift gives the "约会中" label with no
                        // icon. Every other case shows "送礼" with the gift_2 icon on the left.
                        if (bean.status == 1) {
                            if (bean.userInfo.isReceiveGift != 0) {
                                itemView.videoPersonInfoLayout.wuYaoyueTipText.text = "约会中"
                                itemView.videoPersonInfoLayout.wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                            } else {
                                itemView.videoPersonInfoLayout.wuYaoyueTipText.text = "送礼"
                                itemView.videoPersonInfoLayout.wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gift_2,
                                    0,
                                    0,
                                    0
                                )
                            }
                        } else {
                            itemView.videoPersonInfoLayout.wuYaoyueTipText.text = "送礼"
                            itemView.videoPersonInfoLayout.wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.gift_2,
                                0,
                                0,
                                0
                            )
                        }
                        itemView.videoPersonInfoLayout.lixianTimeText.visibility = View.VISIBLE
                        // Only when the current user owns the item is wuYaoyueLayout revealed.
                        if (getUserId(fragment.mContext) == bean.singleInfo.userId) {
                            itemView.videoPersonInfoLayout.wuYaoyueLayout.visibility = View.VISIBLE
                        }
                    }else{
                        // The seconds are turned back into ms for formatting, so the sub-second
                        // part is dropped: 90500 ms left is shown as 90000 ms.
                        itemView.videoPersonInfoLayout.dengtaishichangText.text = FormatTimeUtil
                            .formatTimeMsToHmsEn(if (waitCountTimeS > 0) waitCountTimeS * 1000 else 0)
                        // The last minute is drawn in red: 60 s left is red and 61 s is white.
                        if (waitCountTimeS <= 60) {
                            itemView.videoPersonInfoLayout.dengtaishichangText.setTextColor(itemView.resources.getColor(R.color.red_f0))
                        } else {
                            itemView.videoPersonInfoLayout.dengtaishichangText.setTextColor(itemView.resources.getColor(R.color.white))
                        }
                        itemView.videoPersonInfoLayout.showYaoyueInfo()
                        itemView.videoLikeCollectLayout.showZaixianTiplayout(bean)
                        itemView.videoPersonInfoLayout.lixianTimeText.visibility = View.INVISIBLE
                        // While the countdown runs, the owner does not see canyuYaoyue.
                        if (getUserId(fragment.mContext) == bean.singleInfo.userId) {
                            itemView.videoPersonInfoLayout.canyuYaoyue.visibility = View.GONE
                        }
                    }
                }
            }
            // This return keeps a payload update from falling through to the full bind.
            return
        }
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Here the adapter position indexes `list` directly, while the payload path goes
            // through getRealPosition.
            val bean = list[position]

            val itemView = holder.itemView

            val vod_player = itemView.vod_player as TXVideoBaseView
            // iv_pause is asserted non-null. At bind time it is hidden and isInvokeClick is
            // cleared.
            val ivPause = vod_player.iv_pause!!
            //pause
            ivPause.visibility = View.GONE
            itemView.vod_player.isInvokeClick = false

            // 提供一个 GestureDetector 实例，在 onTouch 中使用 gestureDetector.onTouchEvent(event) 处理事件
            val gestureListener = TxVideoPlayFragment.GestureListener(
                itemView.root_view, fragment,
                bean,
                itemView.videoLikeCollectLayout.dianzanView
            )
            // A new detector is built on each bind, so taps on the video surface reach a listener
            // holding this row's root view, bean and like view.
            val gestureDetector = GestureDetector(fragment.mContext, gestureListener)
            vod_player.tcv_video_view.setOnTouchListener(GestureTouchListener(gestureDetector))

            // Three layouts apply. The main fragment sizes both spacers with botMargin. An
            // activity host pads the seekbar, centers the seekbar and loading tip vertically, and
            // uses progressPadding and botDetail. Any other host uses dp1.
            if (fragment.isFromMain()) {
                //在mainfragment里面的时候
                viewSetLayoutParamsWh(itemView.view_temp_vod, -1, botMargin)
                viewSetLayoutParamsWh(vod_player.empty_view, -1, botMargin)
            } else if (fragment.isFromActivity) {
                vod_player.seekbar_short_video.setPadding(0, progressPadding, 0, progressPadding)

                viewSetLayoutParamsGravityFrame(vod_player.seekbar_short_video, Gravity.CENTER_VERTICAL)
                viewSetLayoutParamsGravityFrame(vod_player.loading_tip_view, Gravity.CENTER_VERTICAL)

                viewSetLayoutParamsWh(itemView.videoPersonInfoLayout.viewTempMargin, -1, progressPadding)

                viewSetLayoutParamsWh(vod_player.empty_view, -1, botDetail)
                viewSetLayoutParamsWh(itemView.view_temp_vod, -1, botDetail)
            } else {
                viewSetLayoutParamsWh(vod_player.empty_view, -1, dp1)
                viewSetLayoutParamsWh(itemView.view_temp_vod, -1, dp1)
            }

            // The pager stays still while the seekbar is dragged; the seekbar's own touch handling stays in effect.
            vod_player.seekbar_short_video.setOnTouchListener(TxVideoPlayTouchListener(this, bean, position))

            vod_player.iv_cover_gs.visibility = View.GONE
            // isCenterCrop has three values: 1 for crop, 0 for fit, and -1 when the image size is
            // unknown. The image loads below pass isCenterCrop == 1 along.
            if (bean.imgWidth != 0 && bean.imgHeight != 0) {
                viewSetLayoutParamsWh(itemView.vod_player.iv_cover, -1, -1)
                viewSetLayoutParamsWh(itemView.vod_player.iv_cover_gs, -1, -1)

                // Float division keeps the ratio exact. A 1080x1920 image gives 1.78, which leads
                // to CENTER_CROP. A 720x1080 image gives 1.5, which leads to FIT_CENTER. Integer
                // division would have turned 1920/1080 into 1.
                if (bean.imgHeight / bean.imgWidth.toFloat() > 1.6f) {
                    bean.isCenterCrop = 1
                    itemView.vod_player.iv_cover.scaleType = ImageView.ScaleType.CENTER_CROP
                    itemView.vod_player.iv_cover_gs.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    bean.isCenterCrop = 0
                    itemView.vod_player.iv_cover.scaleType = ImageView.ScaleType.FIT_CENTER
                    itemView.vod_player.iv_cover_gs.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            } else {
                viewSetLayoutParamsWh(itemView.vod_player.iv_cover, -1, -1)
                viewSetLayoutParamsWh(itemView.vod_player.iv_cover_gs, -1, -1)
                itemView.vod_player.iv_cover.scaleType = ImageView.ScaleType.FIT_CENTER
                itemView.vod_player.iv_cover_gs.scaleType = ImageView.ScaleType.FIT_CENTER
                bean.isCenterCrop = -1
            }

            val requestEvent = fragment.vodRequestEvent
            // The safe call means a null request event takes the non-local branch.
            if (requestEvent?.isLocalVod() == true) {
                itemView.person_content_layout.visibility = View.GONE

                // photo wins when present. Otherwise a url starting with "http" in any case gets
                // the thumbnail suffix, and any other url, even empty, is used as is.
                val imgUrl = if (bean.photo.isNullOrEmpty()) {
                    if (!bean.url.isNullOrEmpty()) {
                        if (bean.url.startsWith("http", true))
                            bean.url + getOssVodThumb()
                        else
                            bean.url
                    } else bean.url
                } else bean.photo
                // No blurred view is passed, so local videos never get a blurred cover.
                fragment.getImgInfo(
                    bean,
                    imgUrl,
                    itemView.vod_player.iv_cover,
                    null,
                    itemView.vod_player.vodPlayer
                )

                itemView.vod_player.iv_cover.setImageURLRound(
                    imgUrl, 0, bean.isCenterCrop == 1, 0, 0,
                    R.drawable.default_placeholder_black
                )
            } else {
                val imageUrlList = AppUtil.getPhotoRealList(bean.singleInfo.headIcon)
                // The head icon is set only while the music note layout is already visible. The
                // default avatar is used when headIcon yields no entries.
                if (itemView.music_note_layout.visibility == View.VISIBLE) {
                    if (imageUrlList.isNotEmpty()) {
                        itemView.music_note_layout.setImageUrl(imageUrlList[0])
                    } else {
                        itemView.music_note_layout.setImageUrl(R.drawable.morentouxiang_update)
                    }
                }

                itemView.person_content_layout.visibility = View.VISIBLE

                // fromSearch is true only when a request event exists with a nonzero userId and a
                // non-null userInfo.
                val fromSearch = requestEvent != null && requestEvent.userId != 0 && requestEvent.userInfo != null

                itemView.videoPersonInfoLayout.setData(
                    fragment.mContext, position, list, bean, fromSearch,
                    itemView.fuhe_tiaojian_tip_text_out, fragment.isFromMain()
                )

                itemView.close_bufuhe_tip_img.setOnClickListener(TxVideoPlayFuheClickListener(itemView, this, bean, position))

                // In debug builds only, tapping the name shows the bean's status in a toast.
                if (LogUtil.DEBUG)
                    itemView.videoPersonInfoLayout.nameText.setOnClickListener{
                        Toast.makeText(fragment.mContext, "bean.status:${bean.status}", Toast.LENGTH_SHORT).show()
                    }

                // Like the listeners after it, this one is given the adapter, bean and position,
                // so it can act on this row's data.
                itemView.videoPersonInfoLayout.canyuYaoyue.setOnClickListener(TxVideoPlayGiftClickListener(this, bean, position))

                itemView.videoPersonInfoLayout.wuYaoyueLayout.setOnClickListener(TxVideoPlayReceiveGiftClickListener(this, bean, position))

                itemView.videoPersonInfoLayout.yaoyueInfoLayout.setOnClickListener(TxVideoPlayYaoyueClickListener(this, bean, position))

                itemView.videoLikeCollectLayout.setData(fragment.mContext, bean)

                itemView.videoLikeCollectLayout.headIconLayout.setOnClickListener(TxVideoPlayEventClickListener(fragment.vodRequestEvent, this, bean, position))

                // The like and collect views start selected exactly when the server flags are
                // nonzero.
                itemView.videoLikeCollectLayout.dianzanView.isSelected =
                    bean.informationInfo.isPraise != 0
                itemView.videoLikeCollectLayout.dianzanView.setOnClickListener(TxVideoPlayLikeClickListener(itemView, this, bean, position))

                itemView.videoLikeCollectLayout.shoucangView.isSelected =
                    bean.informationInfo.isCollect != 0
                itemView.videoLikeCollectLayout.shoucangView.setOnClickListener(LikeCollectClickListener(itemView, this, bean, position))

                itemView.videoLikeCollectLayout.fenxiangView.setOnClickListener(ShareClickListener(this, bean, position))

                itemView.videoLikeCollectLayout.getPinglunView().setOnClickListener {
                    // isFastClick drops rapid repeat taps, so only one comment screen opens.
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    ViewPagerListActivity.newInstance(fragment.mContext, ViewPagerListActivity.SHOW_TYPE_COMMENT_LIST, 0, "评论", bean.informationInfo.id.toInt(), eventType = eventType)
                }

                // Unlike the local branch, this one adds the thumbnail suffix whenever photo is
                // empty, without checking the scheme.
                val imgUrl =
                    if ((bean.photo.isNullOrEmpty())) bean.url + getOssVodThumb() else bean.photo
                fragment.getImgInfo(bean, imgUrl, itemView.vod_player.iv_cover, itemView.vod_player.iv_cover_gs, itemView.vod_player.vodPlayer)

                // The blurred cover is shown when a viewer other than the owner opens a private
                // user's item with a balance under 200. A balance of 150 blurs and 200 does not.
                // Otherwise iv_cover_gs stays hidden from the earlier step.
                if (getUserId(fragment.mContext) != bean.userInfo.userId && bean.userInfo.isPrivate != 0 && getBanlance(fragment.mContext) < 200) {
                    itemView.vod_player.iv_cover_gs.visibility = View.VISIBLE
                    itemView.vod_player.iv_cover_gs.setImageURLGs(imgUrl, R.drawable.default_placeholder_black,
                        bean.isCenterCrop == 1)
                } else {
                    itemView.vod_player.iv_cover.setImageURLRound(
                        imgUrl, 0, bean.isCenterCrop == 1, 0, 0,
                        R.drawable.default_placeholder_black)
                }
            }
        }
    }
}
