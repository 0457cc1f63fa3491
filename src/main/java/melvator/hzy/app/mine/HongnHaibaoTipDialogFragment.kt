/*
 * Shows a poster dialog for a matchmaker profile and lets the user save it to the gallery or share
 * it to WeChat. newInstance stores plain options in the arguments and hands the profile and QR
 * bitmap over as a sticky ShareInfoEvent, which eventInfo copies into fields. initView reads those
 * fields to fill an off-screen HongniangHaibaoSaveLayout, captures it as a rounded bitmap for the
 * preview, and polls with a timer until the avatar has loaded before capturing again. saveHaibao
 * captures that same layout at full size for sharing or saving, so qrSaveLayout must be built in
 * initView first.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.content.DialogInterface.OnKeyListener
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.shareImageBitmap
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import melvator.hzy.app.R

class HongnHaibaoTipDialogFragment : BaseDialogFragment() {
    /**
     * 1 selects the WeChat chat path and 2 the Moments path; any other value leaves the dialog in
     * plain save mode.
     */
    private var shareType: Int = 0
    /**
     * Only forwarded to shareImageBitmap when a share is sent.
     */
    private var vodId: Int = 0
    private var userId: Int = 0
    private var entryType: Int = 0
    /**
     * Read in initView to decide whether a tap outside or the back key closes the dialog.
     */
    private var isCancel: Boolean = true
    /**
     * Returns the outer root frame of the inflated layout as this fragment's empty-state
     * container.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * Missing arguments leave the defaults, so isCancel stays true when no bundle was supplied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            shareType = it.getInt("shareType")
            vodId = it.getInt("vodId")
            userId = it.getInt("userId")
            entryType = it.getInt("entryType")
            isCancel = it.getBoolean("isCancel")
        }
    }

    fun isFromShareWx(): Boolean {
        return (shareType == 1)
    }

    fun isFromSharePyq(): Boolean {
        return (shareType == 2)
    }


    /**
     * Lazy-init path: it builds the root and loads data only once the view exists, the page is
     * visible and the root has not been built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
            //即将可见
            initRootLayout()
            initData()
            //懒加载数据
        }
    }

    private var isFirstResume = true
    /**
     * isFirstResume only turns false once the root has been built, so a resume before that leaves
     * it true.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        isFirstResume = false

    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {
            return
        }
    }

    /**
     * The avatar polling timer is cancelled before the isInitRoot check, so it stops even when the
     * root was never built.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        if (!isInitRoot) {
            return
        }

    }

    /**
     * Builds the root and data right away, alongside the lazy path in setUserVisibleHint.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Carries the profile and QR bitmap from newInstance to the fragment instance, since neither
     * is put into the arguments bundle.
     */
    class ShareInfoEvent {
        var userInfo: PersonInfoBean? = null
        var bitmap: Bitmap? = null
    }

    /**
     * Sticky delivery lets the event posted in newInstance reach this fragment after it
     * subscribes, and it must arrive before initView reads userInfo and bitmap.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareInfoEvent) {
        userInfo = event.userInfo

        bitmap = event.bitmap
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: HaibaoTipDialogFragment.CloseHaibaoDialogEvent) {
        dismiss()
    }

    /**
     * Safe to call while no timer has been created, because of the null-safe call.
     */
    fun cancelTimer() {
        timerUtil?.cancelTime()
    }

    /**
     * Counts polling ticks, and the timer stops at 50 even if the avatar never loads.
     */
    var loopNum = 0

    override fun initView(mView: View) {
        if (isFromShareWx() || isFromSharePyq()) {

        }
        // With isCancel false, taps outside are ignored and the key listener below consumes the
        // back key, so only the cancel button or an event can close the dialog.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })
        // Share modes show the cancel button and hide the confirm and share buttons, because the
        // share starts by itself once the poster is ready.
        if (isFromShareWx() || isFromSharePyq()) {

            val cancelImg = mView.findViewById<ImageButton>(R.id.cancel_img)
            cancelImg.visibility = View.VISIBLE

            val confirmText = mView.findViewById<TextViewApp>(R.id.confirm_text)
            confirmText.visibility = View.INVISIBLE
            val fenxiangActionLayout = mView.findViewById<LinearLayout>(R.id.fenxiang_action_layout)
            fenxiangActionLayout.visibility = View.GONE
        }
        mView.findViewById<ImageButton>(R.id.cancel_img)
            .setOnClickListener { dismiss() }

        // The preview is 280x448 dp while the captured layout is 374x588 dp, and both use a 5:8
        // ratio, so the preview shows a scaled-down poster.
        widthBanner = AppUtil.dp2px(280f)
        heightBanner = AppUtil.dp2px(448f)
        (mView.findViewById<ImageView>(R.id.haibao_tip_img)).viewSetLayoutParamsWh(
            widthBanner,
            heightBanner
        )
        widthBannerSave = AppUtil.dp2px(374f)
        heightBannerSave = AppUtil.dp2px(588f)


        // The save layout is never attached to the dialog; it exists only to be rendered into
        // bitmaps.
        qrSaveLayout = HongniangHaibaoSaveLayout(mContext)
        qrSaveLayout!!.viewSetLayoutParamsWh(widthBannerSave, heightBannerSave)
        qrSaveLayout!!.getDaishenHaibaoImage()
            .setBackgroundResource(R.drawable.poster_hn)


        // Without a profile none of the poster fields are filled, no preview is set, and no
        // automatic share is posted.
        userInfo?.also { userInfo ->
            bitmap?.let { bitmap ->
                LogUtil.show(
                    "bitmap!!.width:" + bitmap.width + "===bitmap!!.height：" + bitmap.height,
                    "bitmap"
                )
                val erweimaTipImg = qrSaveLayout!!.findViewById<ImageView>(R.id.erweima_tip_img)
                erweimaTipImg.setImageBitmap(bitmap)
            }

            val matchmakerInfo = userInfo.matchmakerInfo
            val nameTextHn = qrSaveLayout!!.findViewById<TextViewApp>(R.id.name_text_hn)
            nameTextHn.text = matchmakerInfo.nickName

            var dianzanNumText = qrSaveLayout!!.findViewById<TextViewApp>(R.id.dianzan_num_text)
            dianzanNumText.text = "点赞 ：" + matchmakerInfo.praiseNum

            var ruzhuShijianText =
                qrSaveLayout!!.findViewById<TextViewApp>(R.id.ruzhu_shijian_text)
            ruzhuShijianText.text =
                "入驻时间：" + matchmakerInfo.createTime.toCustomFormat(getSimpleDateFormat("yyyy年M月d日"))


            // Remaining bonus time in whole seconds, e.g. commissionPlusTime = now + 3,723,900 ms
            // gives 3723 s, so 3,723,000 ms is passed to the formatter and the sub-second part is
            // dropped.
            val ruzhushijian = matchmakerInfo.commissionPlusTime
            val ruzhuShijianInt =
                (ruzhushijian - System.currentTimeMillis()) / 1000L


            var fenyongJiachengShijianText =
                qrSaveLayout!!.findViewById<TextViewApp>(R.id.fenyong_jiacheng_shijian_text)
            // An expired or current deadline shows all zeros instead of formatting a negative
            // span.
            if (ruzhuShijianInt <= 0) {
                fenyongJiachengShijianText.text = "分佣加成剩余时间：00:00:00";
            } else {
                fenyongJiachengShijianText.text =
                    "分佣加成剩余时间：" + FormatTimeUtil.formatTimeMsToHmsEn(max(0L, ruzhuShijianInt) * 1000L);
            }


            var danqianFencengBiliText =
                qrSaveLayout!!.findViewById<TextViewApp>(R.id.danqian_fencheng_bili_text)


            // Both ratios are scaled by 100 before formatting, e.g. a shareProportion of 0.15 is
            // shown as the formatted value of 15 followed by a percent sign.
            danqianFencengBiliText.text =
                "当前分成比例：" + AppUtil.formatPrice(matchmakerInfo.shareProportion * 100) + "%  " +
                        AppUtil.formatPrice(matchmakerInfo.matchmakerIncome * 100) + "%"


            val tuijianrenshuText =
                qrSaveLayout!!.findViewById<TextViewApp>(R.id.tuijianrenshu_text)
            tuijianrenshuText.text = "推荐人数：" + matchmakerInfo.recommendUserNum + "人"

            val leijiTixianText = qrSaveLayout!!.findViewById<TextViewApp>(R.id.leiji_tixian_text)
            leijiTixianText.text =
                "累计可提现：" + AppUtil.formatPrice(userInfo.walletInfo.withdrawableIntegral) + "元"

            // Only the first URL from the head icon list is used, and with an empty list the
            // avatar view keeps whatever the layout provides.
            val photoListIconArray = AppUtil.getPhotoRealList(matchmakerInfo.headIcon)
            if (photoListIconArray.isNotEmpty()) {
                val view = qrSaveLayout!!.findViewById<CircleImageView>(R.id.header_icon_img_mine)
                view.setImageURLRound(photoListIconArray[0], AppUtil.dp2px(20.0f))

            }

            val tag =
                RoundedCornersTransformation2(AppUtil.dp2px(16.0f), 0, RoundedCornersTransformation2.CornerType.ALL)

            // First capture, which may be taken before the avatar download has finished.
            val autoInfiniteLoopView =
                AppUtil.loadBitmapFromView(qrSaveLayout!!)
            val roundBitmap = tag.getRoundBitmap(autoInfiniteLoopView)
            mView.findViewById<ImageView>(R.id.haibao_tip_img)
                .setImageBitmap(roundBitmap)

            var isShowHeadIcon = false
            qrSaveLayout!!.apply {
                var view = findViewById<CircleImageView>(R.id.header_icon_img_mine)
                // The avatar counts as loaded once its drawable is a BitmapDrawable.
                isShowHeadIcon = view.drawable is BitmapDrawable
                LogUtil.show(
                    " qrSaveLayout!!.header_icon_img_mine：" + isShowHeadIcon + " ",
                    "海报图片提示"
                )
            }
            if (!isShowHeadIcon && photoListIconArray.isNotEmpty()) {
                // Poll until the avatar has loaded (or 50 ticks pass), then re-render the poster
                timerUtil = TimerUtil(object : TimerUtil.TimerListener {
                    // Each tick checks the avatar again; once it has loaded or 50 ticks have
                    // passed, it stops itself, captures again and, in share modes, starts the
                    // share.
                    override fun periodTime() {
                        loopNum++
                        qrSaveLayout!!.apply {
                            var view = findViewById<CircleImageView>(R.id.header_icon_img_mine)
                            isShowHeadIcon = view.drawable is BitmapDrawable
                            LogUtil.show(
                                " qrSaveLayout!!.header_icon_img_mine：" + isShowHeadIcon + "   loopNum:" + loopNum,
                                "海报图片提示"
                            )
                            if (!isShowHeadIcon && loopNum < 50) {

                            } else {
                                cancelTimer()


                                // Drops any drawing cache left from the first capture before the
                                // layout is captured again.
                                qrSaveLayout!!.destroyDrawingCache()
                                val autoInfiniteLoopView =
                                    AppUtil.loadBitmapFromView(qrSaveLayout!!)
                                val roundBitmap = tag.getRoundBitmap(autoInfiniteLoopView)
                                mView.findViewById<ImageView>(R.id.haibao_tip_img)
                                    .setImageBitmap(roundBitmap)
                                if (isFromShareWx() || isFromSharePyq()) {
                                    // Share modes send the share 500 ms after the final capture,
                                    // using the WeChat chat target for type 1 and Moments
                                    // otherwise.
                                    mView.findViewById<ImageView>(R.id.haibao_tip_img).postDelayed(
                                        {
                                            saveHaibao(
                                                true,
                                                if (isFromShareWx()) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE
                                            );
                                        }, 500
                                    );
                                }

                            }

                        }

                    }

                });
                // Reset before starting, so every new timer counts its 50 ticks from zero.
                loopNum = 0

                // Both timing arguments are 100; ticks stop through cancelTimer either on success,
                // after 50 ticks or in onDestroy.
                timerUtil?.startTimer(mContext, 100, 100);
            } else if (isFromShareWx() || isFromSharePyq()) {
                mView.findViewById<ImageView>(R.id.haibao_tip_img).postDelayed(
                    {
                        saveHaibao(
                            true,
                            if (isFromShareWx()) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE
                        );
                    }, 500
                );
            }
        }


        mView.findViewById<TextViewApp>(R.id.weixin_text)
            .setOnClickListener(OnClickListener {
                // Ignores rapid repeated taps so one click cannot start two shares.
                if (AppUtil.isFastClick()) {
                    return@OnClickListener
                }
                // Copies the nickname to the clipboard before sharing; a null profile skips the
                // copy and the share still runs.
                if (!userInfo?.matchmakerInfo?.nickName.isNullOrEmpty()) {
                    AppUtil.copy(
                        mContext,
                        userInfo!!.matchmakerInfo!!.nickName,
                        "已复制红娘昵称"
                    )
                }
                // The share runs before dismiss, and saveHaibao captures the layout synchronously,
                // so the bitmap exists before the dialog goes away.
                saveHaibao(true, SHARE_MEDIA.WEIXIN)
                dismiss()
            })

        mView.findViewById<TextViewApp>(R.id.pengyouquan_text)
            .setOnClickListener(OnClickListener {
                if (AppUtil.isFastClick()) {
                    return@OnClickListener
                }
                if (!userInfo?.matchmakerInfo?.nickName.isNullOrEmpty()) {
                    AppUtil.copy(
                        mContext,
                        userInfo!!.matchmakerInfo!!.nickName,
                        "已复制红娘昵称"
                    )
                }
                saveHaibao(true, SHARE_MEDIA.WEIXIN_CIRCLE)
                dismiss()
            })
        mView.findViewById<TextViewApp>(R.id.confirm_text)
            .setOnClickListener(OnClickListener {
                if (AppUtil.isFastClick()) {
                    return@OnClickListener
                }
                // Saving writes to the gallery, so the write permission is checked first and
                // requested when missing.
                if (ActivityCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    saveHaibao()
                } else {
                    StringUtil.requestPermissions(mContext,
                        object : BasePermission {
                            // Saving starts only after the user grants the request; both denial
                            // cases show the same settings hint instead.
                            override fun grantPermission(name: String) {

                                saveHaibao()
                            }

                            override fun deniedAskPermission(name: String) {

                                PermissionUtil.showPermissionDialog(
                                    mContext,
                                    "需要访问 \"手机存储权限\", 请到 \"应用信息 ->" +
                                            " 权限\" 中设置！"
                                )
                            }

                            override fun deniedNoAskPermission(name: String) {

                                PermissionUtil.showPermissionDialog(
                                    mContext,
                                    "需要访问 \"手机存储权限\", 请到 \"应用信息 ->" +
                                            " 权限\" 中设置！"
                                )
                            }
                        },
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )


                }

            })
    }

    private var bitmap: Bitmap? = null
    private var userInfo: PersonInfoBean? = null

    private var heightBanner = 0
    private var widthBanner = 0
    private var heightBannerSave = 0
    private var widthBannerSave = 0
    /**
     * With no arguments it saves to the gallery; it shares only when isShare is true and a media
     * target is given, and any other mix falls through to saving.
     */
    fun saveHaibao(
        isShare: Boolean = false,
        shareMedia: SHARE_MEDIA? = null
    ) {
        // Without the layout built in initView there is nothing to capture, so the matching
        // failure message is shown.
        if (null == qrSaveLayout) {
            mContext.showToast(if (isShare) "分享失败" else "保存失败")
            return
        }
        // Captured at the save layout's full 374x588 dp size and not from the rounded preview.
        val shareForitBitMap = AppUtil.loadBitmapFromView(qrSaveLayout!!)
        if (isShare && null != shareMedia) {
            shareForitBitMap?.let {
                mContext.shareImageBitmap(
                    shareMedia,
                    shareForitBitMap,
                    vodId
                )
            } ?: run { mContext.showToast("分享失败") }
        } else {
            shareForitBitMap?.let {
                // The gallery write runs on a background executor, and the result is reported on
                // the UI thread, where a non-empty return value counts as success.
                ExecutorObj.newExecutorService().execute {
                    val saveStatus =
                        ImageDownloadUtil.saveImageToGallery(
                            mContext,
                            shareForitBitMap
                        )
                    mContext.runOnUiThread {

                        if (!TextUtils.isEmpty(saveStatus)) {
                            mContext.showToast("保存成功")
                        } else {
                            mContext.showToast(
                                "保存失败"
                            )
                        }
                    }
                }

            } ?: run { mContext.showToast("保存失败") }
        }
    }

    var qrSaveLayout: HongniangHaibaoSaveLayout? = null


    companion object {
        /**
         * The profile is posted as a sticky event only when it is non-null, and the bitmap only
         * goes with it, so a bitmap passed alone is dropped.
         */
        fun newInstance(
            shareType: Int,
            vodId: Int,
            userId: Int,
            userInfo: PersonInfoBean?=null,
            bitmap: Bitmap?=null,
            entryType: Int = 0,
            isCancel: Boolean = true,

            ): HongnHaibaoTipDialogFragment {
            userInfo?.let {
                val showShareInfoEvent = ShareInfoEvent();
                showShareInfoEvent.userInfo = it
                showShareInfoEvent.bitmap = bitmap
                EventBusUtil.postSticky(showShareInfoEvent);
            }
            val fragment = HongnHaibaoTipDialogFragment()
            val args = Bundle()
            args.putInt("shareType", shareType)
            args.putInt("vodId", vodId)
            args.putInt("userId", userId)
            args.putInt("entryType", entryType)
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_danshen_haibao_tip_dialog
    }

    /**
     * All sticky events are cleared on start, so a later subscription does not receive this
     * fragment's profile event again.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        (mView.findViewById<FrameLayout>(R.id.root_layout)).measure(0, 0)
        setDialogHeight(
            max(
                (mView.findViewById<FrameLayout>(R.id.root_layout)).measuredHeight,
                AppUtil.getDisplayH() * 4 / 5
            ),
            Gravity.CENTER, -1, R.style.TipAnimationDialog
        )
    }

    private fun initData() {}

    override fun retry() {}
    private var timerUtil: TimerUtil? = null
}
