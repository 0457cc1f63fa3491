/*
 * Shows a centered dialog listing platform accounts from VideoAccountJson entries, where tapping
 * an account name copies it. The list does not travel in the argument bundle. Instead, newInstance
 * posts it as a sticky PingtaizhanghaoInfoEvent, and eventInfo copies the event's entries into
 * mList. mList is the same list object that the adapter built in initView reads from. Only
 * isCancel goes through the arguments; it controls dismissal by outside touch and by the back key,
 * and onStart sizes the window to its content, capped at four fifths of the screen height.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.VideoAccountJson
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlin.math.min

import melvator.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PingtaizhanghaoDialogFragment : BaseDialogFragment() {

    private var mAdapter: BaseRecyclerAdapter<VideoAccountJson>? = null
    private var isCancel = true      //是否可以取消
    /**
     * Shared by eventInfo and the adapter. It is mutated in place and never reassigned, so the
     * adapter's reference keeps pointing at the current rows.
     */
    private val mList = ArrayList<VideoAccountJson>()

    override fun getEmptyLayout(): View? = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    /**
     * 接收newInstance中发送的粘性事件，用其中的账号列表替换当前列表
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PingtaizhanghaoInfoEvent) {
        // Runs on the main thread per the subscription. Clearing first means a repeated delivery
        // of the event replaces the rows instead of appending duplicates.
        mList.clear()
        mList.addAll(event.list)
    }

    /**
     * 当此Fragment中UI状态改变，比如说：显示了或者隐藏了执行此方法。
     * @param isVisibleToUser 是否显示出来了 true显示 false 不显示
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_pingtai_zhangh_list_dialog
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so with isCancel false only the cancel button
        // dismisses the dialog.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener { dismiss() }
        // Passes mList itself, not a copy, so rows added later by eventInfo are the ones the
        // adapter indexes.
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
    }

    private fun initListData(): ArrayList<DataInfoBean> {
        val list = ArrayList<DataInfoBean>()
        // The range 0..1 is inclusive, so this returns two empty DataInfoBean entries.
        for (i in 0..1) {
            list.add(DataInfoBean())
        }
        return list
    }

    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        // The content height is measured with an UNSPECIFIED spec and capped at displayH * 4 / 5;
        // e.g. a displayH of 2000 gives a cap of 1600, so 1800px of content is shown at 1600.
        setDialogHeight(min(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, AppUtil.getDisplayH() * 4 / 5), Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<VideoAccountJson>): BaseRecyclerAdapter<VideoAccountJson> {
        // Lets rows draw into the RecyclerView's padding instead of being clipped at its edge.
        recyclerView.clipToPadding = false
        val adapter: BaseRecyclerAdapter<VideoAccountJson> = object : BaseRecyclerAdapter<VideoAccountJson>(R.layout.mine_item_pingtai_zhanghao_tip_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Here, list is mList, so position indexes the same rows that the adapter
                    // counts.
                    val json = list[position]
                    holder.itemView.findViewById<TextViewApp>(R.id.pingtai_name_text).text = json.platformName
                    holder.itemView.findViewById<TextViewApp>(R.id.pingtai_zhanghao_name).text = json.account
                    // Only the account text is clickable for copying; the row-level item click
                    // listener below does nothing.
                    holder.itemView.findViewById<TextViewApp>(R.id.pingtai_zhanghao_name).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        // isFastClick drops rapid repeat taps; the raw account string is copied
                        // with a confirmation message.
                        AppUtil.copy(mContext, json.account, "已复制")
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Draws dividers between rows, inset on both sides, with no line after the final row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build())
        // A zero change duration removes the cross-fade when an item is rebound.
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        fun newInstance(list: List<VideoAccountJson>?, isCancel: Boolean = true): PingtaizhanghaoDialogFragment {
            // A null list posts no event, so the dialog opens with an empty mList. Otherwise the
            // entries are copied into a fresh event before posting, so later changes to the
            // caller's list do not reach it.
            list?.let {
                val infoEvent = PingtaizhanghaoInfoEvent()      //该类中的字段都是需要在当前Fragment中使用的
                infoEvent.list.addAll(list)
                EventBusUtil.postSticky(infoEvent)
            }
            val fragment = PingtaizhanghaoDialogFragment()   //实例化当前的fragment           // 封装数据
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle  //给当前的fragment传递参数包裹
            return fragment  //返回fragment
        }
    }

    /**
     * Carries the accounts from newInstance to eventInfo. Its list is filled after construction
     * and never replaced.
     */
    class PingtaizhanghaoInfoEvent {
        val list = ArrayList<VideoAccountJson>()
    }
}
