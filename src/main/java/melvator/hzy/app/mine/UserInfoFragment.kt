package melvator.hzy.app.mine

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.LayoutBanner
import java.util.ArrayList

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * User profile screen whose layout, dialogs and lists depend on entryType. One fragment serves
 * user details, matchmaker pages and gift handling.
 */
class UserInfoFragment : BaseFragment() {

    private var entryType = 0

    /**
     * Entry type values are not in declaration order: 1 and 10 are gift handling and 11 is the
     * matchmaker card-holder case. Check for clashes before adding a value.
     */
    companion object {
        /*入口类型**********************************************************************************/
        //用户详情
        const val ENTRY_TYPE_FROM_USER_INFO = 0
        //主页_用户详情
        const val ENTRY_TYPE_FROM_MAIN_USER_INFO = 2
        //主页_和娘使者详情
        const val ENTRY_TYPE_FROM_MAIN_HONGNIANG = 3
        //和娘使者页
        const val ENTRY_TYPE_FROM_HONGNIANG = 4
        //用户详情_点击
        const val ENTRY_TYPE_FROM_USER_INFO_FROM_CLICK = 5
        //和娘使者页_点击
        const val ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK = 6
        //和娘使者页_推荐
        const val ENTRY_TYPE_FROM_HONGNIANG_FROM_TUIJIAN = 7
        //用户详情_处理投稿
        const val ENTRY_TYPE_FROM_USER_INFO_CHULI_TOUGAO = 8
        //用户详情_名片夹
        const val ENTRY_TYPE_FROM_USER_INFO_MINGPIANJIA = 9
        //礼物处理
        const val ENTRY_TYPE_FROM_LIWU_CHULI = 1
        //和娘使者_点击_名片夹
        const val ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA = 11
        //礼物处理_邀约
        const val ENTRY_TYPE_FROM_LIWU_CHULI_YAOYUE = 10


        /**
         * Both values go into the arguments bundle, so they are still there when the system
         * recreates the fragment.
         */
        fun newInstance(objectId: Int, entryType: Int): UserInfoFragment {
            val fragment = UserInfoFragment()
            val b = Bundle().apply {
                putInt("objectId", objectId)
                putInt("entryType", entryType)
            }
            fragment.arguments = b
            return fragment
        }
    }

    internal var objectId = 0
    internal var userInfo: PersonInfoBean? = null
    internal var giftInfo: DataInfoBean? = null

    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    private var mAdapterHn: BaseRecyclerAdapter<DataInfoBean>? = null

    /*功能**************************************************************************************/

    private fun isFromMingpianjia(): Boolean {
        // Value 11 also counts as a click entry and a matchmaker entry, so all three checks return
        // true for it.
        return entryType == ENTRY_TYPE_FROM_USER_INFO_MINGPIANJIA || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA
    }

    private fun isFromChuliTougao(): Boolean {
        return entryType == ENTRY_TYPE_FROM_USER_INFO_CHULI_TOUGAO
    }

    private fun isFromLiwuChuli(): Boolean {
        return entryType == ENTRY_TYPE_FROM_LIWU_CHULI
    }

