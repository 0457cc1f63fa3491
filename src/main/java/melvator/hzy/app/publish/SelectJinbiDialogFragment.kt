/*
 * Shows a dialog with a two-column grid of fixed coin amounts, lets the user pick one they can
 * afford, and reports it through mOnDismissListener when they confirm. newInstance packs
 * entryType, currentPrice and isCancel into arguments, and onCreate reads them back. initView then
 * sets up the buttons and fills mList through initListData. The adapter and the confirm handler
 * share that mList object, and a single isSelectBase flag in it records the current pick. onStart
 * sizes the dialog after the content has been laid out.
 */
package melvator.hzy.app.publish

import android.content.DialogInterface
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

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity

/**
 * 弹窗选择金币的界面，包含取消、充值、还有金币余额
 */
class SelectJinbiDialogFragment : BaseDialogFragment() {

    /**
     * Used only when entryType is ENTRY_TYPE_SELECT_JINBI; amounts that are not strictly greater
     * than this value are dropped from the grid.
     */
    private var currentPrice: Double = 0.0

    /**
     * 当前哪个界面点击的进来的, 0 from 连天 1 from 约见 2 from 本衔 3 选择金币
     */
    private var entryType = 0

    /**
     * The adapter receives this same list instance, so selection changes made by item clicks are
     * what the confirm handler reads.
     */
    private val mList = ArrayList<DataInfoBean>()

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Controls both whether a touch outside the dialog closes it and whether the back key is
     * swallowed.
     */
    private var isCancel = true
    override fun getEmptyLayout(): View? {
        return mView?.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay in place: price 0.0, cancellable, and entryType 0,
        // which matches ENTRY_TYPE_LIANTIAN.
        arguments?.apply {
            currentPrice = getDouble("currentPrice")
            isCancel = getBoolean("isCancel")
            entryType = getInt("entryType")
        }
    }

    /**
     * 从连天界面过来的
     */
    private fun isFromLiaotian(): Boolean {
        return entryType == ENTRY_TYPE_LIANTIAN
    }

    /**
     * 从约见界面过来的
     */
    private fun isFromYuejian(): Boolean {
        return entryType == ENTRY_TYPE_YUEJIAN
    }

    /**
     * 从本衔界面过来的
     */
    private fun isFromBenxian(): Boolean {
        return entryType == ENTRY_TYPE_BENXIAN
    }

