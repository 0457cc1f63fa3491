// Stand-in for SmartRefreshLayout 1.0.x's com.scwang.smartrefresh.layout.api.RefreshLayout (no registry serves it).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh layout as its listeners see it. */
public interface RefreshLayout {

    /**
     * These setters return void in this stub, unlike SmartRefreshLayout, whose RefreshLayout
     * returns the layout for chaining.
     */
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    void setEnableRefresh(boolean enable);

    boolean isEnableRefresh();

    void setEnableLoadmore(boolean enable);

    boolean isEnableLoadmore();

    void setHeaderMaxDragRate(float rate);

    void setScrollBoundaryDecider(ScrollBoundaryDecider decider);

    boolean autoRefresh(int delayed);

    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadmore();

    void finishLoadmore(boolean success);
}
