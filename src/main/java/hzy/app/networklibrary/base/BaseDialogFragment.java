/*
 * Base for dialogs shown as DialogFragments. onCreate sets the no-title style and registers with
 * EventBus. onCreateView inflates the layout once and reuses it, and initRootLayout, called by the
 * subclass, runs initView a single time. The host activity's window is dimmed through its alpha in
 * onStart and restored in onDismiss unless clearAlpha is off. setDialogHeight sizes and places the
 * window once it exists. OnDismissListener carries results back and hears onDestroy, and loading
 * is delegated to the host BaseActivity's dialog.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import hzy.app.networklibrary.R;
import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 对话框基类：布局、窗口大小位置（setDialogHeight）、弹出时页面变暗、结果回调 OnDismissListener、空布局、EventBus 注册
 */
public abstract class BaseDialogFragment extends DialogFragment implements BaseView {

    /** 弹出时页面的透明度 */
    private static final float SHOW_ALPHA = 0.5f;

    /**
     * Set only when the host is a BaseActivity; otherwise null, which turns dimming and loading
     * calls into no-ops.
     */
    private BaseActivity mContext;
    private View mView;
    private boolean isInitRoot = false;
    private boolean isInitView = false;
    /** 关闭时恢复页面透明度；接着打开另一个对话框时设为 false */
    private boolean clearAlpha = true;
    private OnDismissListener mOnDismissListener;
    private EmptyLayout emptyLayout;
    /**
     * Paging state kept for subclasses: the page number starts at 1, plus a last-page flag and a
     * search word. This class only stores them.
     */
    private int pageNum = 1;
    private boolean isLastPage = false;
    private String keyWord = "";

    public abstract int getLayoutId();

    public abstract void initView(View mView);

    /**
     * @return 空布局盖住的内容视图，null 时没有空布局
     */
    public View getEmptyLayout() {
        return null;
    }

    /**
     * 失败页点击重试
     */
    public void retry() {
    }

    /**
     * 软键盘弹出或收起
     */
    public void showKeyBoard(boolean isShow, int height) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mContext = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the Dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // 没有 @Subscribe 方法的对话框不接收事件
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls so that state set by initView survives. A
        // reused view is first removed from its old parent, because adding a view that already has
        // a parent throws.
        if (mView == null) {
            mView = inflater.inflate(getLayoutId(), container, false);
            View content = getEmptyLayout();
            if (content != null) {
                emptyLayout = new EmptyLayout(inflater.getContext(), v -> retry());
                // mView becomes the wrapper when the empty content is the root itself, so the
                // overlay is part of what the dialog shows.
                mView = emptyLayout.attach(mView, content);
            }
            // Marks inflation only; initView runs later, in initRootLayout.
            isInitView = true;
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the 0.5 alpha is applied again when the dialog returns from the
        // background.
        setActivityAlpha(SHOW_ALPHA);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With clearAlpha false, the host window keeps 0.5 alpha after dismissal until something
        // sets it back.
        if (clearAlpha) {
            setActivityAlpha(1f);
        }
    }

    @Override
    public void onDestroy() {
        // Fired on every destroy, whether or not a confirm or dismiss callback came first.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Changes the whole host window's alpha, not a dim behind the dialog. The change takes effect
     * only by writing the attributes back.
     */
    private void setActivityAlpha(float alpha) {
        if (mContext == null || mContext.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = alpha;
        mContext.getWindow().setAttributes(params);
    }

    /**
     * 初始化对话框内容（只执行一次）：initView
     */
    public void initRootLayout() {
        // Called before onCreateView has made the view, it returns without setting isInitRoot, so
        // a later call still runs initView.
        if (isInitRoot || mView == null) {
            return;
        }
        isInitRoot = true;
        initView(mView);
    }

    /**
     * 底部弹出，宽度铺满
     */
    public void setDialogHeight(int height) {
        // Example: setDialogHeight(600) gives a full-width window 600 px tall, pinned to the
        // bottom, at offset 0,0, with the style's animation.
        setDialogHeight(height, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, 0);
    }

    public void setDialogHeight(int height, int gravity, int width, int animStyle) {
        setDialogHeight(height, gravity, width, animStyle, 0, 0);
    }

    public void setDialogHeight(int height, int gravity, int width, int animStyle, int x, int y) {
        setDialogHeight(height, gravity, width, animStyle, x, y, false);
    }

    /**
     * 对话框窗口的大小、位置和动画
     *
     * @param animStyle    窗口动画样式，0 为默认
     * @param isFullScreen 窗口可延伸到状态栏下
     */
    public void setDialogHeight(int height, int gravity, int width, int animStyle, int x, int y, boolean isFullScreen) {
        // Nothing happens until the Dialog and its window exist.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent background and zero decor padding let the layout's own edges reach the
        // window edges instead of the default inset frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (isFullScreen) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, under the
            // status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        // Pixel offsets from the position chosen by gravity.
        params.x = x;
        params.y = y;
        // 0 keeps the animation that the style provides.
        if (animStyle != 0) {
            params.windowAnimations = animStyle;
        }
        window.setAttributes(params);
    }

    public boolean isUserVisible() {
        // Uses only this fragment's own hint; unlike BaseFragment, it does not check a parent.
        return getUserVisibleHint();
    }

    public void showDialogLoading(boolean isShow) {
        if (mContext != null) {
            mContext.showDialogLoading(isShow);
        }
    }

    public void showEmptyLoading() {
        if (emptyLayout != null) {
            emptyLayout.showLoading();
        }
    }

    public void showEmptyNoDataView() {
        if (emptyLayout != null) {
            // The empty string makes EmptyLayout show its default no-data text.
            emptyLayout.showNoData("");
        }
    }

    @Override
    public boolean emptyLoadingIsVisible() {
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
        // As in BaseActivity, only an overlay that is already showing turns into the failure view.
        if (emptyLoadingIsVisible()) {
            emptyLayout.showFail(errorInfo);
        }
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public View getMView() {
        return mView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean getClearAlpha() {
        return clearAlpha;
    }

    public void setClearAlpha(boolean clearAlpha) {
        this.clearAlpha = clearAlpha;
    }

    public OnDismissListener getMOnDismissListener() {
        return mOnDismissListener;
    }

    public void setMOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 对话框的结果回调，按需覆盖
     */
    public interface OnDismissListener {

        /**
         * Every method is a no-op by default, so a caller overrides only the result shape its
         * dialog reports.
         */
        default void onConfirmClick() {
        }

        default void onConfirmClick(int type) {
        }

        default void onConfirmClick(String content) {
        }

        default void onConfirmClick(BaseDataBean info) {
        }

        default void onConfirmClick(int objectId, int replyId, String content, String ateId, int objectType) {
        }

        default void onDismissClick() {
        }

        /**
         * Called from BaseDialogFragment.onDestroy; it is the only callback this base class fires
         * itself.
         */
        default void onDestroy() {
        }
    }
}
