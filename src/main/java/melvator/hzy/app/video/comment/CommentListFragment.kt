/*
 * Shows a paged list of comments, with their nested replies, for one object, and lets the user
 * post, reply to, pin and delete comments. The options from newInstance are read in onCreate, and
 * initView wires up the refresh layout, the main adapter and the bottom input bar; initData then
 * loads page 1 through requestData. Each request is answered by a private HttpObserver subclass
 * that holds the activity and fragment weakly, edits mList in place and notifies mAdapter. After
 * list loads, successful posts and some deletes, requestDataTemp reloads the counters shown in the
 * layout and posts an AdapterRefreshEvent tagged with eventType. mList and mAdapter are shared by
 * every observer, so initView must have run before any response is handled.
 */
package melvator.hzy.app.video.comment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.lang.ref.WeakReference

import kotlin.jvm.internal.Ref

import melvator.hzy.app.R
import melvator.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentListFragment : BaseFragment() {
    /**
     * When true, initView registers a CommentGlobalLayoutListener on the input text view, in
     * addition to its normal click handler.
     */
    private var isOpenCommentDialog = false
    /**
     * Decides whether the bottom input bar is VISIBLE or GONE; it is read only once, in initView.
     */
    private var isShowComment = false
    /**
     * Built by initMainRecyclerAdapter over mList; observers call notify methods on it, so
     * touching it before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private var objectId = 0//评论的主对象id
    private var objectType = 0 //主对象类别
    /**
     * Tag copied into each AdapterRefreshEvent this fragment posts; a null argument is replaced so
     * the field is never null.
     */
    private var eventType: String = ""
    /**
     * Not used here except to pass it unchanged into PinglunDialogFragment.newInstance.
     */
    private var isClearAlpha = true

    //回复框需要保存的外部变量

    private var content = ""

    /**
     * Each element's commentList holds the replies loaded so far for that comment, and the
     * observers below add to or remove from these nested lists.
     */
    private val mList = ArrayList<DataInfoBean>()//主列表数据

    companion object {
        // Stores every option in the arguments Bundle under the same keys onCreate reads, so the
        // values survive fragment recreation. The defaults are objectType 0, input bar hidden,
        // isClearAlpha true and no automatic layout listener.
        fun newInstance(
            eventType: String,
            objectId: Int,
            objectType: Int = 0,
            isShowComment: Boolean = false,
            isClearAlpha: Boolean = true,
            isOpenCommentDialog: Boolean = false
        ): CommentListFragment {
            val fragment = CommentListFragment()
            val bundle = Bundle()
            bundle.putString("eventType", eventType)
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isShowComment", isShowComment)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            bundle.putBoolean("isOpenCommentDialog", isOpenCommentDialog)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.comment_fragment_comment_list
    }

    override fun getEmptyLayout(): View {
        // The refresh layout is returned as the empty-state view; mView must already be inflated,
        // or the !! throws.
        return mView!!.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // If no arguments were set, every field keeps its declared default.
        arguments?.let {
            objectId = it.getInt("objectId")
            objectType = it.getInt("objectType")
            isShowComment = it.getBoolean("isShowComment")
            isOpenCommentDialog = it.getBoolean("isOpenCommentDialog")
            isClearAlpha = it.getBoolean("isClearAlpha")
            eventType = it.getString("eventType") ?: ""
        }
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) return
        when (event.eventType) {
            mAdapter.hashCode().toString() -> {
            }
        }
    }


    /**
     * Builds the root layout the first time the fragment becomes visible, but only after its view
     * exists. Later visibility changes do nothing once isInitRoot reports true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            //执行相应的数据请求
            initRootLayout()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root layout is also built here at view creation, and the base class's mView is
        // returned as the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }


    override fun initView(mView: View) {
        // The final false argument is passed through to ViewUtil.initSrlRecycler unchanged.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false)
        // Load-more asks for the next page with isFirst false, so pageNum continues from the last
        // successful load.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
        mView.findViewById<LinearLayout>(R.id.pinglun_bot_root_layout_dialog).visibility =
            if (isShowComment) View.VISIBLE else View.GONE
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<TextViewApp>(R.id.pinglun_text_dialog).setOnClickListener {
            // Taps that AppUtil.isFastClick flags are ignored, so quick repeated taps are dropped
            // instead of each opening another dialog.
            if (AppUtil.isFastClick()) return@setOnClickListener
            initPinglunDialog()
        }

        if (isOpenCommentDialog) {
            mView.findViewById<TextViewApp>(R.id.pinglun_text_dialog).viewTreeObserver.addOnGlobalLayoutListener(CommentGlobalLayoutListener(mView, this))
        }
    }


    override fun initData() {
        // Page 1 is requested with isFirst true, so pageNum is reset and the success handler
        // replaces mList instead of appending to it.
        showEmptyLoading()
        requestData(true)
    }


    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }


    /**
     * Does nothing unless isNoLoginToLogin returns true. A replyId of 0 opens the dialog for a new
     * top-level comment; MyHttpObserverAdd uses the same rule to choose between inserting into
     * mList and into a comment's replies. The saved draft in content is handed to the dialog so it
     * can be shown again.
     */
    fun initPinglunDialog(replyId: Int = 0, contentHint: String = getString(R.string.canyu_pinglun_str)) {
        if (!mContext!!.isNoLoginToLogin()) return

        val mDialog = PinglunDialogFragment.newInstance(objectType, objectId, replyId, content, contentHint, isClearAlpha)
        mDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

            // The single-argument callback only keeps the draft and sends nothing.
            override fun onConfirmClick(content: String) {
                this@CommentListFragment.content = content
            }

            // The five-argument callback sends the comment, using the ids the dialog hands back.
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                requestAddComment(objectId, replyId, content, ateId, objectType)
            }
        }
        mDialog.show(childFragmentManager, PinglunDialogFragment::class.java.name)
    }

    fun requestAddComment(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
        // The loading dialog stays up until MyHttpObserverAdd's next or error method calls
        // showDialogLoading(false). mContext is cast to Activity to hide the keyboard.
        showDialogLoading(true)
        AppUtil.hideInput(mContext!! as Activity)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.addComment(objectId, replyId, content, ateId, objectType),
            mContext, this, MyHttpObserverAdd(replyId, mContext, this)
        )
    }


    /**
     * pageNum is reset only for a first load; MyHttpObserver increments it only after a successful
     * response with data, so a failed load-more retries the same page. For example, after the
     * first load pageNum is 2, so load-more requests page 2 and, on success, leaves pageNum at 3.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.vodCommentList(objectId, pageNum),
            mContext, this, MyHttpObserver(isFirst, mContext, this)
        )
    }

    fun reply(data: DataInfoBean) {
        if (AppUtil.isFastClick()) return
        // The comment's id becomes replyId, so the dialog opens in reply mode with the author's
        // nickname as the hint.
        initPinglunDialog(data.id.toInt(), "回复:${data.userInfo.nickname}")
    }

    fun onLongClickOperate(data: DataInfoBean, isReply: Boolean) {
        // Delete is offered when the current user id matches either the comment author's
        // userInfo.userId or the comment's userId. isShowTip is true when the user owns the
        // commented object or the related information entry. CommentLongClickOperate then handles
        // whatever option is picked, with the same data and isReply flag.
        val isShowDelete = data.userInfo.userId == getUserId(mContext) || data.userId == getUserId(mContext)
        val isShowTip =
            if (data.objectUserId != getUserId(mContext) && data.informationInfo.userId != getUserId(mContext)) false else true
        val mDialog = OperateDialogFragment.newInstance(isShowDelete, isShowTip, data.isTop, isReply)
        mDialog.mOnDismissListener = CommentLongClickOperate(this@CommentListFragment, data, isReply)
        mDialog.show(mContext.supportFragmentManager, OperateDialogFragment::class.java.name)
    }

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val iconSize = AppUtil.dp2px(54f)
        val marginSize = AppUtil.dp2px(8f)
        // 适配器通过引用拿到自身
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>>()
        adapterRef.element = CommentMainAdapter(
            this@CommentListFragment,
            list,
            adapterRef,
            marginSize,
            iconSize,
            R.layout.comment_item_comment,
            list
        )
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Thin dividers inset 12dp on both sides, with none drawn after the last row.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )


        val animator = recyclerView.getItemAnimator()
        // A change duration of 0 makes the notifyItemChanged calls used for reply loads and
        // replies show without the cross-fade change animation.
        animator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapterRef.element
        return adapterRef.element
    }

    /**
     * Builds the nested reply list for one comment row, using its own MainItemCommentAdapter over
     * the list passed in, not over mList. Nested scrolling is turned off so scroll gestures go to
     * the outer list, and replies get a 36dp left margin on top of the 8dp margin.
     */
    fun initMainItemRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>,
        outInfo: DataInfoBean,
        eventType: String
    ): BaseRecyclerAdapter<DataInfoBean> {
        val iconSize = AppUtil.dp2px(54f)
        val leftMargin = AppUtil.dp2px(36f)
        val marginSize = AppUtil.dp2px(8f)
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = MainItemCommentAdapter(
            this@CommentListFragment,
            list,
            marginSize,
            iconSize,
            leftMargin,
            eventType,
            R.layout.comment_item_huifu,
            list
        )
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        val animator = recyclerView.getItemAnimator()
        animator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Reloads the video's like, comment and collect counts.
     */
    private fun requestDataTemp() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.vodInfo(objectId),
            mContext, this, MyHttpObserverDataInfo(mContext, this)
        )
    }

    /**
     * Handles the vodInfo result: it posts an AdapterRefreshEvent with operateType 3 and this
     * fragment's objectId, then writes the praise, comment and collect numbers into the layout.
     * Any nonzero isPraise or isCollect marks the matching view as selected.
     */
    private class MyHttpObserverDataInfo(
        mContext: BaseActivity,
        mFragment: CommentListFragment
    ) :
        HttpObserver<DataInfoBean>(mContext) {
        //使用弱引用持有Activity减少内存泄露
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<DataInfoBean>) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            // A cleared weak reference means the screen is gone, so the response is dropped
            // without touching views; every observer below begins with this same check.
            if (activity == null || fragment == null) {
                return
            }
            val data = t.data
            if (data != null) {
                val event = AdapterRefreshEvent()
                event.setEventType(fragment.eventType)
                event.operateId = fragment.objectId
                event.operateType = 3
                event.resultBean.collectNum = data.commentNum
                EventBusUtil.post(event)
                fragment.mView!!.findViewById<TextViewApp>(R.id.dianzan_num_text_comment).text =
                    data.praiseNum.toString()
                fragment.mView!!.findViewById<TextViewApp>(R.id.dianzan_num_text_comment).isSelected = data.isPraise != 0
                fragment.mView!!.findViewById<TextViewApp>(R.id.pinglun_num_text_comment).text =
                    data.commentNum.toString()
                fragment.mView!!.findViewById<TextViewApp>(R.id.collect_num_text_comment).text =
                    data.collectNum.toString()
                fragment.mView!!.findViewById<TextViewApp>(R.id.collect_num_text_comment).isSelected = data.isCollect != 0
            }

        }

        override fun error(errorInfo: String) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }

        }
    }


    /**
     * Handles one page of top-level comments. isFirst chooses between replacing mList with a full
     * refresh and appending with a range insert.
     */
    private class MyHttpObserver(
        val isFirst: Boolean,
        mContext: BaseActivity,
        mFragment: CommentListFragment
    ) :
        HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
        //使用弱引用持有Activity减少内存泄露
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            //加载数据完成
            BaseRequestUtil.nextInfoCommon(
                activity,
                fragment,
                fragment.mView!!.findViewById(R.id.srl)
            )
            fragment.showDialogLoading(false)
            val data = t.data
            if (data != null) {
                // pageNum moves forward only here, and load-more is turned off once the server
                // reports the last page.
                fragment.pageNum++
                fragment.isLastPage = data.isIsLastPage
                fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!fragment.isLastPage)
                if (isFirst) {
                    fragment.mList.clear()
                }
                // oldIndex is the first new position. For example, with 20 comments loaded and 10
                // more arriving, notifyItemRangeInserted(20, 10) is called.
                val oldIndex = fragment.mList.size
                fragment.mList.addAll(data.list)
                if (isFirst) {
                    fragment.mAdapter.notifyDataSetChanged()
                } else if (data.list != null) {
                    fragment.mAdapter.notifyItemRangeInserted(oldIndex, data.list.size)
                }
                // The empty view is shown only when mList is still empty after the page is merged,
                // which in practice means a first load that returned nothing.
                if (fragment.mList.isEmpty()) {
                    fragment.showEmptyNoDataView("暂无评论")
                }
                // Each successful page load also refreshes the counters through requestDataTemp.
                fragment.requestDataTemp()
            }

        }

        override fun error(errorInfo: String) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            // On failure pageNum and mList are left unchanged, so the next load-more asks for the
            // same page again.
            BaseRequestUtil.errorInfoCommon(
                activity,
                fragment,
                errorInfo,
                fragment.mView!!.findViewById(R.id.srl)
            )
            fragment.showDialogLoading(false)
        }
    }


    /* *
     * 回复列表请求的回调
     * @param dataInfoBean 回复所属的评论
     * */
    private class MyHttpObserverReply(
        val dataInfoBean: DataInfoBean,
        mContext: BaseActivity,
        mFragment: CommentListFragment
    ) :
        HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
        //使用弱引用持有Activity减少内存泄露
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        /**
         * Handles one page of replies for dataInfoBean. The page is treated as the first one when
         * the response's pageNum is 1 or less, and then the existing replies are cleared.
         * isHasMore is set to 0 on the last page and 1 otherwise, and isLoading is cleared.
         */
        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }

            val data = t.data
            if (data != null) {
                dataInfoBean.isLoading = false
                val isFirst = data.pageNum <= 1
                dataInfoBean.pageNum++
                dataInfoBean.isHasMore = if (data.isIsLastPage) 0 else 1
                if (isFirst) {
                    dataInfoBean.commentList.clear()
                }
                dataInfoBean.commentList.addAll(data.list)
                // Only the first row whose id matches is rebound, so the parent comment shows its
                // new replies without refreshing the whole list.
                for (index in fragment.mList.indices) {
                    val info = fragment.mList[index]
                    if (info.id == dataInfoBean.id) {
                        fragment.mAdapter.notifyItemChanged(index)
                        break
                    }
                }
            }

        }

        override fun error(errorInfo: String) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            // isLoading is cleared and the row rebound even on failure, so its loading state ends;
            // pageNum is not advanced, so the same page is asked for again.
            dataInfoBean.isLoading = false
            for (index in fragment.mList.indices) {
                val info = fragment.mList[index]
                if (info.id == dataInfoBean.id) {
                    fragment.mAdapter.notifyItemChanged(index)
                    break
                }
            }
            BaseRequestUtil.errorInfoCommon(
                activity,
                fragment,
                errorInfo,
                null,
                1
            )
            fragment.showDialogLoading(false)
        }
    }


    /**
     * For example, with pageNum 0 this requests page 1; the success handler raises pageNum to 1,
     * so the next call requests page 2.
     */
    fun requestReplyList(commentId: Int, dataInfoBean: DataInfoBean) {
        // dataInfoBean.pageNum counts the reply pages already loaded
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.vodReplyList(commentId, dataInfoBean.pageNum + 1),
            mContext, this, MyHttpObserverReply(dataInfoBean, mContext, this)
        )
    }

    fun requestZhidingeData(
        commentId: Int,
        isTop: Int
    ) {
        // isTop is passed to the server as given, and MyHttpObserverZhiding applies the same value
        // locally after success.
        showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.commentZhiding(commentId, isTop),
            mContext, this, MyHttpObserverZhiding(isTop, commentId, mContext, this)
        )
    }

    /**
     * Handles a posted comment or reply. replyId decides whether the toast says reply or comment,
     * whether an AdapterRefreshEvent is posted, and where the returned item is inserted.
     */
    private class MyHttpObserverAdd(
        val replyId: Int,
        mContext: BaseActivity,
        mFragment: CommentListFragment
    ) :
        HttpObserver<DataInfoBean>(mContext) {
        //使用弱引用持有Activity减少内存泄露
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<DataInfoBean>) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            BaseRequestUtil.nextInfoCommon(activity, fragment, null)


            fragment.showDialogLoading(false)
            fragment.content = "" // 置空
            showToastCenterText(activity, if (replyId != 0) "回复成功" else "评论成功")
            //非回复改变对应数据刷新
            if (replyId == 0) {
                val event = AdapterRefreshEvent()
                event.setEventType(fragment.eventType)
                event.operateType = 7 // 添加评论成功
                EventBusUtil.post(event)
            }
            val data = t.data
            if (data != null) {
                // A reply is placed at the top of its parent's commentList, the parent being found
                // by data.commentId; if no parent matches, nothing is inserted. A new top-level
                // comment goes to index 0 and the list scrolls to it.
                if (replyId != 0) {
                    for (index in 0 until fragment.mList.size) {
                        val info = fragment.mList[index]
                        if (info.id.toInt() == data.commentId) {
                            info.commentList.add(0, data)
                            fragment.mAdapter.notifyItemChanged(index)
                            break
                        }
                    }
                } else {
                    fragment.mList.add(0, data)
                    fragment.mAdapter.notifyDataSetChanged()
                    fragment.mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                }
            }
            // Counters are refreshed after every successful post, even when the response carried
            // no data.
            fragment.requestDataTemp()
        }

        override fun error(errorInfo: String) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            BaseRequestUtil.errorInfoCommon(
                activity,
                fragment,
                errorInfo,
                null,
                1
            )
            fragment.showDialogLoading(false)
        }
    }

    /**
     * After a successful pin request, isTop 0 clears the flag in place. Any other value moves the
     * comment to index 0 with the new flag. For example, pinning the item at index 5 makes it
     * index 0, and the items that were at 0 to 4 shift to 1 to 5.
     */
    private class MyHttpObserverZhiding(
        val isTop: Int,
        val commentId: Int,
        mContext: BaseActivity,
        mFragment: CommentListFragment
    ) :
        HttpObserver<String>(mContext) {
        //使用弱引用持有Activity减少内存泄露
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<String>) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            BaseRequestUtil.nextInfoCommon(
                activity,
                fragment,
                null
            )
            fragment.showDialogLoading(false)
            showToastCenterText(activity, t.msg)
            // The search runs from the end and stops at the first match, so removeAt does not
            // shift any index still to be visited.
            for (index in fragment.mList.indices.reversed()) {
                val info = fragment.mList[index]
                if (info.id.toInt() == commentId) {
                    if (isTop == 0) {
                        info.isTop = isTop
                    } else {
                        val item = fragment.mList.removeAt(index)
                        item.isTop = isTop
                        fragment.mList.add(0, item)
                    }
                    fragment.mAdapter.notifyDataSetChanged()
                    break
                }
            }

        }

        override fun error(errorInfo: String) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            BaseRequestUtil.errorInfoCommon(
                activity,
                fragment,
                errorInfo,
                null,
                1
            )
            fragment.showDialogLoading(false)
        }
    }

    fun requestDeleteData(commentId: Int, isReply: Boolean) {
        showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.deleteComment(commentId),
            mContext, this, MyHttpObserverDelete(isReply, commentId, mContext, this)
        )
    }

    /**
     * Handles a successful delete. With isReply true it looks for the id in each comment's reply
     * list; otherwise it looks for a top-level comment with that id.
     */
    private class MyHttpObserverDelete(
        val isReply: Boolean,
        val commentId: Int,
        mContext: BaseActivity,
        mFragment: CommentListFragment
    ) :
        HttpObserver<String>(mContext) {
        //使用弱引用持有Activity减少内存泄露
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<String>) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            BaseRequestUtil.nextInfoCommon(
                activity,
                fragment,
                null
            )
            fragment.showDialogLoading(false)
            for (index in fragment.mList.indices.reversed()) {
                val info = fragment.mList[index]
                if (isReply) {
                    // The inner loop runs from the end of the reply list and stops at the first
                    // matching reply, so removing it does not skip any reply still to be checked.
                    for (index in info.commentList.indices.reversed()) {
                        val info2 = info.commentList[index]
                        if (info2.id.toInt() == commentId) {
                            info.commentList.removeAt(index)
                            fragment.mAdapter.notifyDataSetChanged()
                            fragment.requestDataTemp()
                            break
                        }
                    }
                } else if (info.id.toInt() == commentId) {
                    // Removing a top-level comment can leave mList empty, and in that case the
                    // no-data view is shown.
                    fragment.mList.removeAt(index)
                    fragment.mAdapter.notifyDataSetChanged()
                    if (fragment.mList.isEmpty()) {
                        fragment.showEmptyNoDataView("暂无评论")
                    }
                    fragment.requestDataTemp()
                    break
                }
            }

        }

        override fun error(errorInfo: String) {
            //检查活动状态并更新
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            BaseRequestUtil.errorInfoCommon(
                activity,
                fragment,
                errorInfo,
                null,
                1
            )
            fragment.showDialogLoading(false)
        }
    }

}
