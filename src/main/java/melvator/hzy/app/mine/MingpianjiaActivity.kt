/*
 * Hosts the business-card list fragment under a header and a search box. The unread count arrives
 * as an Intent extra and drives the title. Pressing search on the keyboard writes the trimmed
 * keyword into the fragment and asks it to reload. requestMingpianjiaWeidu is public so the count
 * can be re-fetched from outside, and it redraws the title from the server's number.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

/**
 * 名片夹：MingpianjiaListFragment 列出收到的名片，可按关键字搜索；标题显示未查看的名片数
 */
class MingpianjiaActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, unReadNum: Int) {
            mContext.startActivity(Intent(mContext, MingpianjiaActivity::class.java).putExtra("unReadNum", unReadNum))
        }
    }

    private var unReadNum = 0
    private lateinit var mFragment: MingpianjiaListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate, so unReadNum is already set if the base class
        // builds the views there; a missing extra keeps 0.
        unReadNum = intent.getIntExtra("unReadNum", unReadNum)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_mingpianjia
    }

    override fun getEmptyLayout(): View? {
        return null
    }

    override fun initView() {
        initTitle()
        // isDelayLoad = false makes the fragment load at once rather than waiting to become
        // visible.
        mFragment = MingpianjiaListFragment.newInstance(isDelayLoad = false)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, mFragment).commit()
        val searchEdit = findViewById<EditTextApp>(R.id.search_edit)
        // Other IME actions return false, so the system still handles them; only the search action
        // is consumed.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return@setOnEditorActionListener false
            }
            AppUtil.hideInput(mContext)
            // The keyword must be set before requestSearchData, which reads it; an all-space entry
            // becomes "" and searches with no keyword.
            mFragment.keyWord = searchEdit.text.toString().trim()
            mFragment.requestSearchData(true)
            true
        }
    }

    private fun initTitle() {
        // unReadNum 3 gives "名片夹(+3)"; 0 or a negative count gives the plain title.
        findViewById<LayoutHeader>(R.id.layout_header).title = if (unReadNum > 0) "名片夹(+$unReadNum)" else "名片夹"
    }

    /**
     * 未查看名片数，下拉刷新后更新标题
     */
    fun requestMingpianjiaWeidu() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.mingpianUnreadNum(), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The count comes as a string; null or non-numeric text such as "abc" becomes 0,
                // which drops the "(+n)" suffix.
                unReadNum = t.data?.toIntOrNull() ?: 0
                initTitle()
            }

            // Failures are ignored, so the title keeps its previous count.
            override fun error(errorInfo: String?) {
            }
        })
    }
}
