package melvator.hzy.app.mine

import android.os.Bundle
import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.view.LayoutBanner
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.util.isNoLoginToLogin

class UserInfoFragment : BaseFragment() {
    private val mListBanner: ArrayList<KindInfoBean> = ArrayList()
    private var widthBanner = 0
    internal var heightBanner = 0
    private var isHasDaichuli = 0 //是否有待处理

    private fun requestIsAllowTougao(info: DataInfoBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.isAllowTougao(),
            mContext,
            this,
            IsAllowTougaoObserver(this, info, mContext)
        )
    }

    private fun requestIsAllowCanyuYoayue(
        isFromSongli: Boolean,
        info: DataInfoBean,
        isFromZaixianyaoyue: Boolean,
        showCoinNum: Double = 0.0
    ) {
        // Returns without any request when isNoLoginToLogin reports false, so the observer never
        // runs in that case.
        if (!isNoLoginToLogin(mContext)) {
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext,
            this,
            IsAllowCanyuYoayueObserver(this, isFromSongli, info, showCoinNum, isFromZaixianyaoyue, mContext)
        )
    }

    private fun requestGetBindDuanshipinList() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.getBindDuanshipinList(objectId), mContext, this,
                object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<DataInfoBean>>) {
                // The common success handling runs before the null check, so it also happens when
                // data is null. The dialog is shown only for non-null data.
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoFragment, null, 1)
                val data = t.data
                if (data != null) {
                    val fragment = PingtaizhanghaoDialogFragment.newInstance(data)
                    val supportFragmentManager = mContext.supportFragmentManager
                    fragment.show(supportFragmentManager, PingtaizhanghaoDialogFragment::class.java.name)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
            }
        })
    }

    private fun initViewBannerData(list: List<KindInfoBean>, userInfo: PersonInfoBean) {
        // The mView lookups below are skipped until the root view is set up.
        if (!isInitRoot) {
            return
        }
        // The click listener reads mListBanner when clicked, so it always sees the latest list
        // passed here, not the one from the first call.
        mListBanner.clear()
        mListBanner.addAll(list)
        // The bottom margin is 88 dp when coming from HongNiang and 108 dp otherwise.
        viewSetLayoutParamsMarginFrame(
            mView.findViewById<LayoutBanner>(R.id.layout_banner).pointText as View,
            AppUtil.dp2px(12.0f),
            AppUtil.dp2px(12.0f),
            AppUtil.dp2px(12.0f),
            AppUtil.dp2px(if (isFromHongNiang()) 88.0f else 108.0f)
        )
        mView.findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(
            mContext,
            mListBanner,
            widthBanner,
            heightBanner,
            object : LayoutBanner.BannerClickListener {
                override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                    // The toast blocks the preview only when all five conditions hold: nothing is
                    // pending, not from Mingpianjia, the viewer is not this profile's user, the
                    // profile is private and the balance is under 200. Any one failing opens the
                    // preview.
                    if (0 == isHasDaichuli
                            && !isFromMingpianjia()
                            && getUserId(mContext) != objectId
                            && userInfo.isPrivate != 0
                            && getBanlance(mContext) < 200) {
                        mContext.showToast("对方为隐私用户")
                    } else {
                        val listImage = ArrayList<ImageBean>()
                        for ((index, it) in mListBanner.withIndex()) {
                            // The first and last banner items are loop copies and are skipped when there are several
                            if (mListBanner.size > 1 && (0 == index || mListBanner.size - 1 == index)) {
                                continue
                            }
                            listImage.add(getImageInfo(mContext, it.url, view))
                        }
                        // Maps a looped banner position to an index in listImage. Position 0 is
                        // the copy of the last real item and the final position is the copy of the
                        // first. With 3 real items (5 in mListBanner): 0→2, 4→0, 2→1. With a
                        // single item, 0→0.
                        val startPosition: Int
                        if (0 == position) {
                            startPosition = listImage.size - 1
                        } else if (mListBanner.size - 1 == position) {
                            startPosition = 0
                        } else {
                            startPosition = position - 1
                        }
                        LogUtil.show("=====点击position:$position=====实际position:$startPosition", "position")
                        mContext.startPreviewImageActivity(listImage, startPosition)
                    }
                }
            },
            true,
            0,
            true,
            true,
            true,
            !isFromHongNiang(),
            false,
            false,
            false,
            objectId != 0 && getUserId(mContext) == objectId,
            if (isFromMingpianjia() || 0 != isHasDaichuli) null else userInfo
        )
    }

    internal var objectId = 0

    internal fun requestVodZhidingTip(info: DataInfoBean, infoId: Int, isTop: Int) {
        // A non-zero isTop sends type 1, but only after the confirm dialog. A zero isTop sends
        // type 0 at once with no dialog.
        val type = if (0 != isTop) 1 else 0
        if (0 != isTop) {
            val fragment = AppTipDialogFragment.newInstance("确定取消置顶吗？")
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestVodZhiding(info, infoId, type)
                }
            }
            val supportFragmentManager = mContext.supportFragmentManager
            fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else requestVodZhiding(info, infoId, type)
    }

    private fun requestVodZhiding(info: DataInfoBean, infoId: Int, type: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.vodZhiding(infoId, type), mContext, this,
                object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                requestRefreshVodList(t.msg)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
            }
        })
    }

    internal fun requestVodDelete(infoId: Int, position: Int) {
        val fragment = AppTipDialogFragment.newInstance("确定删除视频吗？")
        // The delete request is left to the dismiss listener, so nothing is sent until the dialog
        // is confirmed.
        fragment.mOnDismissListener = VodDeleteDismissListener(this@UserInfoFragment, infoId, position)
        val supportFragmentManager = mContext.supportFragmentManager
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestQiugengxin() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.qiugengxin(objectId), mContext, this,
                object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoFragment, null, 1)
                mContext.showToastCenterText(t.msg)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
            }
        })
    }

    companion object {
        fun newInstance(objectId: Int, entryType: Int): UserInfoFragment {
            val fragment = UserInfoFragment()
            val bundle = Bundle()
            // These argument keys must match the names read back when the fragment restores
            // objectId and entryType.
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