    private fun isFromLiwuChuliYaoyue(): Boolean {
        return ENTRY_TYPE_FROM_LIWU_CHULI_YAOYUE == entryType
    }

    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_FROM_MAIN_USER_INFO || entryType == ENTRY_TYPE_FROM_MAIN_HONGNIANG
    }

    internal fun isFromHongNiang(): Boolean {
        // Covers every matchmaker variant, including the main-page one (3) and the card-holder
        // click (11).
        return entryType == ENTRY_TYPE_FROM_HONGNIANG || entryType == ENTRY_TYPE_FROM_MAIN_HONGNIANG
                || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_TUIJIAN ||
                entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA
    }

    private fun isFromHongniangTuijian(): Boolean {
        return entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_TUIJIAN
    }

    private fun isFromLastActClick(): Boolean {
        return entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK || entryType == ENTRY_TYPE_FROM_USER_INFO_FROM_CLICK
                || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            // Read before super.onCreate so entryType and objectId are set before any base-class
            // setup. Without arguments both stay 0, which means the plain user-detail entry.
            entryType = getInt("entryType")
            objectId = getInt("objectId")
        }
        super.onCreate(savedInstanceState)
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //首次初始化方法
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /*倒计时***********************************************************************************/
    private var timerUtilCountTimeLiwu: TimerUtil? = null
    private var timerUtilCountTimefenyong: TimerUtil? = null
    private val requestCountTimeDelayDurationLiwu = 1000L//默认延时
    private val requestCountTimeDurationLiwu = 1000L//默认间隔时间
    private var totalTimeDurationLiwu = 0L
    /**
     * The duration is in seconds: 24 × 60 × 60 = 86400.
     */
    internal val timeTotalLiwu = 24 * 60 * 60//总时长
    private val requestCountTimeDelayDurationfenyong = 1000L//默认延时
    private val requestCountTimeDurationfenyong = 1000L//默认间隔时间
    private var totalTimeDurationfenyong = 0L
    private var timerUtilCountTime: TimerUtil? = null
    private val requestCountTimeDelayDuration = 1000L//默认延时
    private val requestCountTimeDuration = 1000L//默认间隔时间
    internal var heightBanner = 0
    internal var topHeight = 0
    internal var isDefaultTop = true
    private var isFirstResume = true

    private var widthBanner = 0
    private var width = 0

    private var isOpenWxCodeDialog = false
    /*微信邀请码Dialog***************************************************************************/
    private var url = ""
    private var bitmapQR: Bitmap? = null
    private var joinSolicitation: DataInfoBean? = null
    private var isHasDaichuli = 0
    private var isBeipingbi = 0

    /*列表数据**********************************************************************************/
    //轮播
    private val mListBanner = ArrayList<KindInfoBean>()

    internal val mList = ArrayList<DataInfoBean>()

    private val mListHn = ArrayList<DataInfoBean>()

    internal var joinInvitationInfo: DataInfoBean? = null


    /*展示或关闭时**********************************************************/
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The framework can call this before the view exists, and nothing below may touch mView
        // then.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                //首次初始化方法
                initRootLayout()
            } else {
                if (!isInitRoot()) {
                    return
                }
                // The banner's auto-scroll runs only while the page is visible. It is restarted
                // here and cancelled when the page is hidden.
                mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
            }
            if (isFromMain()) {
                AppUtil.setFullScreenImmersion(mContext.immersionBar(), mContext, true, true, R.color.white, false)
            }
            // The privacy prompt needs loaded data, no pending item, a non-card-holder entry,
            // another user's profile, a private flag and a balance under 200. A balance of 199
            // shows it and 200 does not.
            if (userInfo != null && isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && userInfo?.isPrivate != 0 && getBanlance(mContext) < 200) {
                val tipDialog = AppTipDialogFragment.newInstance("对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料", "",
                        R.color.gray_3, true, true, "去充值", "取消", R.color.white, R.color.gray_6,
                        R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 0, 17)
                tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Confirming sends the user to the coin purchase screen.
                        GoumaiJinbiActivity.newInstance(mContext)
                    }
                }
                // The dialog is tagged with its class name in the fragment manager.
                tipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        } else {
            if (!isInitRoot()) {
                return
            }
            mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        }
    }


    /**
     * Delivered on the main thread because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: HideGuideTipEvent) {
        // The event can arrive before the root layout exists, so it is ignored until then.
        if (!isInitRoot()) {
            return
        }
        hideGuideTipLayout()
    }

    private fun hideGuideTipLayout() {
        mView.findViewById<View>(R.id.guide_tip_view).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.guide_tip_layout).visibility = View.GONE
    }

    /**
     * Carries no data. Posting it hides the guide tip on every subscribed instance.
     */
    class HideGuideTipEvent

}
