/*
 * Shows a centred status dialog. Its text and controls depend on an entry type passed through
 * newInstance, and onCreate reads it back from the arguments. For two of the entry types it shows
 * a three-column grid of five coin amounts that allows only one selection, and its confirm button
 * passes the chosen bean, or an empty one, to mOnDismissListener. The other entry types hide the
 * grid and show a second button that starts FabuActivity. mList is the single list that
 * initListData fills, the adapter displays and the item and confirm clicks read and change.
 */
package melvator.hzy.app.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.publish.FabuActivity

class SelectStatusDialogFragment : BaseDialogFragment() {

    /**
     * Controls both touch-outside cancelling and the back key. It stays true when no arguments are
     * supplied.
     */
    private var isCancel = true
    /**
     * Only read in the ENTRY_TYPE_YUEHUIZHONG branch, where any non-zero value picks the longer
     * tip text.
     */
    private var isReceiveGift = 0
    private var entryType = 0
    /**
     * Compared exactly against each coin amount to preselect an item. For example, 1000.0
     * preselects the third amount, while 0.0 or 750.0 preselect nothing.
     */
    private var currentPrice =0.0
    /**
     * The adapter holds this same instance, so initView refills it in place instead of replacing
     * it.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    companion object {
        const val ENTRY_TYPE_LIXIAN = 0//离线
        const val ENTRY_TYPE_ZAIXIANYAOYUE = 1//在线邀约
        const val ENTRY_TYPE_YUEHUIZHONG = 2//约会中
        const val ENTRY_TYPE_DINGXIANGZHANSHI = 3//定向展示

        /**
         * The Bundle keys written here must match the ones onCreate reads back.
         */
        fun newInstance(entryType: Int,currentPrice: Double,isReceiveGift: Int, isCancel: Boolean = true):SelectStatusDialogFragment {
            val mDialog = SelectStatusDialogFragment()
            val bundle = Bundle()
            bundle.putDouble("currentPrice", currentPrice)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("entryType", entryType)
            bundle.putInt("isReceiveGift", isReceiveGift)
            mDialog.setArguments(bundle)
            return mDialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_select_status_dialog
    }

