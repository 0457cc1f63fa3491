/*
 * Search screen that hosts a single MainSearchPersonListFragment in a ViewPager and drives it from
 * the search box. The search button, the search text and the keyboard's search action all lead to
 * search(). search() hands the trimmed keyword to the fragment and then asks it to request data.
 */
package melvator.hzy.app.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.common_activity_view_pager_list.*

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.main.MainSearchPersonListFragment

/**
 * 搜索页：输入关键词搜索用户（searchType 2：用户/红娘）
 */
class SearchActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, searchType: Int, entryType: Int, searchHint: String) {
            mContext.startActivity(
                Intent(mContext, SearchActivity::class.java).putExtra("searchType", searchType)
                    .putExtra("entryType", entryType).putExtra("searchHint", searchHint)
            )
        }
    }

    private var entryType = 0
    private lateinit var mFragment: BaseFragment

    override fun getLayoutId(): Int = R.layout.common_activity_view_pager_list

    override fun getEmptyLayout(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // entryType is taken from the intent before super.onCreate runs, and initView later passes
        // it to the fragment it creates.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("搜索")
        search_edit.hint = intent.getStringExtra("searchHint") ?: ""
        search_imgbtn.setOnClickListener { search() }
        search_text.setOnClickListener { search() }
        search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returning false leaves the editor action to the default handling as well.
            false
        }
        mFragment = MainSearchPersonListFragment.newInstance(entryType, 0, true, false)
        viewpager.adapter = FragmentAdapter(supportFragmentManager, arrayListOf(mFragment))
    }

    private fun search() {
        // Calls that isFastClick rejects return without searching.
        if (AppUtil.isFastClick()) return
        AppUtil.hideInput(mContext)
        // The keyword is set before requestSearchData is called; an empty box is passed on as "".
        mFragment.setKeyWord(search_edit.text.toString().trim())
        mFragment.requestSearchData(true)
    }
}
