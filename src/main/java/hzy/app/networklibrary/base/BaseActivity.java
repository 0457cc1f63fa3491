/*
 * Base for the app's screens. onCreate adds the screen to AppManager and checks whether it is
 * being rebuilt after the process was killed. It then sets the layout, places the optional empty
 * overlay and registers with EventBus before initView. onDestroy undoes these steps: it closes the
 * loading dialog, cancels the screen's request subscriptions, unregisters from EventBus and
 * removes the screen from AppManager. The static isProcessStarted flag is shared by all screens in
 * the process, and one lazily built Dialog serves every showDialogLoading overload.
 */
package hzy.app.networklibrary.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import hzy.app.networklibrary.R;
import hzy.app.networklibrary.util.AppManager;
import hzy.app.networklibrary.util.StringUtil;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity 基类：布局和 initView、空布局（加载中/无数据/失败）、加载对话框、网络请求订阅、EventBus 注册
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /** 本进程是否已建过页面；进程被回收后恢复的页面为 false */
    private static boolean isProcessStarted = false;

    private BaseActivity mContext;
    /** 页面发出的请求，页面销毁时取消 */
    private final CompositeSubscription subscription = new CompositeSubscription();
    private EmptyLayout emptyLayout;
    private Dialog loadingDialog;

    public abstract int getLayoutId();

    /**
     * @return 空布局盖住的内容视图，null 时页面没有空布局
     */
    public abstract View getEmptyLayout();

    public abstract void initView();

    /**
     * 失败页点击重试
     */
    public void retry() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.INSTANCE.addActivity(this);
        // Example: a screen recreated after rotation in the same process finds the flag already
        // true, so this is false. A screen restored with a bundle in a new process finds it still
        // false, so this is true.
        boolean isRestoredAfterKill = savedInstanceState != null && !isProcessStarted;
        // Set before the check, so every later screen in this process counts as a normal start.
        isProcessStarted = true;
        // When a subclass restarts the app, the rest of onCreate is skipped: no layout, overlay,
        // EventBus registration or initView. Each onDestroy step is guarded, so teardown still
        // runs without error.
        if (isRestoredAfterKill && restartAllAct()) {
            return;
        }
        setContentView(getLayoutId());
        View content = getEmptyLayout();
        if (content != null) {
            emptyLayout = new EmptyLayout(this, v -> retry());
            // The return value is ignored because attach already swaps the wrapper into content's
            // parent inside the view tree.
            emptyLayout.attach(content, content);
        }
        // The isRegistered check avoids a second register call, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // 没有 @Subscribe 方法的页面不接收事件
            }
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog from outliving the screen's window.
        showDialogLoading(false);
        // Cancels every request added through getSubscription. Once unsubscribed, a
        // CompositeSubscription also unsubscribes anything added to it later.
        subscription.unsubscribe();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.INSTANCE.removeActivity(this);
        super.onDestroy();
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public CompositeSubscription getSubscription() {
        return subscription;
    }

    /**
     * 进程被系统回收后恢复页面时调用
     *
     * @return true 已重启 App，本页面不再初始化
     */
    public boolean restartAllAct() {
        return false;
    }

    /**
     * 是否已登录（本地有 token 和手机号）
     */
    public boolean isLoginOnly() {
        return StringUtil.INSTANCE.getIsLoginOnly();
    }

    public ImmersionBar immersionBar() {
        return ImmersionBar.with(this);
    }

    /**
     * 状态栏是否用默认样式（深色字体）
     */
    public boolean isDefaultSelector() {
        return true;
    }

    public void showDialogLoading(boolean isShow) {
        showDialogLoading(isShow, true);
    }

    public void showDialogLoading(boolean isShow, boolean isCancelable) {
        showDialogLoading(isShow, isCancelable, false);
    }

    public void showDialogLoading(boolean isShow, boolean isCancelable, boolean isShowProgress) {
        showDialogLoading(isShow, isCancelable, isShowProgress, 0);
    }

    /**
     * 加载对话框
     *
     * @param isCancelable   返回键可关闭
     * @param isShowProgress 显示进度 progress（%）
     */
    public void showDialogLoading(boolean isShow, boolean isCancelable, boolean isShowProgress, int progress) {
        // Hiding works even while finishing, and also when no dialog was ever made.
        if (!isShow) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        // A finishing screen must not open a new window, so the show request is dropped.
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and reused; only cancelability and text change per call.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.BaseLoadingDialog);
            loadingDialog.setContentView(R.layout.base_dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setCancelable(isCancelable);
        TextView text = loadingDialog.findViewById(R.id.loading_progress_text);
        // Example: progress 42 with isShowProgress shows "42%". Without it, the default loading
        // text replaces any earlier percentage.
        text.setText(isShowProgress ? progress + "%" : getString(R.string.base_loading_text));
        // A repeated call while the dialog is showing only updates the text, so progress updates
        // never stack dialogs.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialogLoading() {
        showDialogLoading(false);
    }

    public void showEmptyLoading() {
        if (emptyLayout != null) {
            emptyLayout.showLoading();
        }
    }

    @Override
    public boolean emptyLoadingIsVisible() {
        // True in any overlay state (loading, no data or fail), because only showContent hides the
        // overlay.
        return emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showEmptyContentView() {
        if (emptyLayout != null) {
            emptyLayout.showContent();
        }
    }

    @Override
    public void showEmptyFailView(String errorInfo) {
        // A failed refresh of a screen that already shows content leaves that content in place
        // instead of covering it.
        if (emptyLoadingIsVisible()) {
            emptyLayout.showFail(errorInfo);
        }
    }

    /**
     * 服务端判定登录失效（401）
     */
    public void tokenInvalid(String msg) {
    }

    /**
     * 退出登录时通知服务端
     */
    public void requestTuichuDenglu() {
    }

    /**
     * 本页是否显示悬浮窗
     */
    public boolean startFloatView() {
        return true;
    }

    /**
     * 分享成功
     */
    public void shareResult(Integer vodId) {
    }

    /**
     * 微信授权登录成功
     */
    public void requestWxLogin(String platformAccount, String name, String url) {
    }

    /**
     * 取得第三方（微信）账号信息
     */
    public void requestThirdInfo(String platformAccount, String name, String url) {
    }

    /**
     * 输入框的内容被清除按钮清空（setRect）
     */
    public void clearTextContent() {
    }
}
