package melvator.hzy.app.main

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getHongniangInfoStatus
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getZhuanfaDialogHint
import hzy.app.networklibrary.util.setZhuanfaDialogHint
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.main_fragment_dialog_zhuanfa_share.view.*

import melvator.hzy.app.R
import melvator.hzy.app.mine.HaibaoTipDialogFragment
import melvator.hzy.app.mine.UpdateInfoActivity
import melvator.hzy.app.qrcode.zxing.QRCodeUtil

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 转发分享
 */
class ZhuanfaShareDialogFragment : BaseDialogFragment() {

    private var entryType: Int = 0
    private var vodId: Int = 0
    private var userId: Int = 0
    private var imageUrl = ""
    private var isCancel = true

    companion object{

        fun newInstance(imageUrl: String, vodId:Int, userId:Int, entryType: Int = 0, isCancel: Boolean = true): ZhuanfaShareDialogFragment {
            val fragment = ZhuanfaShareDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("vodId",vodId)
            bundle.putInt("userId",userId)
            bundle.putString("imageUrl",imageUrl)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View? {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // newInstance always sets these keys. If the arguments are null, the field defaults
            // stay in place (isCancel stays true).
            isCancel = bundle.getBoolean("isCancel")
            entryType = bundle.getInt("entryType")
            vodId = bundle.getInt("vodId")
            userId = bundle.getInt("userId")
            // A missing or null URL becomes "".
            imageUrl = bundle.getString("imageUrl")?:""
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser){

        }
    }

    override fun onDestroy() {
        haibaoSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object: DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?):Boolean {
                // When isCancel is false, the back key is consumed. Together with
                // setCanceledOnTouchOutside this means only the buttons can close the dialog.
                return if (i == KeyEvent.KEYCODE_BACK && !isCancel){
                    true
                } else false
            }
        })


        mView.close_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFastClick drops rapid repeat taps so the action does not run twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }
        })
        // money_text2 is shown only when getHongniangInfoStatus() is 0, and money_text_view_temp
        // always copies its visibility.
        mView.money_text2.visibility = if (mContext.getHongniangInfoStatus() == 0) View.VISIBLE else View.GONE
        mView.money_text_view_temp.visibility = mView.money_text2.visibility

        // The selected state is the inverse of the stored hint flag. The click handler writes the
        // inverse back, so the stored flag and the UI stay opposite.
        mView.select_tip_text.isSelected = !mContext.getZhuanfaDialogHint()
        mView.select_tip_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mView.select_tip_text.isSelected = !mView.select_tip_text.isSelected
                mContext.setZhuanfaDialogHint(!mView.select_tip_text.isSelected)
            }
        })

        mView.money_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The confirm callback runs before dismiss, while the listener is still reachable.
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })
        mView.money_text2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                UpdateInfoActivity.newInstance(mContext, 1, 0)
                dismiss()
            }
        })




        // The URL is built once here, before either share button can be tapped. openHaibaoDialog
        // encodes it into the QR code.
        url = getString(R.string.url_base_format_download, getString(R.string.share_html_download)
                , vodId.toString(), userId.toString(), getUserId(mContext).toString(), "2")
        mView.weixin_text.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                openHaibaoDialog(1)
            }
        })
        mView.pengyouquan_text.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                openHaibaoDialog(2)
            }
        })
    }

    private var url = ""
    private var bitmapQR: Bitmap? = null
    private var width = 0
    private var haibaoSubscription: Subscription? = null
    private fun openHaibaoDialog(shareType: Int) {

        // The QR bitmap is 120 dp on a side, converted to pixels.
        width = AppUtil.dp2px(120F)
        // 二维码在 io 线程生成，完成后在主线程弹出海报
        haibaoSubscription = Observable.create(object : Observable.OnSubscribe<Boolean>{
            override fun call(subscriber: Subscriber<in Boolean>) {
                // bitmapQR is written on the io thread and read on the main thread in onNext. It
                // is delivered after this write.
                bitmapQR = QRCodeUtil.createQRCodeBitmap(url, width)
                subscriber.onNext(true)
                subscriber.onCompleted()
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Boolean>{
                    override fun call(b: Boolean?) {
                        // setClearAlpha(false) is called before the poster dialog is shown. This
                        // dialog then closes.
                        setClearAlpha(false)
                        val fragment = HaibaoTipDialogFragment.newInstance(shareType,0,bitmapQR, userId)
                        fragment.show(mContext.supportFragmentManager, HaibaoTipDialogFragment::class.java.name)
                        dismiss()
                    }
                }, object : Action1<Throwable>{
                    // On failure only a toast appears, and this dialog stays open.
                    override fun call(e: Throwable?) {
                        showToast(mContext, "海报生成错误")
                    }
                })
    }

    override fun onStart() {
        super.onStart()
        // Every start of this dialog clears all sticky events.
        EventBusUtil.removeAllSticky()
        setDialogHeight(AppUtil.getDisplayH(),Gravity.CENTER,WindowManager.LayoutParams.MATCH_PARENT,R.style.TipAnimationDialog)
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()){

        }
    }

    override fun onPause() {
        super.onPause()
    }


    private fun initData() {

    }


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_zhuanfa_share
    }
}
