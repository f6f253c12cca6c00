// Stand-in for the pull-to-refresh library's layout: a small working version. Pulling its
// swipe_target child down at the top refreshes, pulling it up at the end loads more.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private final int slop;
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float startY;
    // 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise.
    private int dir;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private View target() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return v != null ? v : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        View t = target();
        float dy = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dir == 0 && t != null && !refreshing && !loadingMore && Math.abs(dy) > slop) {
                    if (dy > 0 && !t.canScrollVertically(-1)) {
                        dir = 1;
                    } else if (dy < 0 && !t.canScrollVertically(1)) {
                        dir = -1;
                    }
                }
                if (dir != 0 && t != null) {
                    // Only the target moves, by half the pull; no header or footer is drawn,
                    // unlike the library's layout, which moves its swipe_refresh_header and
                    // swipe_load_more_footer views with the pull.
                    t.setTranslationY(dy * dir > 0 ? dy / 2 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (t != null) {
                    t.setTranslationY(0);
                }
                boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP && dy * dir >= threshold;
                int d = dir;
                dir = 0;
                if (pulled && d == 1) {
                    setRefreshing(true);
                } else if (pulled && d == -1) {
                    setLoadingMore(true);
                }
                break;
            default:
                break;
        }
        return dir != 0;
    }
}
