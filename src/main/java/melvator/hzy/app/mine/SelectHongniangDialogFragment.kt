/*
 * Shows a searchable, paged list of people in a dialog; tapping a row passes that person to
 * mOnDismissListener.onConfirmClick and closes the dialog. Typing, the search button, the keyboard
 * search action and pull-to-refresh all request page 1 for the current keyWord, while load-more
 * requests pageNum. MyHttpObserver delivers each response to initViewData, which merges it into
 * mList, the same list the adapter draws from. The isCancel argument decides whether outside
 * touches, the top strip and the back key can close the dialog.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.lang.ref.WeakReference

import melvator.hzy.app.R

/**
 * 选择红娘
 */
class SelectHongniangDialogFragment : BaseDialogFragment() {

  companion object {
    /**
     * The flag goes into arguments so it survives re-creation; onCreate reads it back, and it
     * defaults to true.
     */
    fun newInstance(isCancel: Boolean = true): SelectHongniangDialogFragment {
      return SelectHongniangDialogFragment().apply {
        arguments = Bundle().apply {
          putBoolean("isCancel", isCancel)
        }
      }
    }
  }

  private var isCancel = true
  private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
  /**
   * The adapter receives this same instance, so it is only changed in place and followed by notify
   * calls.
   */
  private val mList: ArrayList<PersonInfoBean> = ArrayList()
  override fun getEmptyLayout(): View {
    // mView must already be inflated here, or the !! throws.
    return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // With no arguments, isCancel keeps its default of true.
    arguments?.let {
      isCancel = it.getBoolean("isCancel")
    }
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Nothing happens until the view is set up; after that, the root is built and loaded only
    // once, on the first visible call.
    if (!isInitView()) return
    if (isUserVisible()) {
      if (!isInitRoot()) {
        /*懒加载*/
        initRootLayout()
        initData()
      }
    }
  }

  override fun onDestroy() {

    super.onDestroy()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    super.onCreateView(inflater, container, savedInstanceState)
    // Both the host window and the dialog window are set so the keyboard neither resizes nor pans
    // the layout.
    this.mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    this.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    initRootLayout()
    initData()
    //返回fragment布局
    return mView!!
  }

