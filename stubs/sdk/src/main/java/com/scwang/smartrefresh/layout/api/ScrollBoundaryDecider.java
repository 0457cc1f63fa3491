// Stand-in for SmartRefreshLayout 1.0.x's com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider (no registry serves it).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Tells the refresh layout whether its content is at the edge where a pull may start. */
public interface ScrollBoundaryDecider {

    boolean canRefresh(View content);

    boolean canLoadmore(View content);
}
