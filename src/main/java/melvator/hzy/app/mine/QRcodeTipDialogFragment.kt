/*
 * Shows a dialog with a WeChat QR code image, a title and a tip line, and optionally lets the user
 * save the image to the gallery once storage permission is granted. newInstance packs the settings
 * into the fragment arguments, onCreate copies them into fields, and initView uses those fields to
 * fill and wire the views. The isCancel flag governs both outside-touch cancel and the back key.
 * onStart sizes the dialog to its measured content height, capped at three fifths of the screen
 * height.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getIsHasTuijianren
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.mine_fragment_qrcode_tip_dialog.view.*

import melvator.hzy.app.R

class QRcodeTipDialogFragment : BaseDialogFragment() {

    private var isFromHongniang = false

    /**
     * When true, the QR image loads through setImageURLGs and the save button is hidden; when
     * false, it loads through setImageURLRound and the button shows.
     */
    private var wxGsmh = false

    /**
     * Set from arguments; false blocks both outside-touch cancel and dismissal by the back key.
     */
    private var isCancel = true

    /**
     * Image source string given to both image loaders and to the gallery save.
     */
    private var wxCode: String = ""
    private var wxTipStr: String = ""
    private var hnNickName: String = ""

    companion object {
        /**
         * newInstance constructor
         * @param isCancel 是否能点外部取消
         */
        fun newInstance(isFromHongniang: Boolean, wxCode: String,wxTipStr:String, wxGsmh: Boolean, hnNickName: String,isCancel : Boolean = true): QRcodeTipDialogFragment {
            // Bundle keys here must match those read in onCreate; isCancel defaults to true when
            // omitted.
            val dialogFragment = QRcodeTipDialogFragment()
            val args = Bundle()
            args.putString("wxCode", wxCode)
            args.putString("wxTipStr", wxTipStr)
            args.putString("hnNickName", hnNickName)
            args.putBoolean("wxGsmh", wxGsmh)
            args.putBoolean("isFromHongniang", isFromHongniang)
            args.putBoolean("isCancel", isCancel)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    override fun getEmptyLayout(): View = this.mView.root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults; null strings become empty strings so
        // later emptiness checks and loaders get non-null values.
        arguments?.let {
            this.isFromHongniang = it.getBoolean("isFromHongniang")
            this.isCancel = it.getBoolean("isCancel")
            this.wxGsmh = it.getBoolean("wxGsmh")
            this.hnNickName = it.getString("hnNickName") ?: ""
            this.wxCode = it.getString("wxCode") ?: ""
            this.wxTipStr = it.getString("wxTipStr") ?: ""
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns early until isInitView reports true, then builds the root only once, when
        // visible and isInitRoot is still false.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // The listener consumes the back key only when the dialog is not cancelable; all other
        // keys pass through.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // For example, a nonzero getIsHasTuijianren result with hnNickName "A" gives "A的微信二维码";
        // otherwise the generic title is used.
        mView.title_tip_text.text = if (mContext.getIsHasTuijianren() != 0 && hnNickName.isNotEmpty()) hnNickName + "的微信二维码" else "微信二维码"

        // Caps the width at the screen width minus 32dp on each side; at density 3 on a 1080px
        // screen, that is 1080 - 96*2 = 888px.
        mView.hongniang_tishi_text.maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2
        mView.danshen_tishi_text.maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2
        mView.title_tip_text.maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2

        // The danshen tip always shows wxTipStr, and the hongniang tip is always hidden.
        mView.danshen_tishi_text.visibility = View.VISIBLE
        mView.hongniang_tishi_text.visibility = View.GONE
        mView.danshen_tishi_text.text = wxTipStr
        mView.cancel_img.setOnClickListener {
            dismiss()
        }
        if (wxGsmh) {
            mView.qr_img.setImageURLGs(wxCode, 0)
        } else {
            mView.qr_img.setImageURLRound(wxCode, 0)
        }
        mView.confirm_text.visibility = if (wxGsmh) View.GONE else View.VISIBLE
        mView.confirm_text.setOnClickListener {
            // Repeated fast taps are dropped so the save runs at most once per burst.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            // Saves at once if write-storage permission is already granted; otherwise it asks, and
            // both denial callbacks show the same settings prompt.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //有了授权，你可以去放心的去调用需要权限的方法
                savePhoto()
            } else {
                StringUtil.requestPermissions(mContext as Activity, object : BasePermission {
                    override fun grantPermission(name: String) {
                        //有了授权，你可以去放心的去调用需要权限的方法
                        savePhoto()
                    }

                    override fun deniedAskPermission(name: String) {
                        //  已经拒绝过
                        PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        //  已经拒绝且勾选了不再询问
                        PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    private fun savePhoto() {
        ImageDownloadUtil.saveImageToGallery(mContext, wxCode)
    }

    override fun onStart() {
        // Clears sticky events before the base class starts the dialog.
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0, 0) uses UNSPECIFIED specs, so measuredHeight is the natural content height;
        // on a 2000px-tall display the cap is 2000 * 3 / 5 = 1200px.
        mView.root_layout.measure(0, 0)
        setDialogHeight(Math.min(mView.root_layout.measuredHeight, AppUtil.getDisplayH() * 3 / 5), Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        // Only checks isInitRoot and returns; there is no further resume work.
        if (!isInitRoot()) {
            return
        }
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_qrcode_tip_dialog

    override fun retry() {
    }

}