    internal fun isFromSelectJinbi(): Boolean {
        return entryType == ENTRY_TYPE_SELECT_JINBI
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The build runs only once the view exists, the dialog is visible and the root has not
        // been built yet, so it is not repeated after onCreateView.
        if (!isInitView())
            return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // 不可取消时拦截返回键
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the key. When isCancel is true this returns false, so
                // the dialog's normal back handling still closes it.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
        })

        mView.findViewById<TextViewApp>(R.id.chongzhi_jinbi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the purchase screen and closes this dialog without passing any selection back.
            GoumaiJinbiActivity.newInstance(mContext)
            dismiss()
        }

        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The loop keeps the last flagged item, but item clicks clear every flag before
            // setting one, so at most one item is ever flagged.
            var bean: DataInfoBean? = null
            for (listBean in mList) {
                if (listBean.isSelectBase) {
                    bean = listBean
                }
            }
            // If the list is empty, for example type 3 with a price of 5000 or more, no callback
            // fires and the dialog simply closes.
            if (bean != null) {
                mOnDismissListener?.onConfirmClick(bean)
            }
            dismiss()
        }

        // Clearing first keeps repeated initView calls from duplicating the amounts.
        mList.clear()
        mList.addAll(initListData())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
    }

    private fun initListData(): ArrayList<DataInfoBean> {
        // Any unrecognised entryType falls through to the same eight amounts used by types 0 and
        // 3.
        val intArray = when {
            isFromLiaotian() -> arrayOf(
                20,
                50,
                100,
                200,
                500,
                1000,
                2000,
                5000
            )
            isFromYuejian() -> arrayOf(50, 100, 200, 500, 1000, 2000, 5000)
            isFromBenxian() -> arrayOf(100, 200, 500, 1000, 2000, 5000)
            isFromSelectJinbi() -> arrayOf(
                20, 50, 100, 200, 500, 1000, 2000, 5000
            )
            else -> arrayOf(
                20, 50, 100, 200, 500, 1000, 2000, 5000
            )
        }
        val listBean = ArrayList<DataInfoBean>()
        for (item in intArray) {
            val bean = DataInfoBean()
            bean.forwardNum = item
            // Int is compared against Double strictly. With currentPrice 200, type 3 shows 500
            // through 5000; with 150 it shows 200 through 5000.
            if (isFromSelectJinbi()) {
                if (bean.forwardNum > currentPrice) {
                    listBean.add(bean)
                }
            } else {
                listBean.add(bean)
            }
        }
        // The first amount is preselected without the balance check that item clicks apply.
        if (listBean.isNotEmpty()) {
            listBean[0].isSelectBase = true
        }
        return listBean
    }

    override fun onStart() {
        // Sticky events are cleared before super.onStart runs.
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height.
        mView?.findViewById<LinearLayout>(R.id.root_layout)?.measure(0, 0)
        val height = mView?.findViewById<LinearLayout>(R.id.root_layout)?.measuredHeight
        // The height is the larger of the content height and three fifths of the screen; on a
        // 2000px display that is at least 1200px.
        setDialogHeight(
            Math.max(height ?: 0, AppUtil.displayH * 3 / 5)
        )
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.publish_fragment_jinbi_select_dialog
    }

    override fun retry() {
        super.retry()
    }

    /**
     * 提示200金币及以上可设置隐私的弹窗
     */
    internal fun openJinbiTipDialog() {
        // Opens a separate tip dialog on top of this one, using the host activity's
        // supportFragmentManager.
        val dialogFragment = AppTipDialogFragment.newInstance(
            "200金币及以上可设置(“我的”-“设置”-“隐私用户”)隐私，仅预留200金币及以上金币用户才可以看到我的图文视频资料",
            "",
            R.color.gray_3,
            true,
            true,
            "我知道了",
            "取消",
            R.color.white,
            R.color.gray_6,
            R.drawable.maincolor_big_bg_selector,
            R.drawable.corner_big_gray_ec_gradient,
            true
        )

        dialogFragment.setClearAlpha(false)
        dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 数据展示
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val adapter: BaseRecyclerAdapter<DataInfoBean> =
            object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.publish_item_jinbi_select_list,
                list
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    // Only MainViewHolder instances are bound; any other holder type is left
                    // unchanged.
                    if (holder is MainViewHolder) {
                        val bean = list[position]
                        holder.itemView.findViewById<LinearLayout>(R.id.jinbi_tip_layout)
                            .isSelected = bean.isSelectBase
                        holder.itemView.findViewById<TextViewApp>(R.id.jinbi_tip_text).text =
                            "${bean.forwardNum}金币"
                        holder.itemView.findViewById<ImageView>(R.id.jinbi_hint_tip_img)
                            .apply {
                                // The hint icon appears only on the 200 item, and never in
                                // ENTRY_TYPE_SELECT_JINBI mode.
                                visibility = if (isFromSelectJinbi()) {
                                    View.GONE
                                } else {
                                    if (bean.forwardNum != 200) View.GONE else View.VISIBLE
                                }
                                isSelected = bean.isSelectBase
                                // Tapping the icon opens the tip dialog.
                                setOnClickListener {

                                    if (AppUtil.isFastClick()) {
                                        return@setOnClickListener
                                    }
                                    openJinbiTipDialog()
                                }
                            }
                        holder.itemView.findViewById<TextViewApp>(R.id.jinbi_buzu_tip_text)
                            .apply {
                                text = "金币余额不足"
                                // With a balance of 150, the 200-and-up items show the shortage
                                // text and the 50% alpha below, while 20, 50 and 100 look normal.
                                visibility =
                                    if (bean.forwardNum > (mContext.getBanlance())) View.VISIBLE else View.GONE
                            }

                        holder.itemView.findViewById<LinearLayout>(R.id.jinbi_tip_layout)
                            .apply {
                                alpha = if (bean.forwardNum > (mContext.getBanlance())) 0.5f else 1f
                            }
                    }
                }
            }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                // Taps on amounts above the balance are ignored, so they can never become the
                // selection this way.
                if (bean.forwardNum > (mContext.getBanlance())) {
                    return
                }

                // Tapping the item that is already selected changes nothing, so the rebind is
                // skipped.
                if (bean.isSelectBase) {
                    return
                }
                for (listBean in list) {
                    listBean.isSelectBase = false
                }
                bean.isSelectBase = true
                // A full rebind is used so that the item that lost selection is redrawn as well as
                // the new one.
                adapter.notifyDataSetChanged()
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })
        // Two columns, with items filling row by row.
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.setPadding(
            AppUtil.dp2px(12f),
            AppUtil.dp2px(6f),
            AppUtil.dp2px(12f),
            AppUtil.dp2px(6f)
        )
        // Turning off clipping lets items scroll through the padding area instead of being cut off
        // at it.
        recyclerView.clipToPadding = false
        // Setting change duration to 0 removes the crossfade when notifyDataSetChanged redraws the
        // selection.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        /**
         * 当前哪个界面点击进来的
         */
        const val ENTRY_TYPE_LIANTIAN = 0
        const val ENTRY_TYPE_YUEJIAN = 1
        const val ENTRY_TYPE_BENXIAN = 2
        const val ENTRY_TYPE_SELECT_JINBI = 3
        /**
         * Only entryType is required; by default there is no price filter and the dialog is
         * cancellable.
         */
        fun newInstance(
            entryType: Int,
            currentPrice: Double = 0.0,
            isCancel: Boolean = true
        ): SelectJinbiDialogFragment {
            val args = Bundle()
            args.putDouble("currentPrice", currentPrice)
            args.putInt("entryType", entryType)
            args.putBoolean("isCancel", isCancel)
            val fragment = SelectJinbiDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