  /**
   * 初始化mView
   */
  override fun initView(mView: View) {
    dialog?.setCanceledOnTouchOutside(isCancel)
    dialog?.setOnKeyListener { _, keyCode, _ ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Returning true consumes the back key, so back does nothing when isCancel is false;
        // otherwise default handling proceeds.
        !isCancel
      } else {
        false
      }
    }
    //按下该区域时关闭弹窗
    mView.findViewById<View>(R.id.view_temp_select_list).setOnTouchListener { _, event ->
      if (event.action == MotionEvent.ACTION_DOWN) {
        if (isCancel) {
          dismiss()
        }
      }
      // Returning false leaves the touch unconsumed, so views beneath it still receive the event.
      false
    }
    // This strip is a quarter of the display height, for example 500 px on a 2000 px display.
    mView.findViewById<View>(R.id.view_temp_select_list).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.displayH / 4)
    val searchEt = mView.findViewById<EditTextApp>(R.id.search_edit)
    searchEt.filters = arrayOf(InputFilter.LengthFilter(12))
    mView.findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
      // Rapid repeated taps are ignored.
      if (AppUtil.isFastClick()) return@setOnClickListener
      AppUtil.hideInput(mContext)
      val text = mView.findViewById<EditTextApp>(R.id.search_edit).text.toString()
      keyWord = text
      requestData()
    }
    mView.findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      // Every edit starts a new page-1 request, so each keystroke and each deletion refreshes the
      // results.
      override fun afterTextChanged(s: Editable?) {
        val text = mView.findViewById<EditTextApp>(R.id.search_edit).text.toString()
        keyWord = text
        requestData()
      }

    })
    mView.findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        AppUtil.hideInput(mContext)
        val text = mView.findViewById<EditTextApp>(R.id.search_edit).text.toString()
        keyWord = text
        requestData()
      }
      // Returning false lets the editor carry on with its default handling of the action.
      false
    }
    mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
      requestData(true)
    }
    mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
      // Load-more asks for the pageNum stored by the last response.
      requestData(false)
    }
    mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
      dismiss()
    }
    mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
  }


  override fun onStart() {
    // Sticky EventBus events are cleared before the dialog is shown.
    EventBusUtil.removeAllSticky()
    super.onStart()
    // Full-screen devices use the whole display height; others subtract the status bar, for
    // example 2000 - 60 = 1940.
    if (AppUtil.isAllScreenDevice(mContext)) {
      setDialogHeight(AppUtil.displayH)
    } else {
      setDialogHeight(AppUtil.displayH - AppUtil.getStatusBarReal(mContext))
    }
  }

  private fun initData() {
    showEmptyLoading()
    requestData()
  }

  override fun onResume() {
    super.onResume()
    if (!isInitRoot()) {
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.mine_fragment_select_hongniang_dialog
  }

  /**
   * 网络重新加载
   */
  override fun retry() {
    showEmptyLoading()
    requestData()
  }

  /**
   * 获取数据
   */
  private fun requestData(isFirst: Boolean = true) {
    if (isFirst) {
      // Only a first-page request resets the page; load-more keeps the value that initViewData
      // stored.
      pageNum = 1
    }
    // An empty keyword is sent as null, while the other two filter arguments are fixed.
    BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().personList(pageNum, if (keyWord.isEmpty()) null else keyWord, 1, null),
            mContext,
            this,
            MyHttpObserver(mContext, this))
  }

  /***
   * 初始化页面
   */
  private fun initViewData(data: BasePageInfoBean<PersonInfoBean>?) {
    data?.let {
      // Whether the list is replaced depends on the page number the server returns, not on the
      // request flag.
      val isFirst = it.pageNum <= 1
      // Set from the page that arrives, so after page 1 it holds 2 and load-more asks for page
      // 2; a refresh resets it to 1 in requestData.
      pageNum = it.pageNum + 1
      isLastPage = it.isIsLastPage
      (mView!!.findViewById<SmartRefreshLayout>(R.id.srl)).setEnableLoadmore(!isLastPage)
      if (isFirst) {
        mList.clear()
      }
      // The old size marks where the new rows begin; with 20 rows and 10 new ones, rows 20 to 29
      // are announced.
      val size = mList.size
      //搜索不显示自己
      for (i in it.list.size - 1 downTo 0) {
        if (it.list[i].userId == getUserId(mContext)) {
          it.list.removeAt(i)
          break
        }
      }
      mList.addAll(it.list)
      if (isFirst) {
        mAdapter?.notifyDataSetChanged()
      } else {
        // Uses the list size after removal, so the count matches what was actually appended.
        mAdapter?.notifyItemRangeInserted(size, it.list.size)
      }
      // Only an empty result switches the view; a non-empty result leaves the view as it is.
      if (mList.isEmpty()) {
        showEmptyNoDataView()
      }
    }
  }

  private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
    // Turning off clipping lets rows scroll through the padding instead of being cut at its edge.
    recyclerView.clipToPadding = false
    recyclerView.setPadding(AppUtil.dp2px(12f), AppUtil.dp2px(6f), AppUtil.dp2px(12f), AppUtil.dp2px(6f))
    val adapter: BaseRecyclerAdapter<PersonInfoBean> = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.mine_item_hongn_tuijian_list, list) {
      override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
        return MainViewHolder(itemView)
      }

      override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
          // list is mList, so positions match what initViewData last appended.
          val bean = list[position]
          holder.itemView.findViewById<MineTuijianHongnLayout>(R.id.mineTuijianHongnLayout).setData(bean)
        }
      }
    }
    adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
      override fun onItemLongClickListener(i: Int, holder: RecyclerView.ViewHolder) {
        super.onItemLongClickListener(i, holder)
      }

      override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        val bean = list[position]
        // The listener receives the chosen person before the dialog closes.
        mOnDismissListener?.onConfirmClick(bean)
        dismiss()
      }
    }
    val manager = LinearLayoutManager(mContext)
    manager.orientation = LinearLayoutManager.VERTICAL
    // Divider is inset on the left, not on the right, and is drawn under the last row too.
    val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_68)
            .setRightPadding(0f)
            .setShowLastLine(true)
            .setColorResource(R.color.gray_e1)
            .build()
    recyclerView.addItemDecoration(itemDecoration)
    //关闭条目变化动画
    recyclerView.itemAnimator?.changeDuration = 0
    recyclerView.layoutManager = manager
    recyclerView.adapter = adapter
    return adapter
  }


  /**
   * 自定义内部类观察者
   */
  private class MyHttpObserver(mContext: BaseActivity, mFragment: SelectHongniangDialogFragment) : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
    /**
     * Weak references keep a pending request from holding the screen alive; if either target is
     * gone, both callbacks do nothing.
     */
    val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
    val weakReferenceFragment: WeakReference<SelectHongniangDialogFragment> = WeakReference(mFragment)

    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
      val activity = weakReferenceActivity.get()
      val fragment = weakReferenceFragment.get()
      if (activity != null && fragment != null) {
        // The shared success handler receives the refresh layout along with the activity and
        // fragment.
        BaseRequestUtil.nextInfoCommon(activity, fragment, fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl))
        fragment.showDialogLoading(false)
        // When the response has no data, the loading dialog is still hidden and the list stays
        // unchanged.
        val data = t.data ?: return
        fragment.initViewData(data)
      }
    }

    override fun error(errorInfo: String?) {
      val activity = weakReferenceActivity.get()
      val fragment = weakReferenceFragment.get()
      if (activity != null && fragment != null) {
        // Errors go through the shared handler with the same refresh layout, then the loading
        // dialog is hidden.
        BaseRequestUtil.errorInfoCommon(activity, fragment, errorInfo, fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl))
        fragment.showDialogLoading(false)
      }
    }
  }
}
