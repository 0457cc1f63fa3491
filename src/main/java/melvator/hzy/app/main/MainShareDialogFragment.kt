/*
 * Shows a share dialog for the user whose id is passed in, along with a vodId and a flag that
 * controls whether the dialog can be cancelled. When the view is created, the dialog shows an
 * empty-loading state and requests that user's profile. MyHttpObserver hands the response to
 * initViewData, which fills userInfo, username and hongniangNicheng and shows or hides the
 * hongniang button. The click handlers read those fields, so a tap before the response arrives
 * sees null or empty values. Each haibao button goes through openHaibaoDialog, which renders a QR
 * code of url off the main thread, opens one tip dialog, and then dismisses this one.
 */
package melvator.hzy.app.main

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

import melvator.hzy.app.R
import melvator.hzy.app.common.XieyiActivity
import melvator.hzy.app.mine.DanshenHaibaoTipDialogFragment
import melvator.hzy.app.mine.HaibaoTipDialogFragment
import melvator.hzy.app.mine.HongnHaibaoTipDialogFragment
import melvator.hzy.app.qrcode.zxing.QRCodeUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainShareDialogFragment : BaseDialogFragment() {

    /**
     * Written on the io thread by openHaibaoDialog and read on the main thread in its success
     * callback. Each call overwrites it.
     */
    private var bitmapQR: Bitmap? = null

    /**红娘海报*/
    private val haibaoTypeHongn = 1

    /**单身海报*/
    private var haibaoTypeDanshen = 0

    /**引导海报*/
    private val haibaoTypeBanner = 2

    /**
     * Returns root_layout, the same view whose measured height onStart passes to setDialogHeight.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    private var userId = 0
    private var vodId = 0
    /**
     * Stays true only when arguments is null. If a bundle lacks the key, Bundle.getBoolean returns
     * false.
     */
    private var isCancel = true
    /**
     * Empty until initView builds it. openHaibaoDialog encodes whatever it holds at that moment.
     */
    private var url: String = ""
    private var userInfo: PersonInfoBean? = null
    /**
     * The keys must match those written by newInstance. A missing int key reads as 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            userId = arguments!!.getInt("userId")
            vodId = arguments!!.getInt("vodId")
            isCancel = arguments!!.getBoolean("isCancel")
        }
    }

    /**
     * Initializes the root and loads data only when the view exists, the fragment is visible and
     * the root has not been initialized yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Unlike setUserVisibleHint, this runs initRootLayout and initData unconditionally, so every
     * view creation issues a new profile request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_share_dialog
    }

    private var username: String = ""

    /**
     * When isCancel is false, outside touches do nothing and the key listener returns true for the
     * back key, consuming it. In that case only cancel_img or a button that dismisses can close
     * the dialog. When isCancel is true, the listener returns false and back is handled normally.
     */
    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // Fills the format with the download page string, vodId, the argument userId, the
        // logged-in id from getUserId and a literal "2". For example, vodId 5 and userId 7
        // contribute "5" and "7".
        url = getString(R.string.url_base_format_download, getString(R.string.share_html_download), vodId.toString(), userId.toString(), getUserId(mContext).toString(), "2")

        mView.findViewById<TextViewApp>(R.id.danshen_haibao_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            openHaibaoDialog(haibaoTypeDanshen, 0)
        }
        // Copies username only once the profile has loaded, then opens the danshen type with
        // shareType 1. The pengyouquan button below does the same with shareType 2.
        mView.findViewById<TextViewApp>(R.id.weixin_fenxiang_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (username.isNotEmpty()) {
                AppUtil.copy(mContext, username, "已复制用户ID")
            }
            openHaibaoDialog(haibaoTypeDanshen, 1)
        }
        mView.findViewById<TextViewApp>(R.id.pengyouquan_fenxiang_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (username.isNotEmpty()) {
                AppUtil.copy(mContext, username, "已复制用户ID")
            }
            openHaibaoDialog(haibaoTypeDanshen, 2)
        }
        mView.findViewById<TextViewApp>(R.id.hongniang_haibao_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            openHaibaoDialog(haibaoTypeHongn, 0)
        }
        //引导海报
        mView.findViewById<TextViewApp>(R.id.yindao_haibao_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            openHaibaoDialog(haibaoTypeBanner, 0)
        }
        // Passes userInfo, which is still null if the profile request has not returned.
        mView.findViewById<TextViewApp>(R.id.lianjie_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            setClearAlpha(false)
            MainShareLianjieDialogFragment.newInstance(vodId, userId, userInfo).show(mContext.supportFragmentManager, MainShareLianjieDialogFragment::class.java.name)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.fuzhi_wenzi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The nickname line is appended only when initViewData stored a non-empty
            // hongniangNicheng.
            if (hongniangNicheng.isEmpty()) {
                AppUtil.copy(mContext, "应用商店搜索下载：\n【同城礼物约】App", "已复制到剪切板")
            } else {
                AppUtil.copy(mContext, "应用商店搜索下载：\n【同城礼物约】App\n红娘昵称：$hongniangNicheng", "已复制到剪切板")
            }
        }
        mView.findViewById<TextViewApp>(R.id.zhuanqu_yongjin_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance((mContext), 2, "如何赚取佣金")
        }
        // Dismisses regardless of isCancel.
        mView.findViewById<ImageButton>(R.id.cancel_img).apply {
            this.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Recomputed as 120dp in pixels before each QR render and used as the bitmap size.
     */
    private var width = 0

    /**
     * 打开海报
     * @param haibaoType 海报类型
     */
    private fun openHaibaoDialog(haibaoType: Int, shareType: Int) {
        width= AppUtil.dp2px(120f)
        // The emitted true is only a completion signal, and the result is read from bitmapQR. If
        // createQRCodeBitmap throws, the error callback shows a toast and this dialog stays open.
        Observable.create(Observable.OnSubscribe<Boolean> {

            bitmapQR = QRCodeUtil.createQRCodeBitmap(url, width)

            it.onNext(true)
            it.onCompleted()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The type picks the target dialog: 0 opens DanshenHaibaoTipDialogFragment, 1 opens
            // HongnHaibaoTipDialogFragment, and any other value opens HaibaoTipDialogFragment with
            // a fixed second argument of 1. userId is passed twice to the first two.
            setClearAlpha(false)
            if (haibaoType == haibaoTypeDanshen) {
                DanshenHaibaoTipDialogFragment.newInstance(shareType, userId, userId, userInfo, bitmapQR).show(mContext.supportFragmentManager, DanshenHaibaoTipDialogFragment::class.java.name)
            } else if (haibaoType == haibaoTypeHongn) {
                HongnHaibaoTipDialogFragment.newInstance(shareType, userId, userId, userInfo, bitmapQR).show(mContext.supportFragmentManager, HongnHaibaoTipDialogFragment::class.java.name)
            } else {
                //引导海报
                HaibaoTipDialogFragment.newInstance(shareType, 1, bitmapQR, userId).show(mContext.supportFragmentManager, HaibaoTipDialogFragment::class.java.name)
            }
            // Dismisses only after the next dialog has been shown.
            dismiss()
        }, {
            mContext.showToast("海报生成错误")
        })
    }

    companion object {
        /**
         * isCancel defaults to true, so callers get a cancellable dialog unless they pass false.
         */
        fun newInstance(vodId: Int, userId: Int, isCancel: Boolean = true): MainShareDialogFragment {
            val fragment = MainShareDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("vodId", vodId)
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * measure(0, 0) uses UNSPECIFIED specs in both dimensions. measuredHeight is therefore the
     * layout's unconstrained content height, which becomes the dialog height.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        mView.findViewById<LinearLayout>(R.id.root_layout).apply {
            measure(0, 0)
            setDialogHeight(this.measuredHeight)
        }
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats initData's steps so that a retry shows the loading state again before re-requesting.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(userId), mContext, this, MyHttpObserver(mContext, this))
    }

    /**
     * This is a nested class, not an inner one, so it holds no implicit reference to the fragment.
     * Both references are weak, so a pending request does not keep the dialog or activity alive.
     * Each callback returns early if either has been collected.
     */
    private class MyHttpObserver(mContext: BaseActivity, mFragment: MainShareDialogFragment) : HttpObserver<PersonInfoBean>(mContext) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<MainShareDialogFragment> = WeakReference(mFragment)
        override fun next(t: BaseResponse<PersonInfoBean>) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            // Runs the shared success handling and hides the loading state. A null data leaves the
            // views and fields unchanged.
            BaseRequestUtil.nextInfoCommon(activity, fragment, null)
            fragment.showDialogLoading(false)
            val data = t.data
            if (data != null) {
                fragment.initViewData(data)
            }
        }

        override fun error(errorInfo: String) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            BaseRequestUtil.errorInfoCommon(activity, fragment, errorInfo, null)
            fragment.showDialogLoading(false)
        }

    }

    private fun initViewData(data: PersonInfoBean) {
        userInfo = data
        username = data.username ?: ""

        val matchmakerInfo = data.matchmakerInfo
        // The hongniang button is shown only when the matchmaker id is non-zero and headIcon is
        // non-empty. Otherwise the button is hidden and the nickname is cleared, so the
        // fuzhi_wenzi copy text has no nickname line.
        if (matchmakerInfo.id != 0 && data.matchmakerInfo.headIcon.isNullOrEmpty().not()) {
            //有红娘信息
            mView.findViewById<TextViewApp>(R.id.hongniang_haibao_text).visibility = View.VISIBLE
            hongniangNicheng = data.matchmakerInfo.nickName ?: ""
            isHongniang = true
        } else {
            mView.findViewById<TextViewApp>(R.id.hongniang_haibao_text).visibility = View.GONE
            hongniangNicheng = ""
            isHongniang = true
        }

    }

    /**
     * Set by initViewData and read by the fuzhi_wenzi click handler.
     */
    private var hongniangNicheng = ""
    private var isHongniang = false
}