    override fun getEmptyLayout():View{
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults stay in place: cancellable, entry type 0 (the
        // ENTRY_TYPE_LIXIAN layout) and no preselected amount.
        if (arguments != null) {
            isCancel = requireArguments().getBoolean("isCancel")
            isReceiveGift = requireArguments().getInt("isReceiveGift")
            entryType = requireArguments().getInt("entryType")
            currentPrice = requireArguments().getDouble("currentPrice")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until the view exists. After that it builds the root only when the fragment
        // is visible and the root is not yet built.
        if(!isInitView())return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root and data straight away on view creation as well as on the visibility
        // path above, then returns mView as the dialog content.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(view: View) {
        // Touching outside closes the dialog only when isCancel is true.
        dialog?.setCanceledOnTouchOutside(isCancel)
        // For the back key, returning false leaves normal dialog handling, which cancels it, while
        // returning true consumes the key so a non-cancellable dialog stays open. Every other key
        // returns false.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isCancel) {
                    return@OnKeyListener false
                }
                return@OnKeyListener true
            }
            false
        })
        // Only ENTRY_TYPE_ZAIXIANYAOYUE and ENTRY_TYPE_DINGXIANGZHANSHI show the grid with
        // confirm_text. Every other type shows confirm_text2 without the grid, and any unlisted
        // value falls to else, which repeats the ENTRY_TYPE_LIXIAN setup.
        when (entryType) {
            ENTRY_TYPE_LIXIAN -> {
                view.findViewById<TextViewApp>(R.id.zhuangtai_tip_text).setText("离线")
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_title_text).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.confirm_text2).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_content_text).setText("仅发布邀约状态优先展示你的个人信息")
            }
            ENTRY_TYPE_ZAIXIANYAOYUE -> {
                view.findViewById<TextViewApp>(R.id.zhuangtai_tip_text).setText("在线邀约")
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_title_text).visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.confirm_text2).visibility = View.GONE
                // Passes the leading sentence, the full sentence that contains it and the gray_9
                // colour to AppUtil.putStrSearch, and sets its result as the tip.
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_content_text).setText(AppUtil.putStrSearch(mContext,"充分保护个人隐私，避免低诚意打扰。","充分保护个人隐私，避免低诚意打扰。可选择仅预留以下金币用户参与我的邀约",R.color.gray_9))
            }
            ENTRY_TYPE_YUEHUIZHONG -> {
                view.findViewById<TextViewApp>(R.id.zhuangtai_tip_text).setText("约会中")
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_title_text).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.confirm_text2).visibility = View.VISIBLE
                // Any non-zero isReceiveGift selects the variant with the extra leading sentence.
                if(isReceiveGift !=0){
                    view.findViewById<TextViewApp>(R.id.dingxiang_tip_content_text).setText("当前不可接受新的礼物，发布一条邀约恢复在线状态")
                }else{
                    view.findViewById<TextViewApp>(R.id.dingxiang_tip_content_text).setText("发布一条邀约恢复在线状态")
                }
            }
            ENTRY_TYPE_DINGXIANGZHANSHI -> {
                view.findViewById<TextViewApp>(R.id.zhuangtai_tip_text).setText("定向展示")
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_title_text).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.confirm_text2).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_content_text).setText(AppUtil.putStrSearch(mContext,"充分保护个人隐私，避免低诚意打扰。","充分保护个人隐私，避免低诚意打扰。可选择仅预留以下金币用户参与我的邀约",R.color.gray_9))
            }
            else -> {
                view.findViewById<TextViewApp>(R.id.zhuangtai_tip_text).setText("离线")
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_title_text).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
                view.findViewById<TextViewApp>(R.id.confirm_text2).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.dingxiang_tip_content_text).setText("仅发布邀约状态优先展示你的个人信息")
            }
        }

        view.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        view.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores taps that AppUtil.isFastClick reports as too quick, so one burst of taps
                // cannot confirm twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                var selectBean:DataInfoBean? = null
                // Keeps the last selected bean found. The item click handler allows at most one
                // selection, so there is at most one match.
                for (i in 0 until mList.size) {
                  val bean = mList[i]
                    if(bean.isSelectBase()){
                        selectBean = bean
                    }
                }
                if(selectBean !=null){
                    mOnDismissListener?.onConfirmClick(selectBean)
                }else{
                    mOnDismissListener?.onConfirmClick(DataInfoBean())
                }
                // Dismisses only after the listener has been called, on both the selected and the
                // empty path.
                dismiss()
            }
        })
        view.findViewById<TextViewApp>(R.id.confirm_text2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Starts FabuActivity through its newInstance with mContext, then closes this
                // dialog.
                FabuActivity.newInstance(mContext)
                dismiss()
            }
        })

        // Clearing first keeps a repeated initView from adding the five amounts twice to the list
        // the adapter shares.
        mList.clear()
        mList.addAll(initListData())

        mAdapter = initMainRecyclerAdapter(view.findViewById<RecyclerView>(R.id.recycler_view), mList)
    }

    private fun initListData():ArrayList<DataInfoBean> {
        // Builds five identical arrays and keeps only the first, so the result is always the five
        // amounts 200, 500, 1000, 2000 and 5000 in that order.
        val  mPriceArrays = Array(5){
            return@Array intArrayOf(200,500,1000,2000,5000)
        }[0]
        val list =  ArrayList<DataInfoBean>()
        for (i in mPriceArrays.indices) {
            val bean = DataInfoBean()
            bean.setForwardNum(mPriceArrays[i])
            // The amount is converted to Double and compared exactly. With currentPrice 500.0 only
            // the second bean starts selected, and 499.5 selects none.
            bean.setSelectBase(bean.getForwardNum().toDouble() == currentPrice)
            list.add(bean)
        }
        return list
    }

    override fun onStart() {
        // Clears every sticky EventBus event each time the dialog starts, before the base class's
        // onStart runs.
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured height is the
        // root's natural height. The height used is the larger of that and three fifths of the
        // display height with integer division: a 2000-pixel display gives at least 1200.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        setDialogHeight(Math.max(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,AppUtil.getDisplayH()*3/5), Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initMainRecyclerAdapter(mRecyclerView: RecyclerView, mList: ArrayList<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean> {
        mRecyclerView.setClipToPadding(false)
        // Puts 6dp of padding on every side. With clipToPadding off, items still draw inside that
        // padding while scrolling.
        mRecyclerView.setPadding(AppUtil.dp2px(6f),AppUtil.dp2px(6f),AppUtil.dp2px(6f),AppUtil.dp2px(6f))
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_status_jinbi_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {
                    val item = mList[position]
                    /**------初始化布局View-----*/
                    val itemView = viewHolder.itemView
                    // The item's selected state mirrors isSelectBase, so every
                    // notifyDataSetChanged redraws the current choice.
                    itemView .findViewById<LinearLayout>(R.id.jinbi_tip_layout).setSelected(item.isSelectBase())
                    /**----设置文本数据----*/
                    itemView .findViewById<TextViewApp>(R.id.jinbi_tip_text).setText(item.getForwardNum().toString())
                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, viewHolder)
            }

            // Tapping the selected item clears it and leaves nothing chosen. Tapping another item
            // clears all items first, then selects that one, so at most one stays selected.
            override fun onItemClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                /** 设置单选 **/
                val item = mList[position]
                if(item.isSelectBase()){
                    item.setSelectBase(false)
                }else{
                    for (bean in  mList) {
                        bean.setSelectBase(false)
                    }
                    item.setSelectBase(true)
                }
                // Refreshes the whole list because the previously selected item may also have
                // changed.
                mAdapter.notifyDataSetChanged()
            }
        })
        /** 设置布局管理器 **/
        val mLinearLayoutManager = GridLayoutManager(mContext, 3)
        mLinearLayoutManager.orientation = GridLayoutManager.VERTICAL
        /** 设置item动画时间 **/
        val animator: RecyclerView.ItemAnimator? = mRecyclerView.getItemAnimator()
        if (animator != null) {
            // A zero change duration makes the rebind after each tap apply without the change
            // animation.
            animator.setChangeDuration(0)
        }
        /** 设置布局管理器 **/
        mRecyclerView.setLayoutManager(mLinearLayoutManager)
        /** 设置Adapter **/
        mRecyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    private fun initData() {
    }
}
