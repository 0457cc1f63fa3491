/*
 * Base for page fragments. The layout is inflated once and reused whenever the fragment's view is
 * recreated. initView and initData wait until the subclass calls initRootLayout, so setup can be
 * deferred until the page is shown. EventBus registration lasts from onCreate to onDestroy. The
 * host BaseActivity, captured in onAttach, supplies the loading dialog. The optional overlay, the
 * page number, the last-page flag and the keyword are state kept for subclasses' requests.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Fragment 基类：布局只建一次，可见时（或立即）由子类调用 initRootLayout() 执行 initView 和 initData；
 * 空布局、分页参数、EventBus 注册
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Null under any other kind of activity, which makes showDialogLoading a no-op.
     */
    private BaseActivity mContext;
    private View mView;
    private boolean isInitRoot = false;
    private boolean isInitView = false;
    private EmptyLayout emptyLayout;
    /** 下次请求的页码 */
    private int pageNum = 1;
    private boolean isLastPage = false;
    /** 搜索关键字（子类也以 super.keyWord 读取） */
    protected String keyWord = "";

    public abstract int getLayoutId();

    /**
     * @return 空布局盖住的内容视图，null 时没有空布局
     */
    public abstract View getEmptyLayout();

    public abstract void initView(View mView);

    public abstract void initData();

    /**
     * 失败页点击重试
     */
    public void retry() {
    }

    /**
     * 再次点击底部导航时刷新
     */
    public void clickBottomRefresh() {
    }

    public void refreshData() {
    }

    public void refreshData(int objectId) {
    }

    /**
     * 按 keyWord 搜索
     */
    public void requestSearchData(boolean isFirst) {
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
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // 没有 @Subscribe 方法的页面不接收事件
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing mView keeps the page's views and data when the fragment's view is recreated, for
        // example on return from the back stack. The old parent must release it first, or adding
        // it again throws.
        if (mView == null) {
            mView = inflater.inflate(getLayoutId(), container, false);
            View content = getEmptyLayout();
            if (content != null) {
                emptyLayout = new EmptyLayout(inflater.getContext(), v -> retry());
                // When the content is the root itself, mView becomes the wrapper that holds both
                // content and overlay.
                mView = emptyLayout.attach(mView, content);
            }
            isInitView = true;
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 初始化页面（只执行一次）：initView、initData
     */
    public void initRootLayout() {
        // Guards against a second run and against a call before the view exists. In the second
        // case nothing is marked, so a later call still works.
        if (isInitRoot || mView == null) {
            return;
        }
        isInitRoot = true;
        // initView runs before initData, so the views exist when loading starts.
        initView(mView);
        initData();
    }

    public boolean isUserVisible() {
        return isUserVisible(true);
    }

    /**
     * @param isCheckParent 同时要求父 Fragment 可见
     */
    public boolean isUserVisible(boolean isCheckParent) {
        // Example: a child page in a hidden tab has its own hint true but its parent's hint false,
        // so the result is false.
        if (!getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (!isCheckParent || parent == null) {
            return true;
        }
        // A BaseFragment parent makes the check recurse up the whole chain; for any other Fragment
        // only that parent's own hint counts.
        return parent instanceof BaseFragment ? ((BaseFragment) parent).isUserVisible(true) : parent.getUserVisibleHint();
    }

    public void showDialogLoading(boolean isShow) {
        if (mContext != null) {
            mContext.showDialogLoading(isShow);
        }
    }

    public EmptyLayout emptyLayout() {
        return emptyLayout;
    }

    public void showEmptyLoading() {
        if (emptyLayout != null) {
            emptyLayout.showLoading();
        }
    }

    public void showEmptyNoDataView() {
        showEmptyNoDataView("");
    }

    public void showEmptyNoDataView(String tip) {
        if (emptyLayout != null) {
            // A null or empty tip falls back to EmptyLayout's default no-data text.
            emptyLayout.showNoData(tip);
        }
    }

    /**
     * @return 页面内容可见（空布局没有盖住）
     */
    public boolean emptyContentVisible() {
        // Also true when the page has no overlay at all, because emptyLoadingIsVisible is then
        // false.
        return !emptyLoadingIsVisible();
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
        // A failure after content has loaded keeps the content instead of covering it.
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
}
