package melvator.hzy.app.video

import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.rtmp.TXVodPlayer
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import java.util.Locale
import kotlin.math.abs
import melvator.hzy.app.R

class TxVideoPlayFragment : BaseFragment() {
    private var mCurrentPostion = 0 //当前播放视频位置
    private var myVodPlayer: TXVideoBaseView? = null
    private var playerManager: PlayerManager? = null
    private val mList = ArrayList<DataInfoBean>()
    lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    private var isMuteVod: Boolean = false
    private var isClicked: Boolean = false

    /**
     * 开始播放视频
     */
    private fun startVideo(recyclerView: RecyclerView) {
        // The previous item's animation is released before another item starts.
        releaseAnim()
        isClicked = false
        var firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:" + firstVisiblePos + "=====mCurrentPostion:" + mCurrentPostion + "===", "startVideo")
        // A negative first visible position is treated as 0.
        if (firstVisiblePos <= 0) {
            firstVisiblePos = 0
        }
        // getChildAt indexes attached child views, not adapter positions, so the current index is
        // offset by the first visible one. For example, current 5 with first visible 4 gives child
        // 1.
        var position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:" + firstVisiblePos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + position, "startVideo")
        if (position <= 0) {
            position = 0
        }
        val itemView = recyclerView.getChildAt(position);
        LogUtil.show("==firstVisiblePos:" + firstVisiblePos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + position + "====itemView.vod_player.currentVodStatus:" + itemView?.findViewById<TXVideoBaseView>(R.id.vod_player)?.currentVodStatus, "startVideo")
        if (itemView != null) {
            // An out-of-range index, including any index on an empty list, starts nothing.
            if (mCurrentPostion >= 0 && mCurrentPostion <= mList.size - 1) {
                val info = mList.get(mCurrentPostion)
                updateCacheList()
                val player = playerManager?.getPlayer(info)
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).setTXVodPlayer(player)
                // myVodPlayer now points at the current item's view, so the listener callbacks
                // below update that view.
                myVodPlayer = itemView.findViewById(R.id.vod_player)
                // Each start resets the stored progress so the seek bar begins at zero, while the
                // last known duration is kept as its max.
                info?.progress = 0
                myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = info.progress
                myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = info.maxProgress
                if (info.maxProgress <= 0) {
                    myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = ""
                } else {
                    // maxProgress is in milliseconds. For example, 125000 gives "02:05". Minutes
                    // are not wrapped into hours, so 3600000 gives "60:00".
                    var formatterStr = String.format(
                        Locale.CHINA, "%02d:%02d",
                        info.maxProgress / 1000 / 60, info.maxProgress / 1000 % 60
                    )
                    myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = formatterStr
                }
                // Render mode 0 goes with CENTER_CROP and 1 with FIT_CENTER, so the video and both
                // covers scale the same way.
                if (info.isCenterCrop == 1) {
                    myVodPlayer?.vodPlayer?.setRenderMode(0)
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover)?.scaleType = ImageView.ScaleType.CENTER_CROP
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover_gs)?.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    myVodPlayer?.vodPlayer?.setRenderMode(1)
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover)?.scaleType = ImageView.ScaleType.FIT_CENTER
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover_gs)?.scaleType = ImageView.ScaleType.FIT_CENTER
                }
                // The mute choice carries over from item to item.
                myVodPlayer?.vodPlayer?.setMute(isMuteVod)
                myVodPlayer?.setVodStatusListener(object : TXVodPlayerWrapper.ITxVodPlayStatusListener {
                    override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {
                        // Status updates are ignored while the fragment is hidden or the app is in
                        // the background.
                        if (!isUserVisible(false)) {
                            return
                        }
                        if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                            return
                        }
                        // A local copy of the property lets the null check below smart-cast it.
                        val myVodPlayer = myVodPlayer
                        if (info.imgWidth != 0) {
                            LogUtil.show(
                                "视频播放onNetStatus  info.imgWidth:" + info.imgWidth +
                                        "  info.imgHeight:" + info.imgHeight +
                                        "    info.id:" + info.id + "   info.informationInfo.id:" + info.informationInfo.getId() + "===info.imgHeight.toFloat() / info.imgWidth.toFloat():" + info.imgHeight.toFloat() / info.imgWidth.toFloat(), "请求视频onNetStatus"
                            )
                        } else {
                            LogUtil.show(
                                "视频播放onNetStatus" +
                                        "    info.id:" + info.id + "   info.informationInfo.id:" + info.informationInfo.getId(), "请求视频onNetStatus"
                            )
                        }
                        // Dimensions are read from the bundle only while both are still unknown.
                        // Once stored in info, later callbacks take the else branch and reuse the
                        // saved size and crop choice.
                        if (info.imgWidth == 0 && info.imgHeight == 0) {
                            if (myVodPlayer != null && bundle != null && bundle?.containsKey("VIDEO_WIDTH")) {
                                val videoWidth = bundle?.getInt("VIDEO_WIDTH")
                                val videoHeight = bundle?.getInt("VIDEO_HEIGHT")
                                // A zero width or height is skipped so the aspect ratio below
                                // never divides by zero.
                                if (videoWidth != 0 && videoHeight != 0) {
                                    LogUtil.show(
                                        "视频播放onNetStatus videoWidth:" + videoWidth +
                                                "  videoHeight:" + videoHeight +
                                                "    videoHeight.toFloat() / videoWidth.toFloat()：" + videoHeight.toFloat() / videoWidth + "    info.id:" + info.id + "   info.informationInfo.id:" + info.informationInfo.getId(), "请求视频onNetStatus"
                                    )
                                    if (info.imgWidth == 0 && info.imgHeight == 0) {
                                        info.imgWidth = videoWidth as Int
                                        info.imgHeight = videoHeight as Int
                                    }
                                    myVodPlayer.findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
                                    myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).viewSetLayoutParamsWh(-1, -1)
                                    //高宽比大于1.6时裁剪铺满
                                    if (info.imgHeight.toFloat() / info.imgWidth > 1.6f) {
                                        // For example, 720 wide by 1280 high gives 1.78 and is
                                        // cropped, while a square video gives 1.0 and is fitted.
                                        // The result is kept in info.isCenterCrop so the next
                                        // start of this item applies it before any callback.
                                        info.isCenterCrop = 1
                                        myVodPlayer.vodPlayer?.setRenderMode(0)
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.CENTER_CROP
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.CENTER_CROP
                                    } else {
                                        info.isCenterCrop = 0
                                        myVodPlayer.vodPlayer?.setRenderMode(1)
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.FIT_CENTER
                                    }
                                }

                            }
                        } else if (info.imgWidth != 0 && info.imgHeight != 0 && myVodPlayer != null) {
                            myVodPlayer.findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
                            myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).viewSetLayoutParamsWh(-1, -1)
                            if (info.isCenterCrop == 1) {
                                myVodPlayer.vodPlayer?.setRenderMode(0)
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.CENTER_CROP
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.CENTER_CROP
                            } else {
                                myVodPlayer.vodPlayer?.setRenderMode(1)
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                        }
                    }

                    override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
                        if (event == 2005) {
                            if (!isInitRoot) {
                                return
                            }
                            // Playback is paused whenever this callback arrives while the fragment
                            // is hidden or the app is in the background.
                            if (!isUserVisible(false)) {
                                pauseVideo()
                                return
                            }
                            if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                                pauseVideo()
                                return
                            }
                            val myVodPlayer = myVodPlayer ?: return
                            bundle ?: return
                            val progressMS = bundle?.getInt("EVT_PLAY_PROGRESS_MS")
                            val durationMS = bundle?.getInt("EVT_PLAY_DURATION_MS")
                            // A progress value past the duration is ignored and the previous
                            // progress is kept.
                            info.progress = if (progressMS > durationMS) info.progress else progressMS as Int
                            info.maxProgress = durationMS as Int
                            // The seek bar is only moved while playing, not mid-seek, and more
                            // than 300 ms after the last touch, so a callback does not overwrite
                            // the user's drag.
                            if (myVodPlayer.currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
                                !myVodPlayer.mStartSeek && abs(System.currentTimeMillis() - myVodPlayer.mTrackingTouchTS) > 300
                            ) {
                                myVodPlayer.findViewById<SeekBar>(R.id.seekbar_short_video).progress = info.progress
                                myVodPlayer.findViewById<SeekBar>(R.id.seekbar_short_video).max = info.maxProgress
                            }

                            if (!isUserVisible(false)) {
                                return
                            }
                            if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                                return
                            }
                            // Reaching the duration while playing is only logged here.
                            if (myVodPlayer!!.currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING
                                && info.progress >= info.maxProgress
                            ) {

                                LogUtil.show(
                                    "视频播放完成 progressMS:" + progressMS +
                                            "  durationMS:" + durationMS +
                                            "  info.progress：" + info.progress, "请求视频progress"
                                )
                            }
                        } else if (event == -2301) {
                            mContext.showToast("请检查网络连接")
                        }
                    }
                })
                myVodPlayer?.startPlay()
                itemView?.let { startAnim(it) }
            }
        }
    }

}
