/*
 * Runs real-name verification in three steps. A confirm tap checks that the trimmed name and ID
 * number are non-empty and then asks the server for a certifyId. A non-empty certifyId starts the
 * face-scan SDK. A passing scan sends the same certifyId back to the server for the result. On
 * server success it shows the server message, posts refresh events for both profile editors and
 * finishes the host activity. Any empty certifyId or failed scan ends with a "认证失败" toast and no
 * further request.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder

import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * 实名认证：填写真实姓名和身份证号，向服务端取认证号（certifyId）后刷脸，刷脸通过再向服务端确认结果
 */
class UploadInfoFragment : BaseFragment() {

    companion object {
        fun newInstance(): UploadInfoFragment {
            return UploadInfoFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_upload_info

    /**
     * root_layout hosts the empty and loading states that the common response handlers toggle.
     */
    override fun getEmptyLayout(): View? = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // initRootLayout runs after super.onCreateView, so mView returned below is the prepared
        // root.
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Blocks rapid repeat taps that would start overlapping verification flows.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            val name = mView.findViewById<EditTextApp>(R.id.zhenshi_xingming_edit).text.toString().trim()
            // Trimming makes whitespace-only input count as empty; the name is checked before the
            // ID number, so only the first missing field is reported.
            if (name.isEmpty()) {
                showToast(getMContext(), "请输入真实姓名")
                return@setOnClickListener
            }
            val cardNo = mView.findViewById<EditTextApp>(R.id.shenfenzheng_edit).text.toString().trim()
            if (cardNo.isEmpty()) {
                showToast(getMContext(), "请输入身份证号")
                return@setOnClickListener
            }
            // The keyboard is hidden before the loading dialog and the face-scan screen appear.
            AppUtil.hideInput(getMContext())
            requestCertifyId(name, cardNo)
        }
    }

    override fun initData() {
    }

    private fun requestCertifyId(name: String, cardNo: String) {
        // The loading dialog is expected to be closed by the common success or error handler.
        getMContext().showDialogLoading(true)
        // The SDK's device meta info goes with the name and ID number, so the server can issue a
        // certifyId for this device.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.getRenlianshibieToken(name, cardNo, ZIMFacade.getMetaInfos(getMContext())),
            getMContext(),
            this,
            object : HttpObserver<CardInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<CardInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@UploadInfoFragment, null, 1)
                    // Both a null payload and a null certifyId collapse to "", which goes to the
                    // failure toast instead of starting the scan.
                    val certifyId = t.data?.certifyId ?: ""
                    if (certifyId.isEmpty()) {
                        showToast(getMContext(), "认证失败")
                    } else {
                        startVerify(certifyId)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@UploadInfoFragment, errorInfo, null, 1)
                }
            })
    }

    //刷脸，通过后再由服务端确认
    private fun startVerify(certifyId: String) {
        // Only CODE_PASSED leads to the server check; every other response code ends the flow with
        // a toast, so the server is never asked about a failed scan.
        ZIMFacadeBuilder.create(getMContext()).verify(certifyId, true) { response ->
            if (response.code == ZIMFacade.CODE_PASSED) {
                requestResult(certifyId)
            } else {
                showToast(getMContext(), "认证失败")
            }
            true
        }
    }

    private fun requestResult(certifyId: String) {
        // The second request shows its own loading dialog, since the first one was closed when the
        // certifyId arrived.
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.getRenlianResult(certifyId),
            getMContext(),
            this,
            object : HttpObserver<CardInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<CardInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@UploadInfoFragment, null, 1)
                    // The server's message is shown whatever it says, since this handler runs for
                    // any response the request layer treats as success.
                    showToastCenterText(getMContext(), t.msg)
                    // Both profile editors show the new real-name state.
                    EventBusUtil.post(UpdateInfoFragment.RefreshDanshenInfoEvent())
                    EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())
                    // Finishes the host activity rather than only removing this fragment.
                    getMContext().finish()
                }

                // The host stays open on failure, so the user can correct the input and tap
                // confirm again.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@UploadInfoFragment, errorInfo, null, 1)
                }
            })
    }
}
