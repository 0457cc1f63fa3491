/*
 * Opens a list screen that hosts one list page, picked by an integer show type passed in the
 * launching Intent, above a search bar that can feed keywords into that page. newInstance packs
 * the extras, and onCreate copies them into fields before calling super.onCreate. initView then
 * wires the search controls and calls initViewpager, which builds the page list for showType and
 * hands it to a FragmentAdapter on a NoSlideViewPager. Each search action goes through
 * insertHistory. It passes the keyword to every page in mList and, when TYPE_HISTORY is not -1,
 * also stores the keyword as a LitePal history row.
 */
package melvator.hzy.app.common

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.jifen.BangdingListFragment
import melvator.hzy.app.jifen.JifenShouyiListFragment
import melvator.hzy.app.jifen.ShouzhiMxListFragment
import melvator.hzy.app.main.HongNiangtuanListFragment
import melvator.hzy.app.message.NotifyListFragment
import melvator.hzy.app.message.NotifyListFragment2
import melvator.hzy.app.mine.PingbiListFragment
import melvator.hzy.app.mine.UpdateUserInfoActivity
import melvator.hzy.app.mine.WodejinbiListFragment
import melvator.hzy.app.tougao.SelectTougaoListFragment
import melvator.hzy.app.video.comment.CommentListFragment

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * description : 带分页列表展示通用界面,支持搜索
 */
class ViewPagerListActivity : AppBaseActivity() {

    //是否显示搜索界面
    private fun isShowSearchLayout(): Boolean {
        // Returning false sets search_parent_layout to GONE in initView, but the search listeners
        // are still attached to the hidden views.
        return false
    }

    /**
     * Companion members are shared by every instance of this activity. The show-type constants are
     * matched in initViewpager, and a value that matches none of them leaves mList empty.
     */
    companion object {
        //搜索历史类型，-1 表示不保存历史
        private var TYPE_HISTORY = -1

        //历史数量
        private const val MAX_NUM = 10

        //未读通知列表
        const val SHOW_TYPE_NOTIFY_LIST = 1

        //我的金币
        const val SHOW_TYPE_WODEJINBI = 2

        //屏蔽联系人列表
        const val SHOW_TYPE_PINGBI_LIST = 3

        //我的红娘团
        const val SHOW_TYPE_HONGNIANGTUAN_LIST = 4

        //从投稿中选择
        const val SHOW_TYPE_SELECT_TOUGAO_LIST = 5

        //消息列表
        const val SHOW_TYPE_NOTIFY_LIST2 = 6

        //积分收益
        const val SHOW_TYPE_JIFEN_SHOUYI_LIST = 7

        //收支明细
        const val SHOW_TYPE_SHOUZHI_MX_LIST = 8

        //绑定列表
        const val SHOW_TYPE_BANG_DING_LIST = 9

        //视频评论
        const val SHOW_TYPE_COMMENT_LIST = 10

        /**
         * The extra keys must match the ones read in onCreate. objectId defaults to 0 and
         * searchHint to "搜索". eventType tags the comment list's count updates for the feed that opened it.
         */
        fun newInstance(mContext: BaseActivity, showType: Int, entryType: Int, title: String, objectId: Int = 0, searchHint: String = "搜索", eventType: String = "") {
            // Every call starts a new activity. title, showType and entryType have no defaults, so
            // callers must always supply them.
            mContext.startActivity(Intent(mContext, ViewPagerListActivity::class.java).putExtra("showType", showType)
                    .putExtra("searchHint", searchHint).putExtra("objectId", objectId).putExtra("title", title).putExtra("entryType", entryType)
                    .putExtra("eventType", eventType))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_view_pager_list
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)!!
    }

    /**
     * Assigned only inside a matching branch of initViewpager, so for an unknown showType this
     * property stays uninitialized.
     */
    private lateinit var mFragment: BaseFragment

    private lateinit var mAdapter: FragmentAdapter

    private var entryType = 0

    private var showType = 0

    private var title = ""
    private var objectId = 0

    private var searchHint = ""

