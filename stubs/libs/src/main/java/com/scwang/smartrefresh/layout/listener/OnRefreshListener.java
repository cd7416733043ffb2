// Stand-in for SmartRefreshLayout 1.0.x (not served): told when the content is pulled down at its top.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
