/*
 * Overlay view that sits above a page's content and shows one of three states: loading, no data,
 * or failure with a retry button. All three go through show(), which sets the spinner, text and
 * retry visibility, makes the view visible and brings it to the front. attach places it, either
 * added directly into a plain FrameLayout or swapped into the content's position inside a new
 * wrapper FrameLayout. showContent hides it again. Background and text colour switch between a
 * white theme and a chosen colour resource.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * 空布局：盖在页面内容（getEmptyLayout()）上，显示加载中、无数据或失败（点击重试）
 */
public class EmptyLayout extends FrameLayout {

    private final View loadingContentLayout;
    private final View progressBar;
    private final TextView tipText;
    private final TextView retryText;
    /**
     * A colour resource id, used as the background only when isWhiteBg is false.
     */
    private int defaultColor = android.R.color.black;
    private boolean isWhiteBg = true;

    public EmptyLayout(Context context, View.OnClickListener retryListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_layout_empty, this, true);
        loadingContentLayout = findViewById(R.id.empty_loading_layout);
        progressBar = findViewById(R.id.empty_progress_bar);
        tipText = findViewById(R.id.empty_tip_text);
        retryText = findViewById(R.id.empty_retry_text);
        retryText.setOnClickListener(retryListener);
        // 盖住内容时不让点击穿透到下面
        setClickable(true);
        setWhiteBg(true);
        // Starts hidden, so the content shows until one of the show methods is called.
        setVisibility(GONE);
    }

    /**
     * 把空布局放到 content 之上：content 是 FrameLayout 时直接加在最上层，否则用一个 FrameLayout 包住 content
     *
     * @param root 页面根布局
     * @return 页面根布局（content 就是根布局且被包住时为外层 FrameLayout）
     */
    View attach(View root, View content) {
        // The exact class check wraps FrameLayout subclasses instead of adding to them.
        // ScrollView, for example, extends FrameLayout but accepts only one child.
        if (content.getClass() == FrameLayout.class) {
            ((FrameLayout) content).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The root is unchanged here, because the overlay lives inside content.
            return root;
        }
        FrameLayout wrapper = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = content.getLayoutParams();
        ViewGroup parent = (ViewGroup) content.getParent();
        // Keeping the index puts the wrapper back at the content's exact position among its
        // siblings.
        int index = parent == null ? -1 : parent.indexOfChild(content);
        if (parent != null) {
            parent.removeViewAt(index);
        }
        // The wrapper takes the content's place and its params (a weighted 0dp height among them); the content fills it.
        wrapper.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wrapper.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (params != null) {
            wrapper.setLayoutParams(params);
        }
        if (parent != null) {
            parent.addView(wrapper, index);
        }
        // Only when content was itself the root does the caller get the wrapper back as its new
        // root.
        return content == root ? wrapper : root;
    }

    void showLoading() {
        show(true, getContext().getString(R.string.base_loading_text), false);
    }

    void showNoData(String tip) {
        // A null or empty tip falls back to the default no-data string.
        show(false, tip == null || tip.isEmpty() ? getContext().getString(R.string.base_empty_no_data_text) : tip, false);
    }

    void showFail(String errorInfo) {
        // Only the failure state shows the retry button; a null or empty errorInfo falls back to
        // the default failure string.
        show(false, errorInfo == null || errorInfo.isEmpty() ? getContext().getString(R.string.wangluo_buhao_text) : errorInfo, true);
    }

    void showContent() {
        setVisibility(GONE);
    }

    private void show(boolean isLoading, String tip, boolean isRetry) {
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
        tipText.setText(tip);
        retryText.setVisibility(isRetry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // bringToFront keeps the overlay above siblings added after attach.
        bringToFront();
    }

    /**
     * 加载内容距顶部的距离（px）
     */
    public void setLoadingContentLayoutMargin(int marginTop) {
        // The cast to FrameLayout.LayoutParams requires the loading block's parent in the inflated
        // layout to be a FrameLayout.
        LayoutParams params = (LayoutParams) loadingContentLayout.getLayoutParams();
        params.topMargin = marginTop;
        loadingContentLayout.setLayoutParams(params);
    }

    /**
     * 白色背景（默认），否则用 setDefaultColor 的颜色
     */
    public void setWhiteBg(boolean isWhiteBg) {
        this.isWhiteBg = isWhiteBg;
        // Both choices are colour resource ids, passed to setBackgroundResource.
        setBackgroundResource(isWhiteBg ? android.R.color.white : defaultColor);
        tipText.setTextColor(getResources().getColor(isWhiteBg ? R.color.base_text_gray : R.color.base_text_light));
    }

    /**
     * 非白色背景时的背景颜色
     */
    public void setDefaultColor(int colorRes) {
        defaultColor = colorRes;
        // Reapplies the current theme, so a new colour shows at once when the white background is
        // off.
        setWhiteBg(isWhiteBg);
    }
}
