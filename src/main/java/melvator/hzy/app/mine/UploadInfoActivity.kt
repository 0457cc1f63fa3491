/*
 * Opens a single-page view pager whose only page is an UploadInfoFragment, under a header titled
 * from the launching intent's "title" extra; the companion's newInstance starts it with a default
 * title.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.aliyun.aliyunface.api.ZIMFacade

import hzy.app.networklibrary.adapter.FragmentAdapter

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

/**
 * 实名认证
 */
class UploadInfoActivity : AppBaseActivity() {
    private var title = ""
    private lateinit var mFragment: UploadInfoFragment
    private lateinit var mAdapter: FragmentAdapter
    private val mList: ArrayList<UploadInfoFragment> = ArrayList()
    override fun getEmptyLayout(): View? = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate so the field is set before the base class's
        // creation logic runs; a missing extra gives an empty title.
        title = intent.getStringExtra("title")?:""
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        // Installs the face SDK with the application context before the fragment is created.
        ZIMFacade.install(applicationContext)
        initData()
        initViewpager()
    }


    private fun initViewpager() {
        // Clearing keeps repeated calls from stacking duplicate fragments.
        mList.clear()
        mFragment = UploadInfoFragment.newInstance()
        mList.add(mFragment)
        // With one page, the limit is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    private fun initData() {
    }

    /**
     * 获取布局文件ID
     */
    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    companion object {
        fun newInstance(mContext: Context, title: String = "实名认证") {
            mContext.startActivity(
                Intent(
                    mContext,
                    UploadInfoActivity::class.java
                ).putExtra("title", title)
            )
        }
    }
}
