// Stand-in for SmartRefreshLayout 1.0.x (not served): the type of the layout handed to the listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
