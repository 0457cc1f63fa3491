/*
 * Shows a dialog that previews a profile poster built from a user's details and a supplied QR
 * bitmap, and lets the viewer save the poster to the gallery or share it to WeChat friends or
 * Moments. newInstance posts the profile and bitmap as a sticky ShareInfoEvent and puts the other
 * options into the arguments, which onCreate reads back. initView fills an offscreen
 * DanshenHaibaoSaveLayout from the stored profile, captures it as a rounded bitmap for the
 * preview, and may poll until the avatar loads before capturing again. In the two share modes the
 * finished poster is shared automatically; otherwise saveHaibao runs from the buttons.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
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
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.shareImageBitmap
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Its state arrives by two routes: plain options through the arguments Bundle, and the profile and
 * bitmap through a sticky event. initView only fills the poster if that event has been handled
 * before it runs, because userInfo is null until then.
 */
class DanshenHaibaoTipDialogFragment : BaseDialogFragment() {
    /**
     * Passed unchanged to shareImageBitmap when the poster is shared.
     */
    internal var vodId: Int = 0
    /**
     * Holds one of the SHARE_TYPE_* constants. A value of 1 or 2 hides the manual controls and
     * makes the poster share itself once it is ready.
     */
    internal var shareType: Int = 0
    private var userId = 0
    private var entryType: Int = 0
    /**
     * Non-null only while initView is waiting for the avatar image to load.
     */
    private var timerUtil: TimerUtil? = null

    /**
     * Called by the timer itself once polling ends and by onDestroy, so a pending poll is stopped
     * before the dialog goes away.
     */
    internal fun cancelTimer() {
        if (timerUtil != null)
            timerUtil!!.cancelTime()
    }

    /**
     * Counts polling ticks. It is reset to 0 just before the timer starts, and polling gives up at
     * 50.
     */
    internal var loopNum: Int = 0

    private var isFirstResume = true

    /**
     * Builds the root layout lazily the first time the fragment becomes visible, but only if the
     * view exists and the root has not been built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return

        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()

        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
            return
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot())
            return
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        if (!isInitRoot())
            return
    }

    /**
     * Always builds the root layout here. This means the isInitRoot guard in setUserVisibleHint
     * normally finds it already done.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView!!
    }

    internal fun isFromShareWx(): Boolean {
        return shareType == SHARE_TYPE_WEIXIN
    }

    internal fun isFromSharePyq(): Boolean {
        return shareType == SHARE_TYPE_PYQ
    }

    private var bitmap: Bitmap? = null
    private var userInfo: PersonInfoBean? = null
    /**
     * Declared sticky, so this handler also receives a ShareInfoEvent that was posted before
     * subscription, such as the one newInstance posts before the fragment exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareInfoEvent) {
        bitmap = event.bitmap
        userInfo = event.userInfo
    }

    /**
     * Carries the profile and QR bitmap from newInstance to the fragment without putting a Bitmap
     * into the arguments Bundle.
     */
    public class ShareInfoEvent {
        var bitmap: Bitmap? = null
        var userInfo: PersonInfoBean? = null
    }

