// Stand-in for SmartRefreshLayout 1.x RefreshHeader: the view shown above the content while pulling down / refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
