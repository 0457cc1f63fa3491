/*
 * An activity that shows one UserInfoFragment in a ViewPager. newInstance starts it with objectId
 * and entryType extras. onCreate copies the extras into fields, and initView sets up full-screen
 * immersion and builds the pager, passing both values to the fragment.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

class UserInfoActivity : AppBaseActivity() {

    private val mList: ArrayList<BaseFragment> = arrayListOf()
    private lateinit var mAdapter: FragmentAdapter

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_info
    }

    private var entryType: Int = 0//进入的类型
    private var objectId: Int = 0//id

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are set before anything super
        // triggers. A missing extra leaves the value at 0.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, true)
        initData()
        initViewpager()
    }

    private fun initViewpager(){
        // Clearing the list first keeps the adapter from ever holding duplicate fragments.
        mList.clear()
        mList.add(UserInfoFragment.newInstance(objectId,entryType))
        // The limit equals the page count, which is 1 here, so every page stays in memory.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
    }

    companion object {
        /**
         * This starts the activity and returns nothing. The extra keys must match the ones read in
         * onCreate.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int) {
            mContext.startActivity(Intent(mContext, UserInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType))
        }
    }
}