    /**
     * Lets other code close this dialog by posting HaibaoTipDialogFragment.CloseHaibaoDialogEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: HaibaoTipDialogFragment.CloseHaibaoDialogEvent) {
        dismiss()
    }

    /**
     * Defaults to true, and onCreate overwrites it from the arguments. When false, both outside
     * touches and the back key are ignored.
     */
    private var isCancel: Boolean = true
    override fun initView(mView: View) {

        if (isFromShareWx() || isFromSharePyq()) {

        }
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                //拦截返回事件
                if (i == KeyEvent.KEYCODE_BACK)
                    // Returning true consumes the back key, so the dialog stays open when isCancel
                    // is false.
                    return !isCancel
                return false
            }
        })
        // In the share modes the user only gets a close button. The confirm text is made
        // invisible, which keeps its space, and the share actions are removed from the layout.
        if (isFromShareWx() || isFromSharePyq()) {
            //分享弹窗显示 x号
            mView.findViewById<ImageButton>(R.id.cancel_img).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.INVISIBLE
            mView.findViewById<LinearLayout>(R.id.fenxiang_action_layout).visibility = View.GONE
        }
        //弹窗消失
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()

            }
        })
        // The preview is 280×448 dp, while the layout that is captured is 374×588 dp. Both have an
        // aspect ratio of 0.625, so the captured bitmap fills the preview without distortion.
        widthBanner = AppUtil.dp2px(280f);
        heightBanner = AppUtil.dp2px(448f);
        mView.findViewById<ImageView>(R.id.haibao_tip_img).viewSetLayoutParamsWh(widthBanner, heightBanner);
        widthBannerSave = AppUtil.dp2px(374f);
        heightBannerSave = AppUtil.dp2px(588f);
        qrSaveLayout = DanshenHaibaoSaveLayout(mContext!!);
        qrSaveLayout?.viewSetLayoutParamsWh(widthBannerSave, heightBannerSave);
        qrSaveLayout?.daishenHaibaoImage!!.setBackgroundResource(R.drawable.poster_ds)

        // Clears any children the save layout starts with, so the auto layout ends up holding
        // exactly the nine tags added below.
        qrSaveLayout?.findViewById<AutoLineLayout>(R.id.auto_layout)?.removeAllViews()
        // Runs only if the sticky event supplied a profile. Without one, the poster is never
        // rendered and no automatic share happens. Every field below dereferences singleInfo with
        // !!.
        userInfo?.let {

            if (bitmap != null) {
                LogUtil.show("bitmap!!.width:" + bitmap!!.getWidth() + "===bitmap!!.height：" + bitmap!!.getHeight(), "bitmap");
                qrSaveLayout?.findViewById<ImageView>(R.id.erweima_tip_img)?.setImageBitmap(bitmap)
            }
            // Builds nine tag texts in a fixed order: age, intention, education, height, marital
            // status, occupation, income, residence and native place. Null fields become empty
            // strings.
            val strArr = arrayOf(it.singleInfo!!.age.toString(),
                    getString(R.string.yixiang_format_str, it.singleInfo!!.intention
                            ?: ""),
                    it.singleInfo!!.education ?: "",
                    it.singleInfo!!.height ?: "",
                    it.singleInfo!!.maritalStatus ?: "",
                    it.singleInfo!!.occupation ?: "",
                    getString(R.string.yueshouru_format_str, it.singleInfo!!.monthIncome ?: ""),
                    getString(R.string.changzhudi_format_str, it.singleInfo!!.permanentAddr ?: ""),
                    getString(R.string.jiguan_format_str, it.singleInfo!!.nativePlace ?: ""))
            // Only the first tag, age, gets an icon: the woman icon when sex is non-zero,
            // otherwise the man icon. A resource id of 0 means no drawable.
            val resIdArray = intArrayOf(if (it.singleInfo!!.sex != 0) R.drawable.data_woman else R.drawable.data_man,
                    0, 0, 0, 0, 0, 0, 0, 0)
            // 0..8 gives nine iterations, one per entry of strArr and resIdArray. All three must
            // stay the same length.
            for (i in 0..8) {
                val ll = HaibaoUserBaseInfoLayout(mContext!!)
                ll.getTextItem().setText(strArr[i])
                ll.getTextItem().setCompoundDrawablesWithIntrinsicBounds(resIdArray[i], 0, 0, 0)
                qrSaveLayout?.findViewById<AutoLineLayout>(R.id.auto_layout)?.addView(ll)
            }
            var ziwojieshao = it.singleInfo!!.introduce ?: ""
            // Texts longer than 15 characters are cut to their first 14 characters plus the full
            // length. For example, a 20-character text becomes its first 14 characters followed by
            // "...(20字)". A text of exactly 15 characters is kept whole.
            if (ziwojieshao.length > 15) {
                ziwojieshao = ziwojieshao.substring(0, 14) + "...(" + ziwojieshao.length + "字)"
            }
            qrSaveLayout?.findViewById<TextViewApp>(R.id.ziwojieshao_text)?.text = ziwojieshao
            // Reads the plain text set just above and replaces it with the result of
            // AppUtil.setFirstBigBold, using a 24 dp size.
            qrSaveLayout?.findViewById<TextViewApp>(R.id.ziwojieshao_text)?.setText(
                    AppUtil.setFirstBigBold(qrSaveLayout?.findViewById<TextViewApp>(R.id.ziwojieshao_text)?.text, AppUtil.dp2px(24f)));

            var yaoqiu = it.singleInfo!!.requirement ?: ""
            if (yaoqiu.length > 15) {
                yaoqiu = yaoqiu.substring(0, 14) + "...(" + yaoqiu.length + "字)"
            }
            qrSaveLayout?.findViewById<TextViewApp>(R.id.jiaowangyaoqiu_text)?.text = yaoqiu
            qrSaveLayout?.findViewById<TextViewApp>(R.id.jiaowangyaoqiu_text)!!.setText(
                    AppUtil.setFirstBigBold(qrSaveLayout?.findViewById<TextViewApp>(R.id.jiaowangyaoqiu_text)?.text, AppUtil.dp2px(24f)));
            qrSaveLayout?.findViewById<TextViewApp>(R.id.name_text)?.text = AppUtil.hideName(it.singleInfo!!.userName)

            // Joins marital status and intention with " · ". A missing value leaves that side of
            // the separator empty.
            qrSaveLayout?.findViewById<TextViewApp>(R.id.hunkuang_text)?.text = (it.singleInfo!!.maritalStatus ?: "") + " · " + (it.singleInfo!!.intention ?: "")
            qrSaveLayout?.findViewById<TextViewApp>(R.id.id_text)?.text = getString(R.string.id_format_str, it.username)

            // Only the first photo from headIcon is loaded, as a round image with a 20 dp radius.
            // With no photos, the avatar is left as it is and no polling happens.
            val icons = AppUtil.getPhotoRealList(it.singleInfo!!.headIcon)
            if (!icons.isEmpty()) {
                qrSaveLayout?.findViewById<CircleImageView>(R.id.header_icon_img_mine)?.setImageURLRound(icons[0], AppUtil.dp2px(20f))
            }
            // Both captures, the first one here and the one after polling, use the same 16 dp
            // corner rounding on all corners.
            val transformation = RoundedCornersTransformation2(AppUtil.dp2px(16f), 0,
                    RoundedCornersTransformation2.CornerType.ALL);
            // This local bitmap is the rendered poster preview. It hides the field of the same
            // name, which holds the QR image.
            val bitmap = transformation.getRoundBitmap(AppUtil.loadBitmapFromView(qrSaveLayout!!));
            mView.findViewById<ImageView>(R.id.haibao_tip_img).setImageBitmap(bitmap);
            var isShowHeadIcon = false

            // A BitmapDrawable in the avatar view is taken to mean the image has already loaded,
            // so the first capture is complete and no polling is needed.
            isShowHeadIcon = qrSaveLayout?.findViewById<CircleImageView>(R.id.header_icon_img_mine)?.drawable is BitmapDrawable;
            LogUtil.show(" qrSaveLayout!!.header_icon_img_mine：" + isShowHeadIcon + " ", "海报图片提示")
            if (!isShowHeadIcon && !icons.isEmpty()) {
                // Poll until the avatar has loaded (at most 50 ticks), then redraw the poster
                timerUtil = TimerUtil(object : TimerUtil.TimerListener {
                    override fun periodTime() {
                        loopNum++
                        isShowHeadIcon = qrSaveLayout?.findViewById<CircleImageView>(R.id.header_icon_img_mine)?.drawable is BitmapDrawable;
                        LogUtil.show(" qrSaveLayout!!.header_icon_img_mine：" + isShowHeadIcon + "   loopNum:" + loopNum, "海报图片提示")
                        // Polling stops when the avatar appears or after 50 ticks, whichever comes
                        // first. The poster is captured again either way, so it may still lack the
                        // avatar.
                        if (isShowHeadIcon || loopNum >= 50) {
                            cancelTimer()
                            // Discards the view's drawing cache before the second capture.
                            qrSaveLayout!!.destroyDrawingCache()
                            val bitmap = transformation.getRoundBitmap(AppUtil.loadBitmapFromView(qrSaveLayout!!));
                            mView.findViewById<ImageView>(R.id.haibao_tip_img).setImageBitmap(bitmap);
                            if (isFromShareWx() || isFromSharePyq()) {

                                // The automatic share runs 500 ms after the final capture and
                                // picks WEIXIN for shareType 1 or WEIXIN_CIRCLE for shareType 2.
                                mView.findViewById<ImageView>(R.id.haibao_tip_img).postDelayed(object : Runnable {
                                    override fun run() {
                                        saveHaibao(true, if (isFromShareWx()) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE)
                                    }
                                }, 500)
                            }
                        }
                    }
                })
                loopNum = 0
                // The timer is given the context and two timing values of 100. periodTime runs on
                // each tick.
                timerUtil!!.startTimer(mContext, 100, 100)
            } else {

                // If the avatar is already loaded, or there is no photo, the first capture is
                // final and the automatic share is scheduled straight away.
                if (isFromShareWx() || isFromSharePyq()) {

                    mView.findViewById<ImageView>(R.id.haibao_tip_img).postDelayed(object : Runnable {
                        override fun run() {
                            saveHaibao(true, if (isFromShareWx()) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE)
                        }
                    }, 500)
                }
            }
        }

        mView.findViewById<TextViewApp>(R.id.weixin_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores rapid repeated taps, so a double tap does not share twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                //分享微信好友

                if (userInfo?.username.isNullOrEmpty()) {
                } else {
                    // Before sharing, the user's ID is copied to the clipboard, but only when
                    // username is non-empty.
                    AppUtil.copy(mContext!!, userInfo!!.username, "已复制用户ID")
                }
                saveHaibao(true, SHARE_MEDIA.WEIXIN)
                dismiss()
            }
        })
        mView.findViewById<TextViewApp>(R.id.pengyouquan_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                //分享朋友圈

                if (userInfo?.username.isNullOrEmpty()) {
                } else {
                    AppUtil.copy(mContext!!, userInfo!!.username, "已复制用户ID")
                }
                saveHaibao(true, SHARE_MEDIA.WEIXIN_CIRCLE)
                dismiss()
            }
        })

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Saving writes to the gallery. It goes ahead immediately if
                // WRITE_EXTERNAL_STORAGE is already granted; otherwise the permission is requested
                // first.
                if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    saveHaibao()
                } else {
                    StringUtil.requestPermissions(mContext!!, object : BasePermission {
                        override fun grantPermission(permission: String) {

                            saveHaibao()
                        }

                        override fun deniedAskPermission(permission: String) {
                            // Both denial paths show the same dialog, which points the user to the
                            // app's permission settings.
                            PermissionUtil.showPermissionDialog(mContext!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！");
                        }

                        override fun deniedNoAskPermission(permission: String) {
                            PermissionUtil.showPermissionDialog(mContext!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！");

                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        })

    }

    /**
     * Captures qrSaveLayout again on each call, so the shared or saved image is the full-size
     * layout without the rounded corners shown in the preview. With isShare false, or with a null
     * media, the image is saved to the gallery.
     */
    internal fun saveHaibao(isShare: Boolean = false, media: SHARE_MEDIA? = null) {
        if (qrSaveLayout == null) {
            mContext!!.showToast(if (!isShare) "保存失败" else "分享失败")
            return
        }
        val bitmap = AppUtil.loadBitmapFromView(qrSaveLayout!!)
        if (isShare && media != null) {
            if (bitmap != null) {
                mContext!!.shareImageBitmap(media, bitmap, vodId)
            } else {
                mContext!!.showToast("分享失败")
            }

        } else {
            if (bitmap != null) {
                // Writing to the gallery happens on a background executor. The resulting toast is
                // posted back to the UI thread.
                ExecutorObj.newExecutorService().execute(object : Runnable {
                    override fun run() {
                        val filePath = ImageDownloadUtil.saveImageToGallery(mContext!!, bitmap)
                        mContext!!.runOnUiThread(object : Runnable {
                            override fun run() {
                                // An empty path from saveImageToGallery is treated as a failed
                                // save.
                                if (!TextUtils.isEmpty(filePath)) {
                                    mContext!!.showToast("保存成功")
                                } else {
                                    mContext!!.showToast("保存失败")
                                }
                            }
                        })
                    }
                })
            } else {
                mContext!!.showToast("保存失败")
            }
        }
    }

    override fun onStart() {
        // Removes every sticky event before the dialog starts. After this, a ShareInfoEvent posted
        // earlier is no longer delivered to later subscribers.
        EventBusUtil.removeAllSticky()
        super.onStart()

        // The root is measured with no size limits to get its natural height. The dialog height is
        // then at least four fifths of the display height; for example, a 2000 px display gives a
        // minimum of 1600 px.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setDialogHeight(Math.max(mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, AppUtil.getDisplayH() * 4 / 5), Gravity.CENTER, -1, R.style.TipAnimationDialog)
    }

    private var widthBanner: Int = 0

    private var heightBanner: Int = 0

    private var heightBannerSave = 0
    private var widthBannerSave = 0

    private fun initData() {

    }

    internal var qrSaveLayout: DanshenHaibaoSaveLayout? = null
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {

        return R.layout.mine_fragment_danshen_haibao_tip_dialog
    }

    override fun retry() {

    }

    companion object {
        const val SHARE_TYPE_NORMAL = 0
        const val SHARE_TYPE_WEIXIN = 1//微信好友分享
        const val SHARE_TYPE_PYQ = 2//微信朋友圈分享
        /**
         * The profile and bitmap are posted as a sticky event only when userInfo is non-null.
         * Otherwise the dialog shows no poster.
         */
        fun newInstance(shareType: Int, vodId: Int, userId: Int, userInfo: PersonInfoBean? = null, bitmap: Bitmap? = null, entryType: Int = 0, isCancel: Boolean = true): DanshenHaibaoTipDialogFragment {
            if (userInfo != null) {
                var event = ShareInfoEvent()
                event.userInfo = userInfo
                event.bitmap = bitmap
                EventBusUtil.postSticky(event)
            }
            val fragment = DanshenHaibaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("userId", userId)
            bundle.putInt("shareType", shareType)
            bundle.putInt("vodId", vodId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reads back the options that newInstance stored. If there are no arguments, the field
     * defaults stay: share type 0 and isCancel true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            vodId = bundle.getInt("vodId")
            shareType = bundle.getInt("shareType")
            userId = bundle.getInt("userId")
            entryType = bundle.getInt("entryType")
            isCancel = bundle.getBoolean("isCancel")
        }
    }
}
