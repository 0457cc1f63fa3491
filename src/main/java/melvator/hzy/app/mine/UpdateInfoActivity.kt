/*
 * Hosts the profile-editing screen and picks which editor to show from the launch extras: both
 * editors under a tab fragment, only the single editor, or only the matchmaker editor. The extras
 * are copied into fields in onCreate, initView builds a one-page pager around the chosen fragment,
 * and the back key compares each editor's current data with the JSON it holds from loading. If
 * they differ, a confirmation dialog decides whether the screen really closes.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.google.gson.Gson

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * showType must be one of the three SHOW_TYPE constants, because initViewpager and onBackPressed
 * both branch on it and keep mFragment as the only fragment they inspect.
 */
class UpdateInfoActivity : AppBaseActivity() {

    /**
     * Passed on unchanged to UpdateInfoTabFragment.newInstance; it is only used when showType is
     * SHOW_TYPE_ALL.
     */
    private var position = 0
    private var title = ""
    private var showType = 0//0--显示全部，1--单身，2--红娘

    companion object {
        /**
         * Starts the screen with the three extras that onCreate reads back under the same keys.
         * The title defaults to 编辑资料, and the constants below are the valid showType values.
         */
        fun newInstance(mContext: BaseActivity, position: Int, showType: Int, title: String = "编辑资料") {
            mContext.startActivity(Intent(mContext, UpdateInfoActivity::class.java)
                .putExtra("position", position)
                .putExtra("title", title)
                .putExtra("showType", showType))  //0--显示全部，1--单身，2--红娘
        }

        const val SHOW_TYPE_ALL = 0//0--显示全部
        const val SHOW_TYPE_DANSHEN = 1//1--单身
        const val SHOW_TYPE_HONGNIANG = 2//2--红娘
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing title extra becomes an empty string. Missing position or showType extras keep
        // the field defaults of 0, so an intent without showType opens the tabbed SHOW_TYPE_ALL
        // layout.
        title = intent.getStringExtra("title") ?: ""
        position = intent.getIntExtra("position", position)
        showType = intent.getIntExtra("showType", showType)
        // The extras are copied before super.onCreate, so title, position and showType already
        // hold them by the time anything inside super.onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_update_info
    }

