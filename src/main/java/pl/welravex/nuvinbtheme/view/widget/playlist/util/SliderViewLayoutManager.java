package pl.welravex.nuvinbtheme.view.widget.playlist.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that tracks the item nearest the centre as the current one and reports the
 * scrolling to its ScrollStateListener.
 */
public class SliderViewLayoutManager extends LinearLayoutManager {

    private final ScrollStateListener scrollStateListener;
    private boolean firstLayoutDone;
    private boolean isBoundReached;
    private int currentPosition = RecyclerView.NO_POSITION;

    public SliderViewLayoutManager(Context context, ScrollStateListener scrollStateListener) {
        super(context, RecyclerView.HORIZONTAL, false);
        this.scrollStateListener = scrollStateListener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        currentPosition = findCenterPosition();
        if (!firstLayoutDone && getChildCount() > 0) {
            firstLayoutDone = true;
            if (scrollStateListener != null) {
                scrollStateListener.onCurrentViewFirstLayout();
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        currentPosition = findCenterPosition();
        if (scrollStateListener != null) {
            scrollStateListener.onScroll(centerOffset());
            boolean boundReached = scrolled != dx;
            if (boundReached != isBoundReached) {
                isBoundReached = boundReached;
                scrollStateListener.onIsBoundReachedFlagChange(boundReached);
            }
        }
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollStateListener == null) {
            return;
        }
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            scrollStateListener.onScrollEnd();
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrollStateListener.onScrollStart();
        }
    }

    /**
     * Scrolls until the item sits in the middle, where it becomes the current one.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private int findCenterPosition() {
        View center = findCenterView();
        return center != null ? getPosition(center) : RecyclerView.NO_POSITION;
    }

    /**
     * How far the current item sits from the centre, in item widths: 0 centred, -0.5 half an item
     * to the left.
     */
    private float centerOffset() {
        View center = findCenterView();
        if (center == null || center.getWidth() == 0) {
            return 0f;
        }
        float childCenter = (getDecoratedLeft(center) + getDecoratedRight(center)) / 2f;
        return (childCenter - getWidth() / 2f) / center.getWidth();
    }

    private View findCenterView() {
        View best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - getWidth() / 2f);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    public interface ScrollStateListener {
        void onCurrentViewFirstLayout();

        void onIsBoundReachedFlagChange(boolean isBoundReached);

        void onScroll(float currentViewPosition);

        void onScrollEnd();

        void onScrollStart();
    }
}
