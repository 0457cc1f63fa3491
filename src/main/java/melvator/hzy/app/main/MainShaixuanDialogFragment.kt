/*
 * Shows a filter dialog for gender, area, an age range, a gold tier and a gold comparison, and
 * hands the confirmed filter back through mOnDismissListener.onConfirmClick. The starting filter
 * arrives as a sticky EventBus event posted by newInstance and is received in eventInfo, which
 * keeps it as shaixuanSelectInfo and makes a working copy, shaixuanInfo. initView sets every
 * control's starting state from shaixuanSelectInfo, and the controls then edit only shaixuanInfo.
 * Pressing confirm copies the working values back into shaixuanSelectInfo. The gold tier list
 * lives in mList, and picking the zero tier dims and locks the gold comparison buttons.
 */
package melvator.hzy.app.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getChengyijinHint
import hzy.app.networklibrary.view.TextViewApp
import java.text.DecimalFormat
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 筛选弹框
 */
class MainShaixuanDialogFragment : BaseDialogFragment() {
    /**
     * Grid adapter over mList. It is assigned only in initView, so touching it before the view is
     * built would throw.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Read from the arguments in onCreate. initView uses it for both outside-touch cancelling and
     * the back key.
     */
    private var isCancel = true
    private var shaixuanInfo = ShaixunInfoEvent()
    /**
     * Source of every control's starting state in initView and the target of confirm. Until a
     * sticky event arrives it holds the ShaixunInfoEvent defaults.
     */
    private var shaixuanSelectInfo = ShaixunInfoEvent()

    companion object {
        const val SEX_TYPE_BUXIAN = -1
        const val SEX_TYPE_NAN = 0
        const val SEX_TYPE_NV = 1

        const val AREA_TYPE_BUXIAN = -1
        const val AREA_TYPE_BENSHI = 0
        const val AREA_TYPE_BENXIAN = 1

        const val GOLD_TYPE_YISHANG = 0
        const val GOLD_TYPE_YIXIA = 1
        const val GOLD_TYPE_DENGE = 2

        // Posts info as a sticky event before the fragment exists so eventInfo can pick it up
        // later. A null info posts nothing, and the dialog then starts from the ShaixunInfoEvent
        // defaults. isCancel travels in the arguments bundle so it survives fragment recreation.
        fun newInstance(
            info: ShaixunInfoEvent?,
            isCancel: Boolean = true
        ): MainShaixuanDialogFragment {
            if (info != null) {
                EventBusUtil.postSticky(info)
            }
            val fragment = MainShaixuanDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")
        }

    }

