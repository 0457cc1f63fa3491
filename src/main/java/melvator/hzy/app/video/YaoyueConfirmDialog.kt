/*
 * Shows a centred dialog for one pending invitation or gift. newInstance puts the object id, the
 * type and an optional text into the arguments, and onCreate reads them back. initView picks the
 * title and the text by type. Either button calls answer, which hands the id and the chosen status
 * to the parent TxVideoPlayFragment and then closes the dialog.
 */
package melvator.hzy.app.video

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getYaoyueliwuChuliTipHint
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * Accept or refuse a pending invitation (type 0) or gift (type 1) shown on the video page. The
 * answer goes to the TxVideoPlayFragment that shows this dialog: 1 accepts, 2 refuses.
 */
class YaoyueConfirmDialog : BaseDialogFragment() {

    companion object {
        const val TYPE_YAOYUE = 0
        const val TYPE_LIWU = 1

        fun newInstance(objectId: String, type: Int, content: String): YaoyueConfirmDialog {
            val dialog = YaoyueConfirmDialog()
            val bundle = Bundle()
            bundle.putString("objectId", objectId)
            bundle.putInt("type", type)
            bundle.putString("content", content)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * These defaults hold when the dialog has no arguments: id "0" and the invitation type.
     */
    private var objectId = "0"
    private var type = TYPE_YAOYUE
    private var content = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            objectId = getString("objectId") ?: "0"
            type = getInt("type")
            content = getString("content") ?: ""
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.video_dialog_yaoyue_confirm
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun onStart() {
        super.onStart()
        // The width is four fifths of the screen width, and the height wraps the content.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, AppUtil.displayW * 4 / 5, 0)
    }

    override fun initView(mView: View) {
        val isLiwu = type == TYPE_LIWU
        mView.findViewById<TextViewApp>(R.id.yaoyue_confirm_title_text).text =
            getString(if (isLiwu) R.string.video_liwu_chuli_title_str else R.string.video_yaoyue_chuli_title_str)
        // Empty content falls back to the fixed text for the type.
        mView.findViewById<TextViewApp>(R.id.yaoyue_confirm_content_text).text = content.ifEmpty {
            getString(if (isLiwu) R.string.video_liwu_chuli_content_str else R.string.video_yaoyue_chuli_content_str)
        }
        mView.findViewById<TextViewApp>(R.id.yaoyue_confirm_tongyi_text).setOnClickListener { answer(1) }
        mView.findViewById<TextViewApp>(R.id.yaoyue_confirm_jujue_text).setOnClickListener { answer(2) }
    }

    private fun answer(status: Int) {
        // When AppUtil.isFastClick reports true, the tap is ignored and the dialog stays open.
        if (AppUtil.isFastClick()) return
        // Nothing is sent unless the dialog was shown as a child of TxVideoPlayFragment. The id
        // must be numeric, because toInt throws NumberFormatException otherwise.
        val fragment = parentFragment as? TxVideoPlayFragment ?: return
        // A refusal also blocks the sender unless the user turned that prompt off
        fragment.requestChuliYaoyueLiwu(objectId.toInt(), status, status == 2 && !getYaoyueliwuChuliTipHint(fragment.mContext))
        dismiss()
    }
}
