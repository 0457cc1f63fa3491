package melvator.hzy.app.message

import android.content.Intent
import android.view.View

import hzy.app.networklibrary.base.BaseActivity

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

/**
 * 消息页（推送打开）：一个 MessageTabParentFragment，打开在 position 页的 positionChild 子页
 */
class MessageTabActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.message_activity_message_tab

    override fun getEmptyLayout(): View? = null

    override fun initView() {
        val fragment = MessageTabParentFragment.newInstance(intent.getIntExtra("entryType", 0),
            intent.getIntExtra("position", 0), intent.getIntExtra("positionChild", 0))
        supportFragmentManager.beginTransaction().replace(R.id.fragment_layout_message, fragment).commitAllowingStateLoss()
    }

    companion object {
        /**
         * @param position 0 我喜欢的 1 喜欢我的 2 系统通知
         * @param positionChild 0 点赞 1 礼物 2 收藏
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, position: Int, positionChild: Int) {
            mContext.startActivity(Intent(mContext, MessageTabActivity::class.java).putExtra("entryType", entryType)
                .putExtra("position", position).putExtra("positionChild", positionChild))
        }
    }
}