    /**
     * Sticky delivery of the event posted in newInstance. shaixuanInfo holds a separate copy, so
     * edits reach shaixuanSelectInfo only when they are confirmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(info: ShaixunInfoEvent) {
        this.shaixuanSelectInfo = info
        this.shaixuanInfo = copyInfo(shaixuanSelectInfo, ShaixunInfoEvent())
    }

    private fun copyInfo(from: ShaixunInfoEvent, to: ShaixunInfoEvent): ShaixunInfoEvent {
        to.goldSelect = from.goldSelect
        to.sexSelect = from.sexSelect
        to.ageMin = from.ageMin
        to.ageMax = from.ageMax
        to.areaSelect = from.areaSelect
        to.goldSelectInfo = from.goldSelectInfo
        return to
    }

    /**
     * Builds the layout lazily when the base class reports the view as created and visible but the
     * root not yet built, so the layout is set up only once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isUserVisible) {//显示时加载数据
            if (!this.isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key only when isCancel is false, so back is ignored for
        // a non-cancellable dialog; otherwise false lets the default back handling dismiss it.
        dialog?.setOnKeyListener { dialog, i, keyEvent ->
            i == KeyEvent.KEYCODE_BACK && !isCancel
        }


        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            this@MainShaixuanDialogFragment.dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Only the selected gold tier is copied in. With no tier selected, the listener is not
            // called, and the dialog dismisses without applying the edits.
            var infoResult : DataInfoBean? = null
            // If more than one item were flagged, the last one would win. The item click handler
            // keeps at most one flagged, however.
            mList.forEachIndexed { _, info ->
                if (info.isSelectBase) infoResult = info
            }
            if (infoResult != null) {
                shaixuanInfo.goldSelectInfo = infoResult!!
                // Writes into the existing shaixuanSelectInfo object rather than a new one. The
                // object received in eventInfo is therefore updated in place, and that same
                // reference goes to onConfirmClick.
                shaixuanSelectInfo = copyInfo(shaixuanInfo, shaixuanSelectInfo)
                if (null != mOnDismissListener) mOnDismissListener!!.onConfirmClick(shaixuanSelectInfo)
            }
            this.dismiss()
        }
        // The slider covers 18 to 60. A stored value of 0 means unset and falls back to the bound;
        // other values are clamped. For example, ageMin 0 gives 18, ageMin 10 gives 18, ageMin 25
        // stays 25, and ageMax 70 gives 60.
        mView.findViewById<RangeSeekBar>(R.id.range_seek_bar)?.setRange(18F, 60F)
        mView.findViewById<RangeSeekBar>(R.id.range_seek_bar)?.setProgress(
            if (shaixuanSelectInfo.ageMin == 0) 18f else Math.max(18f, shaixuanSelectInfo.ageMin.toFloat()),
            if (shaixuanSelectInfo.ageMax == 0) 60f else Math.min(60f, shaixuanSelectInfo.ageMax.toFloat())
        )
        //如果想让seekBar显示为整形可以将indicator的format转为整形格式；
        mView.findViewById<RangeSeekBar>(R.id.range_seek_bar)?.setIndicatorTextDecimalFormat("0")
        // DecimalFormat("0") rounds to a whole number using its default half-even mode. So 24.6
        // becomes 25, 24.5 becomes 24 and 25.5 becomes 26, and the ages stored are always
        // integers.
        val format = DecimalFormat("0")
        if (null != mView.findViewById<RangeSeekBar>(R.id.range_seek_bar))
            mView.findViewById<RangeSeekBar>(R.id.range_seek_bar).setOnRangeChangedListener(object :
                OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    LogUtil.show(
                        "onRangeChanged  leftValue:" + leftValue + "  rightValue:" + rightValue + "  isFromUser:" + isFromUser,
                        "RangeSeekbar"
                    )
                    // Only the working copy changes while dragging. Cancelling the dialog leaves
                    // shaixuanSelectInfo untouched.
                    shaixuanInfo.ageMin = format.format(leftValue).toInt()
                    shaixuanInfo.ageMax = format.format(rightValue).toInt()
                }

                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    LogUtil.show("onStartTrackingTouch isLeft:" + isLeft, "RangeSeekbar")
                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    LogUtil.show("onStopTrackingTouch isLeft:" + isLeft, "RangeSeekbar")
                }
            })

        // The three gender buttons act as a radio group: each click selects one, clears the other
        // two and stores the matching SEX_TYPE constant in shaixuanInfo.
        mView.findViewById<TextViewApp>(R.id.xingbie_buxian).isSelected =
            shaixuanSelectInfo.sexSelect == SEX_TYPE_BUXIAN
        mView.findViewById<TextViewApp>(R.id.xingbie_nan_text).isSelected =
            shaixuanSelectInfo.sexSelect == SEX_TYPE_NAN
        mView.findViewById<TextViewApp>(R.id.xingbie_nv_text).isSelected =
            shaixuanSelectInfo.sexSelect == SEX_TYPE_NV
        mView.findViewById<TextViewApp>(R.id.xingbie_buxian).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.xingbie_buxian).isSelected = true
            mView.findViewById<TextViewApp>(R.id.xingbie_nan_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.xingbie_nv_text).isSelected = false
            shaixuanInfo.sexSelect = SEX_TYPE_BUXIAN
        }
        mView.findViewById<TextViewApp>(R.id.xingbie_nan_text).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.xingbie_buxian).isSelected = false
            mView.findViewById<TextViewApp>(R.id.xingbie_nan_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.xingbie_nv_text).isSelected = false
            shaixuanInfo.sexSelect = SEX_TYPE_NAN
        }
        mView.findViewById<TextViewApp>(R.id.xingbie_nv_text).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.xingbie_buxian).isSelected = false
            mView.findViewById<TextViewApp>(R.id.xingbie_nan_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.xingbie_nv_text).isSelected = true
            shaixuanInfo.sexSelect = SEX_TYPE_NV
        }
        // The area buttons follow the same radio pattern, with the AREA_TYPE constants.
        mView.findViewById<TextViewApp>(R.id.diqu_buxian).isSelected =
            shaixuanSelectInfo.areaSelect == AREA_TYPE_BUXIAN
        mView.findViewById<TextViewApp>(R.id.jinkan_shi_text).isSelected =
            shaixuanSelectInfo.areaSelect == AREA_TYPE_BENSHI
        mView.findViewById<TextViewApp>(R.id.jinkan_xian_text).isSelected =
            shaixuanSelectInfo.areaSelect == AREA_TYPE_BENXIAN
        mView.findViewById<TextViewApp>(R.id.diqu_buxian).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.diqu_buxian).isSelected = true
            mView.findViewById<TextViewApp>(R.id.jinkan_shi_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.jinkan_xian_text).isSelected = false
            shaixuanInfo.areaSelect = AREA_TYPE_BUXIAN
        }
        mView.findViewById<TextViewApp>(R.id.jinkan_shi_text).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.diqu_buxian).isSelected = false
            mView.findViewById<TextViewApp>(R.id.jinkan_shi_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.jinkan_xian_text).isSelected = false
            shaixuanInfo.areaSelect = AREA_TYPE_BENSHI
        }
        mView.findViewById<TextViewApp>(R.id.jinkan_xian_text).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.diqu_buxian).isSelected = false
            mView.findViewById<TextViewApp>(R.id.jinkan_shi_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.jinkan_xian_text).isSelected = true
            shaixuanInfo.areaSelect = AREA_TYPE_BENXIAN
        }
        // Gold comparison buttons start from goldSelect. A value outside the three GOLD_TYPE
        // constants leaves all three unselected.
        mView.findViewById<TextViewApp>(R.id.yishang_text).isSelected =
            shaixuanSelectInfo.goldSelect == GOLD_TYPE_YISHANG
        mView.findViewById<TextViewApp>(R.id.yixia_text).isSelected =
            shaixuanSelectInfo.goldSelect == GOLD_TYPE_YIXIA
        mView.findViewById<TextViewApp>(R.id.denge_text).isSelected =
            shaixuanSelectInfo.goldSelect == GOLD_TYPE_DENGE
        mView.findViewById<TextViewApp>(R.id.yishang_text).setOnClickListener {
            // yishang_yixia_layout is at alpha 0.5 exactly when the zero tier is picked. This
            // check makes the three comparison buttons ignore clicks in that state, while still
            // keeping goldSelect.
            if (mView.findViewById<LinearLayout>(R.id.yishang_yixia_layout).alpha != 1.0F) return@setOnClickListener
            mView.findViewById<TextViewApp>(R.id.yishang_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.yixia_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.denge_text).isSelected = false
            shaixuanInfo.goldSelect = GOLD_TYPE_YISHANG
        }
        mView.findViewById<TextViewApp>(R.id.yixia_text).setOnClickListener {
            if (mView.findViewById<LinearLayout>(R.id.yishang_yixia_layout).alpha != 1.0F) return@setOnClickListener
            mView.findViewById<TextViewApp>(R.id.yishang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.yixia_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.denge_text).isSelected = false
            shaixuanInfo.goldSelect = GOLD_TYPE_YIXIA
        }
        mView.findViewById<TextViewApp>(R.id.denge_text).setOnClickListener {
            if (mView.findViewById<LinearLayout>(R.id.yishang_yixia_layout).alpha != 1.0F) return@setOnClickListener
            mView.findViewById<TextViewApp>(R.id.yishang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.yixia_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.denge_text).isSelected = true
            shaixuanInfo.goldSelect = GOLD_TYPE_DENGE
        }
        // The tip icon shows only while getChengyijinHint is true, and a click does nothing when
        // the flag is false.
        if (mContext.getChengyijinHint()) {
            mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility = View.VISIBLE
        } else {
            mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility = View.GONE
        }
        mView.findViewById<ImageView>(R.id.chengyijin_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (mContext.getChengyijinHint()) {

                val fragment = AppTipDialogFragment.newInstance(
                    AppUtil.putStrMultiAte(
                        null,
                        mContext,
                        arrayOf("未回复/拒绝", "同意", "退回", "扣除"),
                        null,
                        "诚意金币为对方在发布邀约时冻结的金币数（1金币=1元），若想参与Ta的邀约，你需送出等额及以上金币数的礼物，以保证双方诚意对等！\n" +
                                "\n参与在线邀约，（30分钟内）倒计时结束对方未回复/拒绝，你的金币退回。同意则扣除双方金币。\n" +
                                "\n参与离线送礼，（24小时内）倒计时结束对方未回复/拒绝，你的金币退回。同意则需等额扣除双方金币。",
                        "",
                        R.color.gray_3, true
                    ),
                    "", R.color.gray_3, true, true, "知道了", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                    R.drawable.corner_big_gray_ec_gradient, true, 3, 16)
                fragment.setClearAlpha(false)
                // Visibility is checked again once the tip dialog is destroyed, so the icon
                // follows whatever value the flag holds afterwards.
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onDestroy() {
                        if (mContext.getChengyijinHint()) {
                            mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility =
                                View.VISIBLE
                        } else {
                            mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility =
                                View.GONE
                        }
                    }
                }
                fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        // mList must be filled before the adapter is created and before isSelectCyjBuxian runs.
        // The alpha set here therefore reflects the incoming tier.
        mList.clear()
        mList.addAll(initListData())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<LinearLayout>(R.id.yishang_yixia_layout).alpha =
            if (isSelectCyjBuxian()) 0.5F else 1.0F
    }

    /**
     * Backing list for the tier grid, shared by the adapter, its click handler, isSelectCyjBuxian
     * and confirm. It is declared after initView but still initialised at construction, before any
     * view work.
     */
    private val mList = ArrayList<DataInfoBean>()
    private fun initListData(): ArrayList<DataInfoBean> {
        val listTemp = ArrayList<DataInfoBean>()
        // Nine fixed tiers. An item is flagged selected when its value equals the incoming
        // goldSelectInfo.forwardNum. If no tier matches, none is selected, and confirm will then
        // skip the listener.
        arrayOf(0, 20, 50, 100, 200, 500, 1000, 2000, 5000).forEachIndexed { index, s ->
            val info = DataInfoBean()
            info.forwardNum = s
            info.isSelectBase = shaixuanSelectInfo.goldSelectInfo.forwardNum == s
            listTemp.add(info)
        }
        return listTemp
    }
    /**
     * True only when the flagged item is the zero tier. With no item flagged it returns false, so
     * the comparison buttons stay enabled.
     */
    private fun isSelectCyjBuxian(): Boolean {
        var isBuxian = false
        mList.forEachIndexed { _, info ->
            if (info.isSelectBase&&info.forwardNum == 0) isBuxian = true
        }
        return isBuxian
    }

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // The grid sits inside the dialog's own scrolling content, so nested scrolling is off. The
        // 6dp padding on every side, with clipToPadding off, lets items draw into the padding
        // area.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            AppUtil.dp2px(6f),
            AppUtil.dp2px(6f),
            AppUtil.dp2px(6f),
            AppUtil.dp2px(6f)
        )
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.mine_item_status_jinbi_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(
                holderNew: RecyclerView.ViewHolder,
                position: Int
            ) {
                if (holderNew is MainViewHolder) {//设置View
                    val info = list[position]
                    holderNew.itemView.run {
                        findViewById<LinearLayout>(R.id.jinbi_tip_layout).isSelected =
                            info.isSelectBase
                        // The zero tier is labelled "不限", and every other tier shows its number.
                        if (info.forwardNum == 0) {
                            findViewById<TextViewApp>(R.id.jinbi_tip_text).text =
                                "不限"
                        } else {
                            findViewById<TextViewApp>(R.id.jinbi_tip_text).text =
                                info.forwardNum.toString()
                        }
                    }
                }
            }
        }
        // A single-selection rule: clicking the selected item does nothing, and otherwise every
        // flag is cleared before the clicked one is set. The whole list is then redrawn and the
        // comparison row's alpha is recomputed, so picking the zero tier dims and locks it and
        // picking any other tier unlocks it.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                val info = list[position]
                if (info.isSelectBase) return
                list.forEach { it.isSelectBase = false }
                info.isSelectBase = true
                adapter.notifyDataSetChanged()
                mView!!.findViewById<LinearLayout>(R.id.yishang_yixia_layout).alpha =
                    if (isSelectCyjBuxian()) 0.5F else 1.0F
            }
        })
        // Three columns, so the nine tiers lay out as three rows.
        val lm = GridLayoutManager(mContext, 3)
        lm.orientation = RecyclerView.VERTICAL
        // A change duration of 0 removes the change animation when selection flags are redrawn.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = lm
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Filter payload passed through EventBus and onConfirmClick. The defaults are goldSelect
     * GOLD_TYPE_YISHANG, sexSelect SEX_TYPE_BUXIAN, ages 18 to 60 and areaSelect AREA_TYPE_BUXIAN,
     * matching the slider range used in initView.
     */
    class ShaixunInfoEvent : BaseDataBean() {
        var goldSelect = GOLD_TYPE_YISHANG //筛选:金币类型
        var sexSelect = SEX_TYPE_BUXIAN //筛选:性别 -1:不限  0:男  1:女
        var ageMin = 18 //筛选:年龄最小
        var ageMax = 60 //筛选:年龄最大
        var areaSelect = AREA_TYPE_BUXIAN //筛选:地区
        var goldSelectInfo = DataInfoBean() //筛选:金币数
    }

    override fun onStart() {
        // Clears sticky events through EventBusUtil before super.onStart. This runs after the
        // event from newInstance has been consumed, so that event is not handed on to later
        // subscribers.
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height. The dialog height is the smaller of that and 9/10 of the display height, using
        // integer division; for example, a 2000px display caps the height at 1800.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(
            Math.min(
                mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
                AppUtil.displayH * 9 / 10
            )
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        // Layout inflated by the base class. The layout must contain every view id looked up in
        // initView and onStart, or findViewById returns null and the non-null calls fail.
        return R.layout.main_fragment_shaixuan_select_dialog
    }

    override fun retry() {
        super.retry()
    }
}
