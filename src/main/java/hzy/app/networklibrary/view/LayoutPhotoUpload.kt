/*
 * paths holds the two slots, front at 0 and back at 1. An empty string means no photo, an http
 * address an uploaded one, and anything else a local file. setData updates paths and redraws both
 * slots. initData stores the placeholders and request codes and wires the taps. requestUploadPhoto
 * works through paths via upload callbacks until no local file is left.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

/**
 * Two photo slots, the front and the back of a document. Tapping a slot opens the gallery for one
 * image under that slot's request code; the page hands the pick back through setData.
 * requestUploadPhoto sends the local photos to OSS, then posts a PhotoSelectEvent tagged with the
 * page's hashCode and the front slot's request code.
 */
class LayoutPhotoUpload @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val renxiangmianTipText: TextView
    val guohuimianTipText: TextView
    private val justImg: ImageView
    private val backImg: ImageView
    private var justRes = 0
    private var backRes = 0
    /**
     * Kept because the done event carries it; the back slot's code is used only when opening the
     * gallery.
     */
    private var requestCodeJust = 1
    private val paths = arrayOf("", "")

    init {
        LayoutInflater.from(context).inflate(R.layout.view_layout_photo_upload, this)
        renxiangmianTipText = findViewById(R.id.photo_upload_just_tip_text)
        guohuimianTipText = findViewById(R.id.photo_upload_back_tip_text)
        justImg = findViewById(R.id.photo_upload_just_img)
        backImg = findViewById(R.id.photo_upload_back_img)
    }

    fun initData(
        mContext: BaseActivity, justRes: Int, backRes: Int, fragment: Fragment,
        requestCodeJust: Int = 1, requestCodeBack: Int = 2
    ) {
        this.justRes = justRes
        this.backRes = backRes
        this.requestCodeJust = requestCodeJust
        // Each slot opens the gallery under its own code, so the page can tell which slot a result
        // belongs to.
        justImg.setOnClickListener { openGallery(fragment, requestCodeJust) }
        backImg.setOnClickListener { openGallery(fragment, requestCodeBack) }
        // Redraws with whatever paths already hold, so the placeholders appear before any photo is
        // set.
        setData(paths[0], paths[1])
    }

    fun setData(justPath: String, backPath: String) {
        paths[0] = justPath
        paths[1] = backPath
        show(justImg, justPath, justRes)
        show(backImg, backPath, backRes)
    }

    fun requestUploadPhoto(mContext: BaseActivity, fragment: Fragment) {
        // Skips empty and uploaded slots: with "" and "/sdcard/a.jpg" the back slot, index 1, is
        // uploaded first.
        val index = paths.indexOfFirst { it.isNotEmpty() && !it.startsWith("http", true) }
        if (index < 0) {
            EventBusUtil.post(PhotoSelectEvent().also {
                // Tagged with the fragment's hash so the page can pick out its own event.
                it.eventType = fragment.hashCode().toString()
                it.requestCode = requestCodeJust
            })
            return
        }
        OSSUploadUtil.uploadOss(mContext, paths[index], Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onSuccess(fileName: String, filePath: String) {
                // Stores the returned name in that slot and runs the next pass.
                paths[index] = fileName
                requestUploadPhoto(mContext, fragment)
            }

            override fun onFail() {
                // A failure ends the chain with the loading dialog hidden and a toast shown; no
                // event is posted.
                mContext.showDialogLoading(false)
                mContext.showToast("上传图片失败")
            }

            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}
        })
    }

    private fun show(image: ImageView, path: String, emptyRes: Int) {
        // An empty path shows the placeholder resource; any other path is loaded with 4 dp rounded
        // corners.
        if (path.isEmpty()) image.setImageResource(emptyRes) else image.setImageURLRound(path, AppUtil.dp2px(4f))
    }

    private fun openGallery(fragment: Fragment, requestCode: Int) {
        // Single-choice mode: one image per slot.
        PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()).selectionMode(1).forResult(requestCode)
    }
}
