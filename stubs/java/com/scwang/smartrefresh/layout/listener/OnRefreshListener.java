// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.listener.OnRefreshListener): told when a pull has started a refresh.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
