// Stand-in for the pull-to-refresh library's load-more listener.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
