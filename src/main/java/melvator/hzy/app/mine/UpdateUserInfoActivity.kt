/*
 * Runs a profile-completion screen: the user picks, crops and uploads an avatar image, and sees
 * whether three tasks are finished. initView wires the click handlers and calls initData, whose
 * requestData response feeds initViewData. Returning to the screen later refetches with
 * isFromOnResume=true, which refreshes only the status texts and keeps the locally held headIcon.
 * Picking an avatar runs a permission request, then PictureSelector, then onActivityResult with
 * code 188, then uploadPhoto. A local file goes to OSS first, and its returned file name replaces
 * headIcon before requestUpdateData submits it and posts an UpdateUserInfoEvent.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.publish.FabuActivity
import melvator.hzy.app.util.isNoLoginToLogin

class UpdateUserInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity only when isNoLoginToLogin returns true; otherwise nothing is
         * launched from here.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, UpdateUserInfoActivity::class.java))
            }
        }
    }

    /**
     * Copied from every successful fetch; a value of 2 or more makes tapping the avatar show a
     * toast instead of opening the picker.
     */
    private var updHeadCount = 0
    /**
     * Lets the first onResume skip a fetch, because initView already loads the data through
     * initData with the empty-layout loading view.
     */
    private var isFirstResume = true
    /**
     * Holds a server URL, a local picked-file path or an OSS file name after upload; empty means
     * no avatar, which the confirm button rejects.
     */
    private var headIcon = ""

    override fun getLayoutId(): Int = R.layout.mine_activity_userinfo_update

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Later resumes, for example after returning from UpdateInfoActivity or FabuActivity,
        // refetch status without resetting the avatar.
        if (!isFirstResume) {
            requestData(true)
        }
        isFirstResume = false
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("资料完善")
        initClickPhoto()
        findViewById<TextViewApp>(R.id.shili_photo_tip_text).setOnClickListener {
            if(AppUtil.isFastClick()) {return@setOnClickListener}
            ShiliPhotoTipDialogFragment.newInstance().show(supportFragmentManager, ShiliPhotoTipDialogFragment::class.java.name)
        }
        findViewById<LinearLayout>(R.id.wanshanziliao_layout).setOnClickListener {
            if(AppUtil.isFastClick()) {return@setOnClickListener}
            UpdateInfoActivity.newInstance(mContext, 0, 1)
        }
        findViewById<LinearLayout>(R.id.fabuyaoyue_layout).setOnClickListener {
            if(AppUtil.isFastClick()) {return@setOnClickListener}
            FabuActivity.newInstance(mContext)
        }
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if(AppUtil.isFastClick()) {return@setOnClickListener}
            // An empty headIcon stops here; otherwise uploadPhoto decides whether an OSS upload is
            // needed before submitting.
            if(headIcon.isEmpty()) {
                showToast("请上传防伪头像")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            uploadPhoto(headIcon)
        }
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Same as retry: shows the loading view, then does a full fetch with isFromOnResume=false, so
     * headIcon is reloaded from the server.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * A full load replaces headIcon and redraws the avatar, using the add-image background when it
     * is empty; a resume refresh leaves both untouched. Each status flag treats 0 as unfinished
     * and any other value as finished. For example, hasSingleInfo=0 shows the unfinished text plus
     * a prompt, while 1 shows the finished text and blanks the prompt.
     */
    fun initViewData(info: DataInfoBean, isFromOnResume: Boolean) {
        updHeadCount = info.updHeadCount
        if (!isFromOnResume) {
            headIcon = info.headIcon ?: ""
            if(headIcon.isEmpty()) {
                findViewById<ImageView>(R.id.header_icon).setBackgroundResource(R.drawable.add_img_bg)
            } else {
                findViewById<ImageView>(R.id.header_icon).setBackgroundResource(0)
                findViewById<ImageView>(R.id.header_icon).setImageURLRound(headIcon, AppUtil.dp2px(12F))
            }
        }
        findViewById<TextViewApp>(R.id.shangchuan_touxiang_tip_text).text = if(info.hasHeadIcon == 0) "(未完成)" else "(已完成)"
        findViewById<TextViewApp>(R.id.wanshanziliao_tip_text).text = if(info.hasSingleInfo == 0) "(未完成)" else "(已完成)"
        findViewById<TextViewApp>(R.id.wanshan_ziliao_tip_text).text = if(info.hasSingleInfo == 0) "去完善" else ""
        findViewById<TextViewApp>(R.id.fabuyaoyue_tip_text).text = if(info.hasIssueInvitation == 0) "(未完成)" else "(已完成)"
        findViewById<TextViewApp>(R.id.yaoyue_qufabu_tip_text).text = if(info.hasIssueInvitation == 0) "去发布" else ""
    }

    /**
     * The common next/error helpers run before the data is applied; a response with null data
     * leaves every view unchanged.
     */
    private fun requestData(isFromOnResume: Boolean = false) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().isAllowTougao(), mContext, this, object :
            HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null)
                t.data?.let {
                    initViewData(it, isFromOnResume)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null)
            }
        })
    }

    /**
     * Submits whatever headIcon holds at call time. On success it posts UpdateUserInfoEvent and
     * refetches with isFromOnResume=true, so the avatar view keeps the image just chosen.
     */
    private fun requestUpdateData() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfo(getUserId(mContext), headIcon
        ), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null, 1)
                mContext.showToastCenterText(t.msg)
                val event = UpdateUserInfoEvent()
                EventBusUtil.post(event)
                requestData(true)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null, 1)
            }
        })
    }

    private fun initClickPhoto() {
        findViewById<ImageView>(R.id.header_icon).setOnClickListener {
            if(AppUtil.isFastClick()) {return@setOnClickListener}
            // For example, updHeadCount 1 opens the picker with request code 188, while 2 only
            // shows a toast.
            if(updHeadCount >= 2) {
                mContext.showToast("防伪头像只可修改一次")
            }else {
                initPictureSelector(188)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, with null data or a result other than RESULT_OK, does nothing, so
        // headIcon keeps its previous value.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                val localMediaList = PictureSelector.obtainMultipleResult(data)
                // Only entries whose MIME type contains "image" (ignoring case) are used. The
                // cropped path is preferred when isCut, and each such entry is shown and uploaded
                // at once.
                localMediaList.forEach {
                    val pictureType = it.pictureType
                    if (pictureType.contains("image", true)) {
                        val path = if(it.isCut) it.cutPath else it.path
                        headIcon = path
                        findViewById<ImageView>(R.id.header_icon).setBackgroundResource(0)
                        findViewById<ImageView>(R.id.header_icon).setImageURLRound(headIcon, AppUtil.dp2px(12F))
                        uploadPhoto(headIcon)
                    }
                }
            }
        }
    }

    /**
     * The gallery opens only after both storage permissions are granted, with camera, crop and
     * free-style crop on and compression off. Results arrive in onActivityResult under the given
     * request code.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .selectionMode(1)
                    .previewImage(true)
                    .imageSpanCount(3)
                    .isCamera(true)
                    .isGif(false)
                    .isZoomAnim(true)
                    .enableCrop(true)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .compress(false)
                    .synOrAsy(true)
                    .minimumCompressSize(100)
                    .forResult(requestCode)
            }

            // Both denial paths show the same permission dialog; the picker is not opened.
            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext,
                    getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext,
                    getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Shows the loading dialog first. An empty value, or one starting with "http" in any case, is
     * submitted directly; any other value is treated as a local path and uploaded to OSS under
     * Constant.DIR_IMG.
     */
    private fun uploadPhoto(imageUrl: String) {
        showDialogLoading(true)
        if(imageUrl.isEmpty()) {
            requestUpdateData()
        }else {
            if(imageUrl.startsWith("http", true)) {
                requestUpdateData()
            }else {
                // Local file: upload to OSS first, then submit the returned file name
                OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    // Progress is only logged; no progress UI is updated.
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                    }

                    // headIcon is replaced by the OSS file name, so the server receives that name
                    // and not the local path.
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                        headIcon = fileName
                        requestUpdateData()
                    }

                    // Hides the loading dialog and leaves headIcon as the local path, so pressing
                    // confirm starts the OSS upload again.
                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                        showDialogLoading(false)
                        showToast("上传图片失败")
                    }
                })
            }
        }
    }

}