    /**
     * The pages given to the adapter, in page order. Each search calls setKeyWord and
     * requestSearchData(true) on every entry.
     */
    private val mList = arrayListOf<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title") ?: ""
        searchHint = intent.getStringExtra("searchHint") ?: ""
        // The current field values (0) serve as getIntExtra defaults, so a missing extra leaves
        // the field at 0.
        objectId = intent.getIntExtra("objectId", objectId)
        showType = intent.getIntExtra("showType", showType)
        entryType = intent.getIntExtra("entryType", entryType)
        // The extras are read before super.onCreate, so the fields are already set when the setup
        // triggered by the base class runs.
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<View>(R.id.view_temp_common)!!, true, mContext.isDefaultSelector())
        findViewById<LayoutHeader>(R.id.layout_header)!!.setTitle(title)
        findViewById<LinearLayout>(R.id.search_parent_layout)!!.visibility = if (isShowSearchLayout()) View.VISIBLE else View.GONE
        findViewById<EditTextApp>(R.id.search_edit)!!.hint = searchHint
        // Input passes the emoji filter and is capped at 1000 characters.
        findViewById<EditTextApp>(R.id.search_edit)!!.setFilters(arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000)))
        findViewById<ImageButton>(R.id.search_imgbtn)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A rapid repeat click returns early. Otherwise the keyboard is hidden and the
                // current text is run as a search.
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(mContext)
                val keyword = findViewById<EditTextApp>(R.id.search_edit)!!.text.toString()
                insertHistory(keyword)
            }
        })
        // Uses the same search flow as the image button, so either control gives the same result.
        findViewById<TextViewApp>(R.id.search_text)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(mContext)
                val keyword = findViewById<EditTextApp>(R.id.search_edit)!!.text.toString()
                insertHistory(keyword)
            }
        })
        findViewById<EditTextApp>(R.id.search_edit)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The touch event is handed to setRect. Returning false lets the EditText still
                // handle the touch itself (focus, cursor). A null event would throw at the !!.
                setRect(findViewById<EditTextApp>(R.id.search_edit)!!, event!!)
                return false
            }
        })
        findViewById<EditTextApp>(R.id.search_edit)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                //输入框内容变化回调 获取内容
                setDrawable(mContext, findViewById<EditTextApp>(R.id.search_edit)!!, R.drawable.ic_delete_gray)
                // Clearing the box runs a search with an empty keyword. No history row is saved,
                // but every page resets its keyword and reloads. For example, deleting "abc" back
                // to "" reloads the unfiltered list.
                if (findViewById<EditTextApp>(R.id.search_edit)!!.text.isNullOrEmpty()) {
                    insertHistory("")
                }
            }
        })
        findViewById<EditTextApp>(R.id.search_edit)!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action triggers a search. Returning false still lets the
                // default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /*隐藏软键盘*/
                    AppUtil.hideInput(mContext)
                    val keyword = findViewById<EditTextApp>(R.id.search_edit)!!.text.toString()
                    insertHistory(keyword)
                }
                return false
            }
        })
        initViewpager()
        initData()
    }

    /**
     * Saves the keyword as history when history is enabled and the keyword is non-empty, then
     * always pushes the keyword to all pages.
     */
    private fun insertHistory(keyword: String) {
        if (TYPE_HISTORY != -1 && keyword.isNotEmpty()) {
            val bean = HistoryLitePal()
            bean.keyword = keyword
            bean.type = TYPE_HISTORY
            bean.time = System.currentTimeMillis().toString()
            // Loads the existing rows of this history type newest first, asynchronously. The new
            // bean is saved only in the callback.
            LitePal.where("type=?", TYPE_HISTORY.toString()).order("time desc").findAsync(HistoryLitePal::class.java)
                    .listen(object : FindMultiCallback<HistoryLitePal> {
                        override fun onFinish(list: MutableList<HistoryLitePal>?) {
                            // Logs the thread the callback runs on.
                            Thread.currentThread().also {
                                LogUtil.show("thread:${it.name}", "请求history")
                            }
                            // If exactly MAX_NUM rows exist, the oldest one is deleted before
                            // saving, so the count stays at 10. Because the list is sorted by time
                            // desc, the oldest sits at index 9. It is deleted by matching its time
                            // string, so any row with the same time is removed too.
                            if (list != null && list.size == MAX_NUM) {
                                LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[MAX_NUM - 1].time)
                            }
                            // saveOrUpdate writes the new row, then getHistoryData is called to
                            // reload the history.
                            bean.saveOrUpdate()
                            getHistoryData()
                        }
                    })
        }
        // This runs right away, not in the callback, so pages start searching before the history
        // write finishes.
        mList.forEach {
            it.setKeyWord(keyword)
            it.requestSearchData(true)
        }
    }

    private fun initViewpager() {
        // Cleared first so that a rebuild does not add duplicate pages.
        mList.clear()
        when (showType) {
            SHOW_TYPE_NOTIFY_LIST -> {
                mFragment = NotifyListFragment.newInstance()
                mList.add(mFragment)
            }
            SHOW_TYPE_WODEJINBI -> {
                mFragment = WodejinbiListFragment.newInstance()
                mList.add(mFragment)
            }
            SHOW_TYPE_PINGBI_LIST -> {
                mFragment = PingbiListFragment.newInstance()
                mList.add(mFragment)
            }
            SHOW_TYPE_HONGNIANGTUAN_LIST -> {
                mFragment = HongNiangtuanListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            SHOW_TYPE_SELECT_TOUGAO_LIST -> {
                // Only this show type shows the header's right-hand text, and tapping it opens
                // UpdateUserInfoActivity.
                findViewById<LayoutHeader>(R.id.layout_header)!!.fabiaoText.text = "完善资料"
                findViewById<LayoutHeader>(R.id.layout_header)!!.fabiaoText.visibility = View.VISIBLE
                findViewById<LayoutHeader>(R.id.layout_header)!!.fabiaoText.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (AppUtil.isFastClick()) return
                        UpdateUserInfoActivity.newInstance(mContext)
                    }
                })
                mFragment = SelectTougaoListFragment.newInstance(entryType, objectId)
                mList.add(mFragment)
            }
            SHOW_TYPE_NOTIFY_LIST2 -> {
                mFragment = NotifyListFragment2.newInstance(entryType)
                mList.add(mFragment)
            }
            SHOW_TYPE_JIFEN_SHOUYI_LIST -> {
                mFragment = JifenShouyiListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            SHOW_TYPE_SHOUZHI_MX_LIST -> {
                mFragment = ShouzhiMxListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            SHOW_TYPE_BANG_DING_LIST -> {
                mFragment = BangdingListFragment.newInstance(entryType)
                mList.add(mFragment)
            }
            SHOW_TYPE_COMMENT_LIST -> {
                // eventType is read straight from the Intent, with "" as the fallback.
                mFragment = CommentListFragment.newInstance(intent.getStringExtra("eventType") ?: "", objectId, isShowComment = true)
                mList.add(mFragment)
            }
        }
        // The limit equals the page count, so every page stays attached while the user moves
        // between pages.
        findViewById<NoSlideViewPager>(R.id.viewpager)!!.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager)!!.adapter = mAdapter
        getHistoryData()
    }

    private val mListHistory = arrayListOf<HistoryLitePal>()

    private fun getHistoryData() {
    }

    private fun initData() {
    }
}
