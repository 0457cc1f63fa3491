package hzy.app.networklibrary.base;

/**
 * 页面对请求结果的响应：空布局（加载中、无数据、失败）的显示和隐藏
 */
public interface BaseView {

    /**
     * @return 空布局（加载中或失败页）是否正盖在页面上
     */
    boolean emptyLoadingIsVisible();

    /**
     * 隐藏空布局，显示页面内容
     */
    void showEmptyContentView();

    /**
     * 空布局正显示时换成失败页（带重试）；页面已有内容时不变
     */
    void showEmptyFailView(String errorInfo);
}
