package melvator.hzy.app.jifen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil

import melvator.hzy.app.R
import melvator.hzy.app.mine.UserInfoActivity

/**
 * 绑定列表：积分页“查看更多”打开，分页加载 integral/bindingList，点击进入对方主页
 */
class BangdingListFragment : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int = 0): BangdingListFragment {
            val fragment = BangdingListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mList = ArrayList<PersonInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true)
        mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.jifen_item_jifen_bangding_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val personInfoBean = mList[position]
                val layout = holder.itemView.findViewById<JifenBangdingLayout>(R.id.jifenBangdingLayout)
                layout.setData(mContext, personInfoBean)
                // Same highlight as the points page: rows not yet viewed get the tip background.
                layout.bangdingRootLayout.setBackgroundResource(if (personInfoBean.isView) 0 else R.drawable.jifen_mingxi_tip_bg)
            }
        }
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val personInfoBean = mList[position]
                UserInfoActivity.newInstance(mContext, personInfoBean.id, if (personInfoBean.matchmakerInfo.userId != 0 && !personInfoBean.matchmakerInfo.headIcon.isNullOrEmpty()) 4 else 0)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.bangdingUserList(pageNum), mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@BangdingListFragment, mView.findViewById(R.id.srl))
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@BangdingListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        // The page number in the response decides whether the list is replaced or appended to.
        if (data.pageNum <= 1) {
            mList.clear()
        }
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        mList.addAll(data.list)
        mAdapter?.notifyDataSetChanged()
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }
}
