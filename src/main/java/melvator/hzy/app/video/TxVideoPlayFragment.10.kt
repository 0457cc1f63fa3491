package melvator.hzy.app.video

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.rtmp.TXVodPlayer
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import java.util.Timer
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * Playback fragment that keeps one current video in a list, pauses it when hidden and resumes it
 * when shown again.
 */
class TxVideoPlayFragment : BaseFragment() {

    companion object {
        fun newInstance(
            entryType: Int,
            isFromActivity: Boolean = false,
            categoryId: Int = 0
        ): TxVideoPlayFragment {
            val fragment = TxVideoPlayFragment()
            val bundle = Bundle()
            // Only entry type 1 gets a "marginTop" argument of 180dp; for other types the key is
            // absent.
            if (entryType == 1) {
                bundle.putInt(
                    "marginTop",
                    AppUtil.dp2px(180f)
                )
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mList = ArrayList<DataInfoBean>()
    private var mCurrentPostion: Int = 0
    private var myVodPlayer: TXVideoBaseView? = null
    private var playerManager: PlayerManager? = null
    private var musicNoteLayout: MusicalNoteLayout? = null
    private var timer = Timer()

    private var isAllowAutoPlay: Boolean = false
    private var isFirstResume: Boolean = false
    private var isMuteVod = false
    private var isClicked = false
    var executorObjInstance: ExecutorObjInstance? = null

    /**
     * Collects up to [count] items for preloading, starting one item before [index].
     */
    private fun initUrlList(
        index: Int,
        count: Int
    ): List<DataInfoBean> {
        // This local shadows the mCurrentPostion field, so the field is left unchanged. Example:
        // index 5 with count 3 yields items 4, 5 and 6; index 0 is clamped and yields 0, 1 and 2.
        var mCurrentPostion = index - 1
        if (mCurrentPostion < 0) mCurrentPostion = 0
        val list = ArrayList<DataInfoBean>()
        var add = 0
        var i = mCurrentPostion
        // Stops at the end of mList, so an empty list gives an empty result and fewer than count
        // items may come back.
        while (i <= mList.size - 1 && add < count) {
            LogUtil.show("vod index:$i", "预加载vod")
            list.add(mList[i])
            add++
            i++
        }
        return list
    }

    private fun startAnim(itemView: View) {
        val music_note_layout = itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout)
        // The animation only starts when the note layout is visible, so musicNoteLayout keeps its
        // old value otherwise.
        if (music_note_layout.visibility == View.VISIBLE) {
            musicNoteLayout = itemView.findViewById(R.id.music_note_layout)
            musicNoteLayout?.start()
        }
    }


    override fun onResume() {
        super.onResume()
        // Before the root view exists there is nothing to resume or keep awake.
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        mView.findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = true
        // isAllowAutoPlay is false until one resume has completed, so the first resume after
        // creation never resumes playback here.
        if (!isFirstResume && isAllowAutoPlay) {
            resumeVideo();
        }
        if (!isFirstResume) {
            requestDataCare()
        }
        isAllowAutoPlay = true
        isFirstResume = false
    }


    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        mView.findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = false
        pauseVideo()
    }

    fun getCurrentVod(): DataInfoBean? {
        if (!isInitRoot()) return null
        // Guards against an empty list or an index beyond the last item.
        return if (mCurrentPostion >= 0 && mCurrentPostion <= mList.size - 1) {
            mList[mCurrentPostion]
        } else {
            null
        }
    }

    fun pauseVideo() {
        if (!isInitRoot()) return
        if (myVodPlayer == null) return
        // Only a playing or loading video is paused; other states are left as they are.
        if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            myVodPlayer?.pausePlayer()
        }
    }

    private fun pauseOrResumeVideo() {
        if (!isInitRoot()) return
        if (myVodPlayer == null) return
        if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            LogUtil.show("pausePlayer", "GestureListener")
            myVodPlayer?.pausePlayer()
            // Records that the user paused by tapping.
            isClicked = true
        } else if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            LogUtil.show("startPlay", "GestureListener")
            // Mute is applied before starting so the saved mute choice holds after each restart.
            myVodPlayer?.vodPlayer?.setMute(isMuteVod)
            myVodPlayer?.startPlay()
            isClicked = false
        }
    }


    fun resumeVideo() {
        if (!isInitRoot()) return
        // A fragment the user cannot see does not resume playback.
        if (isUserVisible() == false) return
        if (myVodPlayer == null) return
        if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            myVodPlayer?.vodPlayer?.setMute(isMuteVod)
            myVodPlayer?.startPlay()
        }
    }

    private fun releaseVideo() {
        releaseAnim()
        playerManager?.releasePlayer()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Timers are cancelled before the player is released.
        timer.cancel()
        cancelTimerCountTimeLiwu()
        cancelTimerCountTimeVod()
        releaseVideo()
        executorObjInstance?.destroy()
        ExecutorObj.destroy()
    }

    private fun deleteTipDialog(objectId: Int) {
        val tip = getString(R.string.shanchu_shuju_tip_str)
        val deleteDialog = AppTipDialogFragment.newInstance(tip)
        deleteDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
            }

            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        deleteDialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    internal fun getImgInfo(
        info: DataInfoBean,
        photo: String?,
        thumbImageView: ImageView,
        thumbImageViewGs: ImageView,
        vodPlayer: TXVodPlayer?
    ) {
        // Measures the cover only while both sizes are zero; the result is stored on info, so
        // later binds skip the lookup.
        if (info.imgWidth == 0 && info.imgHeight == 0) {
            getIsGifWH(mContext, photo ?: "", object : GifCallBack {
                override fun onResult(isGif: Boolean, width: Int, height: Int) {
                    // Store the measured size and show the GIF view when the cover is animated
                    info.imgWidth = width
                    info.imgHeight = height
                    if (isGif) {
                        thumbImageViewGs.visibility = View.VISIBLE
                        thumbImageView.visibility = View.GONE
                    }
                }
            })
        }
    }

    private fun initAdSpan(textView: TextView, timeText: CharSequence = "广告") {
        // The leading space is part of the text, and both spans cover it. Example: "广告" becomes "
        // 广告", three characters long.
        val charSequenceStr = SpannableString(" $timeText")
        val spanStyleGradientGodown = TextWithTimeSpan(
            mContext,
            R.color.white_alpha_20
        )
        charSequenceStr.setSpan(
            spanStyleGradientGodown,
            0,
            " $timeText".length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        charSequenceStr.setSpan(
            AbsoluteSizeSpan(
                StringUtil.dp2px(12f)
            ),
            0,
            " $timeText".length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // append keeps any text already in the view.
        textView.append(charSequenceStr)
    }

}