    /**
     * The header title comes from the title extra. initViewpager runs before initData, so
     * mFragment is assigned before any later step.
     */
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById<View>(R.id.view_temp_update),
            true,
            mContext.isDefaultSelector()
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initViewpager()
        initData()
    }

    /**
     * Calls the platform back handling directly and skips the unsaved-changes check in
     * onBackPressed. The dialog's confirm callback uses it to close without asking again.
     */
    private fun backPress() {
        super.onBackPressed()
    }

    // Asks for confirmation before leaving when the edited info differs from the loaded one
    override fun onBackPressed() {
        // Each branch serialises getInfo() with Gson and compares the text with currentInfoJson.
        // For example, if one field is edited the strings differ and the dialog appears. If the
        // edit is undone, the strings match again and the screen simply closes.
        when (showType) {
            SHOW_TYPE_ALL -> {
                if (mFragment is UpdateInfoTabFragment) {
                    val tabFragment = mFragment as UpdateInfoTabFragment
                    // The tab fragment is expected to hold the single editor at index 0 and the
                    // matchmaker editor at index 1. Each one is checked only if it has the
                    // expected type.
                    val firstFragment = tabFragment.mList[0]
                    val secondFragment = tabFragment.mList[1]
                    if (firstFragment is UpdateInfoFragment) {
                        val currentJson = firstFragment.currentInfoJson
                        // An empty currentInfoJson means no baseline data was stored, so there is
                        // nothing to compare and this editor never blocks leaving.
                        if (currentJson.isNotEmpty()) {
                            val zuixinJson = Gson().toJson(
                                firstFragment.getInfo()
                            )

                            LogUtil.show("currentJson:$currentJson\nzuixinJson:$zuixinJson", "updateInfo")

                            // Returning after showing the dialog keeps backPress from running now.
                            // The screen closes only if onConfirmClick fires. When the first
                            // editor differs, the second one is not checked.
                            if (zuixinJson != currentJson) {
                                val tipDialog = AppTipDialogFragment.newInstance(
                                    "当前修改的资料未提交，确认退出吗？",
                                    "提示"
                                )
                                // Only the confirm action is handled, so any other way of
                                // dismissing the dialog leaves the screen open.
                                tipDialog.mOnDismissListener = object :
                                    BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        backPress()
                                    }
                                }
                                tipDialog.show(
                                    supportFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                                return
                            }
                        }
                    }
                    // Reached only when the first editor matches its baseline or has none. The
                    // same comparison is then applied to the matchmaker editor.
                    if (secondFragment is UpdateInfoHongnFragment) {
                        val currentJson = secondFragment.currentInfoJson
                        if (currentJson.isNotEmpty()) {
                            val zuixinJson = Gson().toJson(
                                secondFragment.getInfo()
                            )

                            LogUtil.show("currentJson:$currentJson\nzuixinJson:$zuixinJson", "updateInfo")

                            if (zuixinJson != currentJson) {
                                val tipDialog = AppTipDialogFragment.newInstance(
                                    "当前修改的资料未提交，确认退出吗？",
                                    "提示"
                                )
                                tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        backPress()
                                    }
                                }
                                tipDialog.show(
                                    supportFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                                return
                            }
                        }
                    }
                }
            }

            // Here mFragment is the single editor itself rather than a tab container, so it is
            // compared directly.
            SHOW_TYPE_DANSHEN -> {
                if (mFragment is UpdateInfoFragment) {
                    val fragment = mFragment as UpdateInfoFragment
                    val currentJson = fragment.currentInfoJson
                    if (currentJson.isNotEmpty()) {
                        val zuixinJson = Gson().toJson(
                            fragment.getInfo()
                        )

                        LogUtil.show("currentJson:$currentJson\nzuixinJson:$zuixinJson", "updateInfo")

                        if (zuixinJson != currentJson) {
                            val tipDialog = AppTipDialogFragment.newInstance(
                                "当前修改的资料未提交，确认退出吗？",
                                "提示"
                            )
                            tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    backPress()
                                }
                            }
                            tipDialog.show(
                                supportFragmentManager,
                                AppTipDialogFragment::class.java.name
                            )
                            return
                        }
                    }
                }
            }

            // Same check as the single branch, applied to the matchmaker editor.
            SHOW_TYPE_HONGNIANG -> {
                if (mFragment is UpdateInfoHongnFragment) {
                    val fragment = mFragment as UpdateInfoHongnFragment
                    val currentJson = fragment.currentInfoJson
                    if (currentJson.isNotEmpty()) {
                        val zuixinJson = Gson().toJson(
                            fragment.getInfo()
                        )

                        LogUtil.show("currentJson:$currentJson\nzuixinJson:$zuixinJson", "updateInfo")

                        if (zuixinJson != currentJson) {
                            val tipDialog = AppTipDialogFragment.newInstance(
                                "当前修改的资料未提交，确认退出吗？",
                                "提示"
                            )
                            tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    backPress()
                                }
                            }
                            tipDialog.show(
                                supportFragmentManager,
                                AppTipDialogFragment::class.java.name
                            )
                            return
                        }
                    }
                }
            }
        }
        // Reached when no editor differs from its baseline, or when no branch matched, so leaving
        // proceeds without a prompt.
        backPress()
    }

    /**
     * Pages handed to FragmentAdapter; it holds exactly one fragment after initViewpager.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Set only by initViewpager for the three known showType values. onBackPressed reads it to
     * decide which editors to check.
     */
    private lateinit var mFragment: BaseFragment
    private fun initViewpager() {
        // Clearing first means the list holds only the fragment added below.
        mList.clear()
        when (showType) {
            SHOW_TYPE_ALL -> {
                mFragment = UpdateInfoTabFragment.newInstance(position)
                mList.add(mFragment)
            }

            SHOW_TYPE_DANSHEN -> {
                mFragment = UpdateInfoFragment.newInstance()
                mList.add(mFragment)
            }

            SHOW_TYPE_HONGNIANG -> {
                mFragment = UpdateInfoHongnFragment.newInstance()
                mList.add(mFragment)
            }
        }
        // The page limit equals the list size (1), so the only page is always kept alive.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {

    }

}
