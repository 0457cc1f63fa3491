/*
 * The photos live in list and are shown by PhotoAdapter as square cells, with an add cell at the
 * end while there is room. initData should run first: it fixes maxNum, requestCode, the picker
 * flags and the cell size, and sets the adapter. The add cell opens the gallery, and the page
 * passes the result to setData. Every change ends in refresh, which redraws the grid and the count
 * label. requestUploadPhoto uploads the local photos one by one, then posts the done event.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.PhotoListBean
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
 * Photo grid of up to maxNum photos with an add cell that opens the gallery for requestCode; the
 * page hands the picked photos back through setData. requestUploadPhoto sends the local photos to
 * OSS, then posts a PhotoSelectEvent tagged with the page's hashCode and requestCode.
 */
class LayoutPhotoSelect @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)
    /**
     * Holds uploaded addresses and local file paths alike; isUploaded tells them apart.
     */
    private val list = ArrayList<PhotoListBean>()
    private var maxNum = 0
    private var requestCode = 0
    private var tipText: TextViewApp? = null
    private var itemSize = 0
    private var addImgRes = 0
    private var fragment: Fragment? = null
    private var isNoEdit = false
    private var isEnableCrop = false
    /**
     * Indexed in the order initData stores them and openGallery reads them: 0 camera, 1 gif, 2
     * zoom animation, 3 compress, 4 preview.
     */
    private var pickerFlags = BooleanArray(5)

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setEnableCrop(isEnableCrop: Boolean) {
        this.isEnableCrop = isEnableCrop
    }

    /**
     * width is the grid's width and spanCount its columns. The flags set the gallery: camera, gif,
     * zoom animation, compression and preview.
     */
    fun initData(
        mContext: BaseActivity, maxNum: Int, requestCode: Int, tipText: TextViewApp?, width: Int, spanCount: Int,
        addImgRes: Int, fragment: Fragment? = null, isCamera: Boolean = false, isGif: Boolean = false,
        isZoomAnim: Boolean = false, isCompress: Boolean = false, isPreview: Boolean = false
    ) {
        this.maxNum = maxNum
        this.requestCode = requestCode
        this.tipText = tipText
        this.addImgRes = addImgRes
        this.fragment = fragment
        pickerFlags = booleanArrayOf(isCamera, isGif, isZoomAnim, isCompress, isPreview)
        // Subtracts the 12 dp padding on each side before dividing: a 1080 px width, with 24 dp at
        // 72 px, gives 4 columns of 252 px cells.
        itemSize = (width - AppUtil.dp2px(24f)) / spanCount
        recyclerView.setPadding(AppUtil.dp2px(12f), 0, AppUtil.dp2px(12f), 0)
        recyclerView.layoutManager = GridLayoutManager(mContext, spanCount)
        recyclerView.adapter = PhotoAdapter(mContext)
        refresh()
    }

    /**
     * Adds the photos after those already shown, up to maxNum; isClear empties the grid first.
     * isNoEdit hides the add cell and the delete buttons.
     */
    fun setData(
        mContext: BaseActivity, photos: ArrayList<PhotoListBean>, tipText: TextViewApp?, isClear: Boolean = false,
        fragment: Fragment? = null, isNoEdit: Boolean = false
    ) {
        if (isClear) list.clear()
        // Takes only what still fits: with maxNum 9 and 7 shown, only the first 2 of 5 given
        // photos are kept; a full grid takes none.
        photos.take(maxOf(0, maxNum - list.size)).forEach { list.add(it) }
        if (tipText != null) this.tipText = tipText
        if (fragment != null) this.fragment = fragment
        this.isNoEdit = isNoEdit
        // Creates the adapter if initData has not, so the grid can still draw; maxNum is then
        // still 0, so no photos are added.
        if (recyclerView.adapter == null) recyclerView.adapter = PhotoAdapter(mContext)
        refresh()
    }

    fun getCurrentRealImgListSize(): Int = list.size

    /** The uploaded photos' addresses, comma separated. */
    fun getPhoto(): String = list.map { it.photoPath }.filter { isUploaded(it) }.joinToString(",")

    /** Every photo shown, uploaded or still local, comma separated. */
    fun getPhotoTipStr(): String = list.joinToString(",") { it.photoPath }

    fun requestUploadPhoto(mContext: BaseActivity, fragment: Fragment? = null) {
        // Uploads only the first local photo; its success callback calls this method again, so
        // photos go up one at a time until none is local.
        val photo = list.firstOrNull { !isUploaded(it.photoPath) }
        if (photo == null) {
            EventBusUtil.post(PhotoSelectEvent().also {
                // Tagged with the hash of the fragment, or of the activity when no fragment is
                // given, so the page can match the event to itself; requestCode tells grids on one
                // page apart.
                it.eventType = (fragment ?: mContext).hashCode().toString()
                it.requestCode = requestCode
            })
            return
        }
        OSSUploadUtil.uploadOss(mContext, photo.photoPath, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onSuccess(fileName: String, filePath: String) {
                // Stores the returned name in place of the local path before the next pass.
                photo.photoPath = fileName
                requestUploadPhoto(mContext, fragment)
            }

            override fun onFail() {
                // A failure ends the chain: the loading dialog is hidden, a toast is shown, and no
                // event is posted.
                mContext.showDialogLoading(false)
                mContext.showToast("上传图片失败")
            }

            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}
        })
    }

    private fun isUploaded(path: String?) = path != null && path.startsWith("http", true)

    private fun refresh() {
        recyclerView.adapter?.notifyDataSetChanged()
        // The label reads shown/limit, for example "3/9".
        tipText?.text = "${list.size}/$maxNum"
    }

    private fun openGallery(mContext: BaseActivity) {
        // Read once into a local so the null check and the create call see the same value.
        val owner = fragment
        (if (owner != null) PictureSelector.create(owner) else PictureSelector.create(mContext))
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(if (maxNum - list.size > 1) 2 else 1)
            .isCamera(pickerFlags[0])
            .isGif(pickerFlags[1])
            .isZoomAnim(pickerFlags[2])
            .compress(pickerFlags[3])
            .previewImage(pickerFlags[4])
            .enableCrop(isEnableCrop)
            .forResult(requestCode)
    }

    private inner class PhotoAdapter(val mContext: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private fun hasAddCell() = !isNoEdit && list.size < maxNum

        /**
         * Three photos with maxNum 9 give 4 cells, the last being the add cell; a full list of 9
         * gives 9 cells.
         */
        override fun getItemCount() = list.size + if (hasAddCell()) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_photo_select, parent, false)
            // Each cell is a square of the size computed in initData.
            view.layoutParams.width = itemSize
            view.layoutParams.height = itemSize
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView.findViewById<ImageView>(R.id.photo_select_img)
            val delete = holder.itemView.findViewById<ImageView>(R.id.photo_select_delete_img)
            // Only the add cell can sit at position list.size, one past the last photo.
            if (position == list.size) {
                image.setImageResource(addImgRes)
                delete.visibility = View.GONE
                holder.itemView.setOnClickListener { openGallery(mContext) }
                return
            }
            image.setImageURLRound(list[position].photoPath, AppUtil.dp2px(4f))
            delete.visibility = if (isNoEdit) View.GONE else View.VISIBLE
            delete.setOnClickListener {
                // Reads the position at click time rather than the one bound, and checks its
                // range, so a tap on a moved or stale cell cannot remove the wrong photo.
                val index = holder.bindingAdapterPosition
                if (index in list.indices) {
                    list.removeAt(index)
                    refresh()
                }
            }
            // Clears any add-cell click listener left on a recycled view.
            holder.itemView.setOnClickListener(null)
        }
    }
}
