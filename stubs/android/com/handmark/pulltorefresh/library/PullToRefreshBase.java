// Stand-in for the pull-to-refresh library (not served): wraps a scrolling view; a drag past its start or end (or pullFromStart/pullFromEnd) asks the listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The wrapped view fills this layout; XML children of this layout go into the wrapped view.
 * While a refresh runs a "Loading..." line shows above it and further pulls are ignored, until
 * onRefreshComplete. Pulling from the end works in Mode.BOTH only.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private TextView mIndicator;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIndicator = new TextView(context);
        mIndicator.setText("Loading...");
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setVisibility(GONE);
        super.addView(mIndicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mIndicator.setVisibility(GONE);
    }

    /** The user's pull down at the top of the content. */
    public final void pullFromStart() {
        if (!mRefreshing && mListener != null) {
            startRefresh();
            mListener.onPullDownToRefresh(this);
        }
    }

    /** The user's pull up at the end of the content; ignored unless the mode is BOTH. */
    public final void pullFromEnd() {
        if (!mRefreshing && mListener != null && mMode == Mode.BOTH) {
            startRefresh();
            mListener.onPullUpToRefresh(this);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mIndicator.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - mDownY;
            float threshold = 60 * getResources().getDisplayMetrics().density;
            if (dy > threshold && !mRefreshableView.canScrollVertically(-1)) {
                pullFromStart();
            } else if (dy < -threshold && !mRefreshableView.canScrollVertically(1)) {
                pullFromEnd();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }
}
