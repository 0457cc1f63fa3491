package melvator.hzy.app.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.amap.api.maps.model.LatLng
import hyz.app.gaodemaplibrary.MapNaviUtils
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeRangeHour
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getRuqunTipHint
import hzy.app.networklibrary.util.getIsHasTuijianren
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getSingeInfoStatus
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.FormatTimeUtil
import java.text.DecimalFormat
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.XieyiActivity
import melvator.hzy.app.tougao.FabuTougaoActivity

class UserInfoFragment : BaseFragment() {

    private var objectId: Int = 0
    private var joinSolicitation: DataInfoBean? = null
    private var joinInvitationInfo: DataInfoBean? = null
    private var giftInfo: DataInfoBean? = null
    /**
     * Pending item: 1 submission, 2 invitation, 3 gift, 0 none.
     */
    private var isHasDaichuli: Int = 0
    private var isOpenWxCodeDialog: Boolean = false
    private var isBeipingbi: Int = 0
    private var totalTimeDurationLiwu: Long = 0
    private var totalTimeDurationfenyong: Long = 0
    private var userInfo: PersonInfoBean? = null
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterHn: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()
    private val mListHn = ArrayList<DataInfoBean>()

    companion object {
        fun newInstance(objectId: Int, entryType: Int): UserInfoFragment {
            val fragment = UserInfoFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 初始化页面数据
     */
    @SuppressLint("SetTextI18n")
    fun initViewData(info: PersonInfoBean, isShowPingbiTipStr: Boolean) {

        // The QR code is generated only outside the matchmaker view.
        if (!isFromHongNiang()) {
            setBitmapQR() //生成二维码
        }

        // The condition reduces to: objectId is non-zero and is not the current user. The
        // request-update button is never shown on the user's own profile.
        mView.qiugengxin_text.visibility = if (objectId != 0 && (objectId == 0 || getUserId(mContext) != objectId)) View.VISIBLE else View.GONE //是否显示求更新
        mView.qiugengxin_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every click listener here returns early on a fast click, so a double tap does
                // not open two pages or send two requests.
                if (AppUtil.isFastClick()) {
                    return
                }
                requestQiugengxin()
            }

        })
        mView.id_text_mine.text = getString(R.string.id_format_str, info.username)
        mView.id_text_mine.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(mContext, info.username, "已复制用户ID")
            }

        })

        mView.id_text_mine_hn.text = getString(R.string.id_format_str, info.username)
        mView.id_text_mine_hn.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(mContext, info.username, "已复制用户ID")
            }

        })
        // userInfo is set from the non-null info one line earlier, so the !! below cannot throw
        // here.
        userInfo = info
        giftInfo = userInfo!!.giftInfo //礼物
        joinInvitationInfo = userInfo!!.joinInvitationInfo //参与邀约
        joinSolicitation = userInfo!!.investment //参与征稿
        isBeipingbi = userInfo!!.heShieldMe //是否被对方屏蔽

        // The gift info layout is hidden at the start of every call.
        mView.liwu_info_layout_user.visibility = View.GONE
        // This privacy gate runs only when the page was not opened from the card holder, the
        // caller asked for the block tip, and the other side has shielded this user. If no
        // submission, invitation or gift is pending, the method returns early and every view set
        // further down keeps its previous state.
        if (!isFromMingpianjia() && isShowPingbiTipStr && isBeipingbi != 0) {
            if (isHasChuliTougaoData() > 0L) {
                isHasDaichuli = 1
            } else if (isHasChuliYaoyueData() > 0L) {
                isHasDaichuli = 2
            } else if (isHasChuliLiwuData() > 0L) {
                isHasDaichuli = 3
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
                // The error state replaces the content before the early return below.
                showEmptyLoading() //全局错误
                BaseRequestUtil.errorInfoCommon(
                    mContext,
                    this@UserInfoFragment,
                    "对方为隐私用户",
                    mView.srl
                )
                mView.ruqun_text.visibility = View.GONE //入群提示
                mView.bianji_text.visibility = View.GONE //编辑按钮
                return//当前投稿、礼物、邀约都没有了，且对方不想让你知道资料
            }
        }
        showGuideTipLayout()//显示引导提示
        // The entry mode decides which pending item wins: gift-invitation entry tries invitation,
        // gift, submission; gift entry tries gift, invitation, submission; every other entry tries
        // submission, invitation, gift. Because of short-circuiting only the first chuli call that
        // returns true runs, so reordering changes both isHasDaichuli and which section gets
        // prepared.
        if (isFromLiwuChuliYaoyue()) {
            if (chuliYaoyueData()) {
                isHasDaichuli = 2//邀约
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3//礼物
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1//投稿
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
            }
        } else if (isFromLiwuChuli()) {
            if (chuliLiwuData()) {
                isHasDaichuli = 3//礼物
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2//邀约
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1//投稿
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
            }
        } else {
            if (chuliTougaoData()) {
                isHasDaichuli = 1//投稿
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2//邀约
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3//礼物
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
            }
        }

        // The locked-profile rule is: nothing pending, not from the card holder, not the user's
        // own profile, private profile, and a balance below 200 coins. The same five conditions
        // repeat further down for the blurred avatar, the video lists and the truncated texts, and
        // they must stay identical there. Only this copy also requires isUserVisible(), so the
        // recharge dialog is not shown to a hidden page.
        if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && isUserVisible() && info.isPrivate != 0 && getBanlance(
                mContext
            ) < 200
        ) {
            val dialog = AppTipDialogFragment.newInstance(
                "对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料",
                "", R.color.gray_3, true,
                true, "去充值", "取消", R.color.white,
                R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient, true, 0, 17
            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    GoumaiJinbiActivity.newInstance(
                        mContext
                    )
                }
            }
            dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        mView.header_icon_img_mine.setOnClickListener(HeaderIconClickListener())
        mView.danshen_shenfen_text.setOnClickListener(DanshenShenfenClickListener())
        mView.hongniang_shenfen_text.setOnClickListener(HongniangShenfenClickListener())
        mView.shenfen_tip_layout.setOnClickListener(ShenfenTipClickListener())
        mView.nicheng_tip_layout.setOnClickListener(NichengTipClickListener())
        // Editing is only possible on the user's own profile. The second argument is 1 for the
        // matchmaker view and 0 otherwise.
        mView.bianji_text.visibility = if (getUserId(mContext) == objectId) View.VISIBLE else View.GONE
        mView.bianji_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                if (isFromHongNiang()) {
                    UpdateInfoActivity.newInstance(
                        mContext,
                        1, 0
                    )
                } else {
                    UpdateInfoActivity.newInstance(
                        mContext,
                        0, 0
                    )
                }
            }

        })
        // joinGroup 0 and 1 have their own labels; any other value is shown as removed from the
        // group.
        mView.ruqun_text.text =
            if (info.joinGroup == 0) "未入群" else if (info.joinGroup == 1) "已入群" else "移出群"
        mView.ruqun_text.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (getRuqunTipHint(mContext)) R.drawable.hint_1 else 0,
            0
        )
        mView.ruqun_text.visibility = View.VISIBLE
        mView.ruqun_text.setOnClickListener(
            RuqunTextClickListener(
                mView,
                this, info, isShowPingbiTipStr
            )
        )
        // Visibility checks the recommender's id, while the click opens the profile by userId with
        // entry type 4.
        mView.tuijianren_layout.visibility =
            if (info.recommendUserInfo.id != 0) View.VISIBLE else View.GONE //是否显示推荐人
        val photoList = AppUtil.getPhotoRealList(info.recommendUserInfo.headIcon)
        if (photoList.isNotEmpty()) {
            mView.header_icon_img_tuijianren.setImageURLRound(
                photoList[0],
                AppUtil.dp2px(6f)
            )
        } else {
            mView.header_icon_img_tuijianren.setImageURLRound(
                R.drawable.morentouxiang_update,
                AppUtil.dp2px(6f)
            )
        }
        mView.name_text_tuijianren.text = info.recommendUserInfo.nickName
        mView.id_text_tuijianren.text = getString(R.string.id_format_str, info.recommendUserInfo.username)
        mView.tuijianren_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                UserInfoActivity.newInstance(mContext, info.recommendUserInfo.userId, 4)
            }

        })
        //举报
        mView.jubao_img.visibility = if (getUserId(mContext) == objectId) View.GONE else View.VISIBLE
        mView.jubao_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                if (isFromHongNiang()) {
                    JubaoActivity.newInstance(mContext, objectId, 1)
                } else {
                    JubaoActivity.newInstance(mContext, objectId, 0)
                }
            }

        })

        //电话
        mView.phone_img.visibility = if (info.phone.isNullOrEmpty()) View.GONE else View.VISIBLE
        mView.phone_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The elvis binds only to the else branch. A matchmaker view with a hidden phone
                // always shows the fixed no-binding message, and otherwise phoneTips is shown with
                // null replaced by "".
                PhoneTipDialogFragment.newInstance(
                    isFromHongNiang(),
                    info.phone ?: "",
                    if (isFromHongNiang() && info.isPhoneIsHide) "没有绑定关系，无权查看" else info.phoneTips
                        ?: "", info.isPhoneIsHide
                )
                    .show(
                        mContext.supportFragmentManager,
                        PhoneTipDialogFragment::class.java.name
                    )
            }

        })

        //二维码
        mView.erweima_img.visibility =
            if (info.wxCode.isNullOrEmpty()) View.GONE else View.VISIBLE

        // isOpenWxCodeDialog makes the automatic WeChat-code dialog open at most once per fragment
        // instance, even though initViewData runs again on every refresh.
        if (!isOpenWxCodeDialog && isFromHongniangTuijian() && !info.wxCode.isNullOrEmpty()) {
            isOpenWxCodeDialog = true
            QRcodeTipDialogFragment.newInstance(
                isFromHongNiang(),
                info.wxCode ?: "",
                if (isFromHongNiang() && info.isWxCodeDim) "没有绑定关系，无权查看" else info.wxCodeTips
                    ?: "", info.isWxCodeDim, if (isFromHongNiang())
                    info.matchmakerInfo.nickName ?: ""
                else
                    ""
            )
                .show(
                    mContext.supportFragmentManager,
                    QRcodeTipDialogFragment::class.java.name
                )
        }

        mView.erweima_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                QRcodeTipDialogFragment.newInstance(
                    isFromHongNiang(),
                    info.wxCode ?: "",
                    if (isFromHongNiang() && info.isWxCodeDim) "没有绑定关系，无权查看" else info.wxCodeTips
                        ?: "", info.isWxCodeDim, if (isFromHongNiang())
                        info.matchmakerInfo.nickName ?: ""
                    else
                        ""
                )
                    .show(
                        mContext.supportFragmentManager,
                        QRcodeTipDialogFragment::class.java.name
                    )
            }

        })

        //分享
        mView.fenxiang_img.setOnClickListener(
            FenxiangClickListener(
                mView,
                this, info, isShowPingbiTipStr
            )
        )

        //联系方式
        mView.lianxita_img_hn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The WeChat code takes precedence. The phone dialog opens only when there is no
                // code, and with neither one the tap does nothing.
                if (info.wxCode.isNullOrEmpty()) {
                    if (!info.phone.isNullOrEmpty()) {
                        PhoneTipDialogFragment.newInstance(
                            isFromHongNiang(),
                            info.phone ?: "",
                            if (isFromHongNiang() && info.isPhoneIsHide) "没有绑定关系，无权查看" else info.phoneTips
                                ?: "", info.isPhoneIsHide
                        )
                            .show(
                                mContext.supportFragmentManager,
                                PhoneTipDialogFragment::class.java.name
                            )
                    }

                } else {
                    QRcodeTipDialogFragment.newInstance(
                        isFromHongNiang(),
                        info.wxCode ?: "",
                        if (isFromHongNiang() && info.isWxCodeDim) "没有绑定关系，无权查看" else info.wxCodeTips
                            ?: "", info.isWxCodeDim, if (isFromHongNiang())
                            info.matchmakerInfo.nickName ?: ""
                        else
                            ""
                    )
                        .show(
                            mContext.supportFragmentManager,
                            QRcodeTipDialogFragment::class.java.name
                        )
                }
            }

        })

        //生成链接
        mView.lianjie_img_hn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                requestGetBindDuanshipinList()

            }

        })

        //是否是红娘
        if (isFromHongNiang()) {
            mView.lianxita_img_hn.visibility = View.VISIBLE

            // The link button needs a non-zero hasBind.
            mView.lianjie_img_hn.visibility =
                if (info.hasBind == 0) View.GONE else View.VISIBLE

            mView.fenxiang_img.visibility = View.GONE
        } else {
            mView.lianxita_img_hn.visibility = View.GONE

            mView.lianjie_img_hn.visibility = View.GONE

            // Sharing is offered only for non-private profiles.
            mView.fenxiang_img.visibility =
                if (info.isPrivate == 0) View.VISIBLE else View.GONE
        }

        //照片列表
        val imgList: ArrayList<KindInfoBean> = ArrayList()
        // The banner and avatar come from the matchmaker or the single profile, depending on the
        // entry.
        val photoList2 =
            AppUtil.getPhotoRealList(if (isFromHongNiang()) info.matchmakerInfo.headIcon else info.singleInfo.headIcon)
        for (url in photoList2) {
            val kindInfo = KindInfoBean()
            kindInfo.url = url
            imgList.add(kindInfo)
        }

        //初始化banner数据
        initViewBannerData(imgList, info)

        if (photoList2.isNotEmpty()) {
            // A locked profile loads the avatar through setImageURLGs instead of the rounded
            // loader. Both use a 12 dp corner.
            if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                    mContext
                ) < 200
            ) {
                mView.header_icon_img_mine.setImageURLGs(
                    photoList2[0],
                    R.drawable.morentouxiang_update,
                    true,
                    AppUtil.dp2px(12f)
                )
            } else {
                mView.header_icon_img_mine.setImageURLRound(
                    photoList2[0],
                    AppUtil.dp2px(12f)
                )
            }
        } else {
            mView.header_icon_img_mine.setImageURLRound(
                R.drawable.morentouxiang_update,
                AppUtil.dp2px(12f)
            )
        }

        // Only the owner sees this tip. Status 4 takes precedence over the private flag for the
        // label.
        mView.yinsi_yonghu_tip_text.visibility = if (getUserId(mContext) == objectId && (info.isPrivate != 0 || info.singleInfo.status == 4)) View.VISIBLE else View.GONE
        mView.yinsi_yonghu_tip_text.text = if (info.singleInfo.status == 4) "已下架" else "隐私用户"
        //屏蔽
        mView.pingbi_tip_layout.visibility =
            if (getUserId(mContext) == objectId) View.GONE else View.VISIBLE
        mView.pingbi_tip_layout.isSelected = info.isShield != 0
        mView.pingbi_tip_layout.setOnClickListener(
            PingbiTipClickListener(
                mView,
                this, info, isShowPingbiTipStr
            )
        )
        // These defaults matter only in the matchmaker branch, which overwrites them.
        var isLive = true//是否在线
        var timeStamp = 0L//在线状态倒计时
        var status = -1//红娘状态字段
        if (isFromHongNiang()) {
            // Remaining seconds of the solicitation are createTime plus waitTime minutes, minus
            // now, divided by 1000. For example, createTime ten minutes ago with waitTime 30
            // leaves 20 minutes, which is 1200 s. The online label needs both a positive remainder
            // and status 0.
            isLive = if (info.solicitation.id.toInt() != 0 && info.solicitation.isDel == 0) {
                timeStamp =
                    (info.solicitation.createTime + info.solicitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                status = info.solicitation.status

                timeStamp > 0 && status == 0
            } else {
                false
            }
            mView.hongniang_tip_text.text = if (isLive) "红娘·在线" else "红娘"
            mView.hongniang_tip_text.visibility = View.VISIBLE
        } else {
            mView.hongniang_tip_text.visibility = View.GONE
        }

        //是否是红娘
        if (isFromHongNiang()) {

            mView.user_content_layout.visibility = View.GONE
            mView.user_content_layout_hn.visibility = View.VISIBLE
            mView.view_temp_hn_id.visibility = View.VISIBLE
            mView.id_text_mine_hn.visibility = View.VISIBLE

            // The single-profile button is active only when singleInfo has a non-zero id and a
            // head icon; otherwise it is dimmed and only shows a toast.
            if (info.singleInfo.id != 0 && !info.singleInfo.headIcon.isNullOrEmpty()) {
                mView.danshen_text.setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                mView.danshen_text.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        // When the page was reached from the previous page's button, finishing
                        // returns there instead of stacking another UserInfoActivity.
                        if (isFromLastActClick()) {
                            mContext.finish()
                        } else {
                            UserInfoActivity.newInstance(mContext, objectId, 5)
                        }
                    }

                })
            } else {
                mView.danshen_text.setBackgroundResource(R.drawable.corner_big_black_alpha60)
                mView.danshen_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        showToast(mContext, "对方未完善单身资料")
                    }

                })
            }
            mView.user_info_layout_bot.visibility = View.GONE
            mView.user_info_layout_bot_hongn.visibility = View.VISIBLE

            if (info.matchmakerInfo.id != 0 && !info.matchmakerInfo.headIcon.isNullOrEmpty()) {
                mView.shangci_denglu_time_text.visibility = View.VISIBLE
                mView.changzhudi_text_hn.visibility = View.VISIBLE
                mView.name_text_hn.visibility = View.VISIBLE
                mView.youxiaonicheng_tip_text.visibility = View.VISIBLE
                mView.dianzan_text_hn_layout.visibility = View.VISIBLE

                mView.shangci_denglu_time_text.text =
                    "上次登录:" + info.offlineTime.toSumTimeRangeHour()

                mView.changzhudi_text_hn.text =
                    getString(R.string.changzhudi_format_str, info.matchmakerInfo.permanentAddr ?: "")

                // The matchmaker nickname, its copy icon and copy action are shown only when
                // getIsHasTuijianren is non-zero; otherwise "保密" and a different listener are
                // used.
                mView.name_text_hn.text = if (getIsHasTuijianren(mContext) != 0) {
                    info.matchmakerInfo.nickName
                } else {
                    "保密"
                }
                if (getIsHasTuijianren(mContext) != 0) {
                    mView.name_text_hn.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.data_user,
                        0,
                        R.drawable.copy_1,
                        0
                    )
                    mView.name_text_hn.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            AppUtil.copy(
                                mContext,
                                info.matchmakerInfo.nickName,
                                "红娘昵称已复制"
                            )
                        }

                    })
                } else {
                    mView.name_text_hn.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.data_user,
                        0,
                        0,
                        0
                    )
                    mView.name_text_hn.setOnClickListener(NameTextHnClickListener())
                }
                mView.nicheng_baomi_hint_img.visibility =
                    if (getIsHasTuijianren(mContext) != 0) View.GONE else View.VISIBLE
                mView.nicheng_baomi_hint_img.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        AppTipDialogFragment.newInstance(
                            "首页点赞红包查看你的推荐红娘，进私域单身资源互助群+一对一脱单/推广指导，提交会员或红娘资料后不可复绑。",
                            "", R.color.gray_3, true,
                            true, "我知道了", "取消", R.color.white,
                            R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                            R.drawable.corner_big_gray_ec_gradient, true, 0, 17
                        )
                            .show(
                                mContext.supportFragmentManager,
                                AppTipDialogFragment::class.java.name
                            )
                    }

                })

                if (info.matchmakerInfo.isNickNameStatus) {
                    mView.youxiaonicheng_tip_text.setTextColor(
                        mView.resources.getColor(
                            R.color.green_0a807
                        )
                    )
                    mView.youxiaonicheng_tip_text.text = "有效昵称"
                    mView.youxiaonicheng_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.hint_1, 0
                    )
                    mView.youxiaonicheng_tip_text.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            AppTipDialogFragment.newInstance(
                                "上次登录间隔时间超过72小时，昵称失效，分佣加成失效，原绑定关系解除。",
                                "", R.color.gray_3, true,
                                true, "我知道了", "取消", R.color.white,
                                R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                                R.drawable.corner_big_gray_ec_gradient, true, 0, 17
                            )
                                .show(
                                    mContext.supportFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                        }
                    })
                } else {
                    mView.youxiaonicheng_tip_text.setTextColor(
                        mView.resources.getColor(
                            R.color.gray_9
                        )
                    )
                    mView.youxiaonicheng_tip_text.text = "失效昵称"
                    mView.youxiaonicheng_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.hint, 0
                    )
                    mView.youxiaonicheng_tip_text.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            AppTipDialogFragment.newInstance(
                                "上次登录时间超过3天，昵称失效，原绑定关系解除",
                                "", R.color.gray_3, true,
                                true, "我知道了", "取消", R.color.white,
                                R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                                R.drawable.corner_big_gray_ec_gradient, true, 0, 17
                            )
                                .show(
                                    mContext.supportFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                        }

                    })
                }

                // A praise count of zero or less shows the word label instead of a number.
                mView.dianzan_text_hn.text =
                    if (info.matchmakerInfo.praiseNum <= 0) "点赞" else info.matchmakerInfo.praiseNum.toString()
                mView.dianzan_text_hn.isSelected = info.matchmakerInfo.isPraise != 0
                mView.dianzan_text_hn_layout.setOnClickListener(
                    DianzanHnClickListener(
                        mView,
                        this, info, isShowPingbiTipStr
                    )
                )


                // A createTime of 0 leaves the date empty after the prefix.
                mView.ruzhu_shijian_text.text =
                    "入驻时间：" + if (info.matchmakerInfo.createTime == 0L) {
                        ""
                    } else {
                        info.matchmakerInfo.createTime.toCustomFormat(
                            getSimpleDateFormat(
                                "yyyy年M月d日"
                            )
                        )
                    }

                // Commission bonus time left, in seconds. For example, commissionPlusTime 90 s
                // ahead gives 90, and 90000 ms are passed to the formatter. Zero or less shows
                // "00:00:00".
                totalTimeDurationfenyong =
                    (info.matchmakerInfo.commissionPlusTime - System.currentTimeMillis()) / 1000

                if (totalTimeDurationfenyong <= 0) {
                    mView.fenyong_jiacheng_shijian_text.text = "分佣加成剩余时间：" + "00:00:00"
                } else {
                    mView.fenyong_jiacheng_shijian_text.text =
                        "分佣加成剩余时间：" + FormatTimeUtil.formatTimeMsToHmsEn(
                            Math.max(
                                0L,
                                totalTimeDurationfenyong
                            ) * 1000L
                        )
                }
                // The commission timer starts even when no time is left.
                startTimerCountTimefenyong()

                // Both ratios are stored as fractions and multiplied by 100 before formatting, so
                // 0.3 becomes 30 followed by "%".
                mView.danqian_fencheng_bili_text.text =
                    "当前分成比例：" + AppUtil.formatPrice(info.matchmakerInfo.shareProportion * 100) + "%" + "  " + AppUtil.formatPrice(
                        info.matchmakerInfo.matchmakerIncome * 100
                    ) + "%"
                mView.tuijianrenshu_text.text =
                    "推荐人数：" + info.matchmakerInfo.recommendUserNum + "人"
                mView.leiji_tixian_text.text =
                    "累计可提现：" + AppUtil.formatPrice(info.walletInfo.withdrawableIntegral) + "元"
                mView.hongniang_jiyu_text.text = info.matchmakerInfo.sign

                mView.yixiazai_shipin_text.text = "已下载视频 " + info.matchmakerInfo.downloadList.size + " 个"

                mView.yizhifu_jifen_text.text =
                    "已支付：" + AppUtil.formatPrice(info.matchmakerInfo.pointsPais) + "积分"

                // The list is cleared and refilled in place before notifying. The adapter may
                // still be null, and then only the backing list changes.
                mListHn.clear()
                mListHn.addAll(info.matchmakerInfo.downloadList)
                mAdapterHn?.notifyDataSetChanged()
                if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                        mContext
                    ) < 200
                ) {
                    mView.yixiazai_tip_layout.visibility = View.GONE
                    mView.recycler_view_vod_hn.visibility = View.GONE
                } else {
                    mView.yixiazai_tip_layout.visibility = View.VISIBLE
                    mView.recycler_view_vod_hn.visibility =
                        if (mListHn.isEmpty()) View.GONE else View.VISIBLE
                }
            } else {
                mView.shangci_denglu_time_text.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the space of these views, so the layout does
                // not shift when the matchmaker data is missing.
                mView.changzhudi_text_hn.visibility = View.INVISIBLE
                mView.name_text_hn.visibility = View.INVISIBLE
                mView.nicheng_baomi_hint_img.visibility = View.GONE
                mView.youxiaonicheng_tip_text.visibility = View.GONE
                mView.dianzan_text_hn_layout.visibility = View.INVISIBLE

                mView.ruzhu_shijian_text.text = "入驻时间："
                mView.fenyong_jiacheng_shijian_text.text = "分佣加成剩余时间："
                mView.danqian_fencheng_bili_text.text = "当前分成比例："
                mView.tuijianrenshu_text.text = "推荐人数："
                mView.leiji_tixian_text.text = "累计可提现："
                mView.yixiazai_shipin_text.text = "已下载视频 0 个"
                mView.yizhifu_jifen_text.text = "已支付：0积分"

                mListHn.clear()
                mAdapterHn?.notifyDataSetChanged()
                if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                        mContext
                    ) < 200
                ) {
                    mView.yixiazai_tip_layout.visibility = View.GONE
                    mView.recycler_view_vod_hn.visibility = View.GONE
                } else {
                    mView.yixiazai_tip_layout.visibility = View.VISIBLE
                    mView.recycler_view_vod_hn.visibility =
                        if (mListHn.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            mView.bili_hint_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    XieyiActivity.newInstance(mContext, 2, "如何赚佣金")
                }

            })

            //征稿
            mView.wu_zhenggao_tip_text.text =
                if (getUserId(mContext) == objectId) "暂无征稿，去发布" else "暂无征稿"
            mView.wu_zhenggao_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                if (getUserId(mContext) == objectId) R.drawable.invitation_publish else 0, 0,
                0, 0
            )
            mView.wu_zhenggao_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // Only the owner can publish from the empty solicitation layout; for everyone
                    // else the tap does nothing.
                    if (getUserId(mContext) != objectId) return
                    FabuTougaoActivity.newInstance(mContext)
                }

            })
            // A solicitation exists only when its id is non-zero and it is not marked deleted.
            if (info.solicitation.id.toInt() != 0 && info.solicitation.isDel == 0) {
                mView.wu_zhenggao_layout.visibility = View.GONE
                mView.you_zhenggao_layout.visibility = View.VISIBLE
                if (getUserId(mContext) == objectId) {
                    mView.canyu_tougao_text.visibility = View.GONE
                } else {
                    mView.canyu_tougao_text.visibility = View.VISIBLE
                }
                mView.canyu_tougao_text.text = "我要投稿"
                mView.canyu_tougao_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        if (getUserId(mContext) == objectId) {
                            showToast(mContext, "不能参与自己的征稿")
                        } else {
                            val timeStamp =
                                (info.solicitation.createTime + info.solicitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                            // Submitting is blocked only while the solicitation is open (status 0)
                            // and 1 to 60 seconds remain. A remainder above 60 s, an expired time
                            // or a non-zero status all go on to the server check.
                            if (timeStamp <= 0 || info.solicitation.status != 0 || timeStamp > 60) {
                                requestIsAllowTougao(info.solicitation)
                            } else {
                                showToast(mContext, "征稿剩余时间不足，不可投稿")
                            }
                        }
                    }

                })
                mView.gaofei_text_tougao.text = mView.resources.getString(
                    R.string.gaofei_tip_format_str,
                    AppUtil.formatPrice(info.solicitation.integralNum)
                )
                if (info.solicitation.status == 0) {
                    // One second is subtracted here, unlike the click check above, so the
                    // countdown shows one second less. For example, 61 s remaining displays as 60
                    // s and is already drawn red.
                    val timeStamp =
                        (info.solicitation.createTime + info.solicitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000 - 1
                    if (timeStamp > 0) {
                        mView.daojishi_text.text =
                            FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeStamp) * 1000L)

                        if (timeStamp <= 60) {
                            mView.daojishi_text.setTextColor(
                                mView.resources.getColor(
                                    R.color.red_f0
                                )
                            )
                        } else {
                            mView.daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                        }
                        startTimerCountTime()
                    } else {
                        mView.daojishi_text.text = "已离线"
                        mView.daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                        cancelTimerCountTime()
                    }
                } else {
                    // After the solicitation leaves status 0, the deadline is updateTime plus
                    // timeTotalLiwu; the multiplication by 1000 treats timeTotalLiwu as seconds.
                    val timeStamp =
                        (info.solicitation.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000 - 1
                    mView.daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                    if (timeStamp > 0) {
                        mView.daojishi_text.text =
                            FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeStamp) * 1000L)
                        startTimerCountTime()
                    } else {
                        // Once this deadline has passed, the page falls back to the empty
                        // solicitation layout and hides the submit button.
                        mView.daojishi_text.text = "已超时"
                        mView.wu_zhenggao_layout.visibility = View.VISIBLE
                        mView.you_zhenggao_layout.visibility = View.GONE
                        mView.canyu_tougao_text.visibility = View.GONE
                        cancelTimerCountTime()
                    }
                }

                // Categories are joined with "，", then "；年龄段：" plus the age group and "；" plus the
                // content are appended. For example, categories [A, B], age group "20-30" and
                // content "X" give "A，B；年龄段：20-30；X".
                var txtStr = ""
                for (cateInfo in info.solicitation.cateGoryNames) {
                    txtStr = if (txtStr.isEmpty()) {
                        cateInfo
                    } else {
                        "$txtStr，$cateInfo"
                    }
                }

                txtStr = if (txtStr.isEmpty()) {
                    "年龄段：" + info.solicitation.ageGroup
                } else {
                    txtStr + "；年龄段：" + info.solicitation.ageGroup
                }

                // After the age group step txtStr always contains "年龄段：", so the content is always
                // appended after "；".
                txtStr =
                    if (txtStr.isEmpty()) info.solicitation.content else txtStr + "；" + info.solicitation.content
                mView.hongniang_yaoqiu_text.text = "红娘要求：$txtStr"

                mView.fuzhi_yaoqiu_text_zg.setOnClickListener(
                    FuzhiYaoqiuClickListener(
                        txtStr,
                        this, info, isShowPingbiTipStr
                    )
                )
            } else {
                cancelTimerCountTime()
                mView.wu_zhenggao_layout.visibility = View.VISIBLE
                mView.canyu_tougao_text.visibility = View.GONE
                mView.you_zhenggao_layout.visibility = View.GONE
            }
        } else {
            mView.user_content_layout.visibility = View.VISIBLE
            mView.user_content_layout_hn.visibility = View.GONE
            mView.view_temp_hn_id.visibility = View.GONE
            mView.id_text_mine_hn.visibility = View.GONE

            mView.user_info_layout_bot.visibility = View.VISIBLE
            mView.user_info_layout_bot_hongn.visibility = View.GONE
            if (info.matchmakerInfo.userId != 0 && !info.matchmakerInfo.headIcon.isNullOrEmpty()) {
                mView.hongniang_text.setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                mView.hongniang_text.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            if (isFromLastActClick()) {
                                mContext.finish()
                            } else {
                                UserInfoActivity.newInstance(
                                    mContext, objectId,
                                    if (isFromMingpianjia()) 11 else 6
                                )
                            }
                        }

                    })
            } else {
                mView.hongniang_text.setBackgroundResource(R.drawable.corner_big_black_alpha60)
                mView.hongniang_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        showToast(mContext, "对方不是红娘")
                    }

                })
            }
            if (info.singleInfo.id != 0 && !info.singleInfo.headIcon.isNullOrEmpty()) {
                mView.name_text.visibility = View.VISIBLE
                mView.zhiye_text.visibility = View.VISIBLE
                mView.sex_age_text.visibility = View.VISIBLE
                mView.zhuangtai_text.visibility = View.GONE
                mView.changzhudi_text.visibility = View.VISIBLE

                mView.name_text.text = AppUtil.hideName(info.singleInfo.userName) //姓名
                mView.zhiye_text.text = info.singleInfo.occupation         //职业
                mView.sex_age_text.text = info.singleInfo.age.toString()
                mView.sex_age_text.isSelected = info.singleInfo.sex != 0       //性别
                mView.zhuangtai_text.text = ""

                // A latitude or longitude of exactly 0.0, on either side, counts as unknown.
                // Without the profile's coordinates the permanent address is shown; without the
                // current user's, only county and city appear.
                if (info.lat != 0.0 && info.lon != 0.0) {
                    if (getLatitude(mContext) != 0.0 && getLongitude(mContext) != 0.0) {
                        val jvli = MapNaviUtils.calculateDistance(
                            LatLng(
                                getLatitude(
                                    mContext
                                ), getLongitude(mContext)
                            ), LatLng(info.lat, info.lon)
                        ) / 1000
                        // jvli is the calculateDistance result divided by 1000. From 1 upward it
                        // is printed with "km". Between 0.001 and 1 it is multiplied back by 1000
                        // and rounded to a whole number with "m", so 0.35 shows 350 m. At 0.001 or
                        // below it shows "<1m".
                        val formatDistance = if (jvli >= 1) {
                            AppUtil.formatPrice(jvli) + "km"
                        } else if (jvli > 0.001) {
                            val df = DecimalFormat("0")
                            AppUtil.formatPrice(jvli * 1000, true, df) + "m"
                        } else {
                            "<1m"
                        }
                        mView.changzhudi_text.text = info.county + " · " + info.city + " " + formatDistance
                    } else {
                        mView.changzhudi_text.text = info.county + " · " + info.city
                    }

                } else {
                    mView.changzhudi_text.text = info.singleInfo.permanentAddr
                }
                val listName = arrayOf(
                    info.singleInfo.age.toString(),
                    getString(
                        R.string.yixiang_format_str,
                        info.singleInfo.intention ?: ""
                    ),
                    info.singleInfo.education ?: "",
                    info.singleInfo.height ?: "",
                    info.singleInfo.maritalStatus ?: "", info.singleInfo.occupation ?: "",
                    getString(
                        R.string.yueshouru_format_str,
                        info.singleInfo.monthIncome ?: ""
                    ),
                    getString(
                        R.string.changzhudi_format_str,
                        info.singleInfo.permanentAddr ?: ""
                    ),
                    getString(R.string.jiguan_format_str, info.singleInfo.nativePlace ?: "")
                )


                // This array must have the same length as listName (nine entries), because the
                // loop indexes both with the same i. Only the first item, the age, gets the sex
                // icon; a zero means no drawable.
                val imgIdArray =
                    intArrayOf(
                        if (info.singleInfo.sex != 0) R.drawable.data_woman else R.drawable.data_man, 0, 0, 0,
                        0, 0, 0, 0, 0
                    )
                // Old items are removed first, so repeated calls do not stack duplicate info rows.
                mView.auto_layout.removeAllViews()
                for (i in listName.indices) {
                    val rb = UserBaseInfoLayout(mContext)
                    rb.textItem.text = listName[i]
                    rb.textItem.setCompoundDrawablesWithIntrinsicBounds(imgIdArray[i], 0, 0, 0)
                    mView.auto_layout.addView(rb)
                }

                initViewDataVodListDanshen(info)//初始化单身下载视频


                mView.chakanquanbu_jiaowangyaoqiu.visibility = View.GONE
                mView.chakanquanbu_ziwojieshao.visibility = View.GONE
                //自我介绍和交往要求
                val introduce = info.singleInfo.introduce ?: ""
                if (introduce.isNotEmpty()) {
                    var ziwojiesao = introduce
                    // Truncation applies when the profile is locked or when getSingeInfoStatus is
                    // 0. The "view all" listener differs: status 0 gets ZiwoJieshaoClickListener,
                    // any other status gets the detail listener.
                    if ((isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200) || getSingeInfoStatus(
                            mContext
                        ) == 0
                    ) {
                        // Text longer than 15 characters is cut to its first 14 characters, then
                        // "..." and the full length are added. A 20-character text becomes 14
                        // characters plus "...(20字)". Text of exactly 15 characters stays whole.
                        if (introduce.length > 15) {//自我介绍和交往要求
                            ziwojiesao =
                                introduce.substring(0, 14) + "..." + "(" + introduce.length + "字)"
                            mView.chakanquanbu_ziwojieshao.visibility = View.VISIBLE
                            if (getSingeInfoStatus(mContext) == 0) {
                                mView.chakanquanbu_ziwojieshao.setOnClickListener(
                                    ZiwoJieshaoClickListener(
                                        this, info, isShowPingbiTipStr
                                    )
                                )
                            } else {
                                mView.chakanquanbu_ziwojieshao.setOnClickListener(
                                    ZiwoJieshaoDetailClickListener(
                                        this, info, isShowPingbiTipStr
                                    )
                                )
                            }
                        }
                    }
                    mView.ziwojieshao_text.text = ziwojiesao
                    // The first character is enlarged to 24 dp and made bold. This reads back the
                    // text just set, so it works on the truncated version.
                    mView.ziwojieshao_text.text =
                        AppUtil.setFirstBigBold(mView.ziwojieshao_text.text, AppUtil.dp2px(24f))
                }
                val jiaowangyaoqiu = info.singleInfo.requirement ?: ""
                if (jiaowangyaoqiu.isNotEmpty()) {
                    var jiaowangyaoqiu11 = jiaowangyaoqiu
                    if ((isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200) || getSingeInfoStatus(
                            mContext
                        ) == 0
                    ) {
                        if (jiaowangyaoqiu.length > 15) {
                            jiaowangyaoqiu11 =
                                jiaowangyaoqiu.substring(0, 14) + "..." + "(" + jiaowangyaoqiu.length + "字)"
                            mView.chakanquanbu_jiaowangyaoqiu.visibility = View.VISIBLE

                            if (getSingeInfoStatus(mContext) == 0) {
                                mView.chakanquanbu_jiaowangyaoqiu.setOnClickListener(
                                    JiaowangYaoqiuClickListener(
                                        this, info, isShowPingbiTipStr
                                    )
                                )
                            } else {
                                mView.chakanquanbu_jiaowangyaoqiu.setOnClickListener(
                                    JiaowangYaoqiuDetailClickListener(
                                        this,
                                        info,
                                        isShowPingbiTipStr
                                    )
                                )
                            }
                        }
                    }
                    mView.jiaowangyaoqiu_text.text = jiaowangyaoqiu11
                    mView.jiaowangyaoqiu_text.text =
                        AppUtil.setFirstBigBold(mView.jiaowangyaoqiu_text.text, AppUtil.dp2px(24f))
                }
            } else {
                mView.name_text.visibility = View.INVISIBLE
                mView.zhiye_text.visibility = View.INVISIBLE
                mView.sex_age_text.visibility = View.INVISIBLE
                mView.zhuangtai_text.visibility = View.GONE
                mView.changzhudi_text.visibility = View.INVISIBLE

                mView.auto_layout.removeAllViews()
                mView.shipin_shuliang_text.text = "视频"
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                        mContext
                    ) < 200
                ) {
                    mView.recycler_view_vod.visibility = View.GONE
                    mView.shipin_shuliang_text_layout.visibility = View.GONE
                } else {
                    mView.shipin_shuliang_text_layout.visibility = View.VISIBLE
                    mView.recycler_view_vod.visibility =
                        if (mList.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            // An invitation counts as present only from a non-zero id; unlike the solicitation,
            // there is no deletion flag check.
            if (info.issueInvitation.id.toInt() != 0) {
                mView.wu_yaoyue_layout.visibility = View.GONE
                mView.you_yaoyue_layout.visibility = View.VISIBLE
                if (getUserId(mContext) == objectId) {
                    mView.canyu_yaoyue_text.visibility = View.GONE
                } else {
                    mView.canyu_yaoyue_text.visibility = View.VISIBLE
                }
                // The card holder entry and being shielded hide the invitation card, even though
                // an invitation exists.
                if (isFromMingpianjia() || isBeipingbi != 0) {
                    mView.you_yaoyue_layout.visibility = View.GONE
                    mView.canyu_yaoyue_text.visibility = View.GONE
                }
                mView.canyu_yaoyue_text.text = "参与邀约"
                mView.canyu_yaoyue_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        if (getUserId(mContext) == objectId) {
                            showToast(mContext, "不能参与自己的邀约")
                        } else {
                            val timeStamp =
                                (info.issueInvitation.createTime + info.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                            // Joining needs more than 60 s left. Within this branch timeStamp is
                            // above 60, so the third argument equals status == 0.
                            if (timeStamp > 60) {
                                requestIsAllowCanyuYoayue(
                                    false,
                                    info.issueInvitation,
                                    timeStamp > 0 && info.issueInvitation.status == 0,
                                    info.showCoinNum
                                )
                            } else {
                                showToast(mContext, "邀约剩余时间不足，不可送礼")
                            }

                        }
                    }

                })
                mView.yaoyue_jinbi_text.text = AppUtil.formatPrice(info.issueInvitation.coinNum)
                val timeStamp =
                    (info.issueInvitation.createTime + info.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                if (timeStamp > 0 && info.issueInvitation.status == 0) {
                    mView.yaoyue_daojishi_text.text =
                        FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeStamp) * 1000L)

                    mView.yaoyue_daojishi_text.setTextColor(
                        if (timeStamp <= 60) mView.resources.getColor(
                            R.color.red_f0
                        ) else mView.resources.getColor(R.color.white)
                    )
                    startTimerCountTime()
                } else {
                    mView.yaoyue_daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                    mView.yaoyue_daojishi_text.text = "已离线"

                    cancelTimerCountTime()
                    mView.wu_yaoyue_layout.visibility = View.VISIBLE
                    // Status 1 together with a received gift means a date is in progress, so the
                    // gift entry only shows a toast.
                    if (info.issueInvitation.status == 1 && info.isReceiveGift != 0) {
                        mView.wu_yaoyue_tip_text.text = "约会中"
                        mView.wu_yaoyue_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            0, 0
                        )
                        mView.wu_yaoyue_layout.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }

                                showToast(mContext, "约会中，不接受礼物")
                            }

                        })
                    } else {
                        mView.wu_yaoyue_tip_text.text = "送礼"
                        mView.wu_yaoyue_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.gift_2,
                            0, 0, 0
                        )
                        mView.wu_yaoyue_layout.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }

                                if (getUserId(mContext) == objectId) {
                                    showToast(mContext, "不能给自己送礼")
                                } else {
                                    // The gift path calls the same check with true and no coin
                                    // count.
                                    requestIsAllowCanyuYoayue(true, info.issueInvitation, false)
                                }

                            }

                        })
                    }
                    mView.you_yaoyue_layout.visibility = View.GONE
                    mView.canyu_yaoyue_text.visibility = View.GONE
                }
                // Unknown type values fall back to the same label as type 1.
                mView.yaoyue_type_text.text = when (info.issueInvitation.type) {
                    0 -> "聊天"
                    1 -> "约见"
                    2 -> "奔现"
                    else -> "约见"
                }
                var hint = info.issueInvitation.content ?: ""
                if (hint.isNotEmpty()) {
                    if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200
                    ) {
                        if (hint.length > 15) {
                            hint = hint.substring(0, 14) + "..." + "(" + hint.length + "字)"
                        }
                    }
                    mView.content_text_yaoyue.text = hint
                }
                hint = info.issueInvitation.appointmentAddr ?: ""
                if (hint.isNotEmpty()) {
                    if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200
                    ) {
                        if (hint.length > 15) {
                            hint = hint.substring(0, 14) + "..." + "(" + hint.length + "字)"
                        }
                    }
                    mView.yaoyue_didian_text.text = hint
                }
                mView.yaoyue_time_text.text = info.issueInvitation.appointmentTime.toYaoyueTime()

                // Visibility follows the raw content, not the possibly truncated hint, so a field
                // that is only truncated stays visible.
                mView.content_text_yaoyue.visibility =
                    if (info.issueInvitation.content.isNullOrEmpty()) View.GONE else View.VISIBLE

                mView.yaoyue_didian_text.visibility =
                    if (info.issueInvitation.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
                mView.yaoyue_time_text.visibility =
                    if (info.issueInvitation.appointmentTime <= 0) View.GONE else View.VISIBLE
            } else {
                cancelTimerCountTime()
                mView.wu_yaoyue_layout.visibility = View.VISIBLE
                mView.wu_yaoyue_tip_text.text = "送礼"
                mView.wu_yaoyue_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.gift_2,
                    0, 0, 0
                )
                mView.you_yaoyue_layout.visibility = View.GONE
                mView.canyu_yaoyue_text.visibility = View.GONE
                mView.wu_yaoyue_layout.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        if (getUserId(mContext) == objectId) {
                            showToast(mContext, "不能给自己送礼")
                        } else {
                            requestIsAllowCanyuYoayue(true, info.issueInvitation, false)
                        }

                    }

                })
            }
        }

    }

}
