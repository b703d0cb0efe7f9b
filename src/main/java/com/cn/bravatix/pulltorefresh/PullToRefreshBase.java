/*
 * Stacks a header row, the scrolling content and a footer row vertically. onInterceptTouchEvent
 * watches each gesture and takes it over once the content is at an edge and the finger has moved
 * past touch slop; onTouchEvent then grows the pulled row, and a release past the trigger height
 * enters REFRESHING and calls whichever listener is set. Every state change goes through setState,
 * which sizes the pulled row and hides the other one.
 */
package com.cn.bravatix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scrolling view: pulled down at its top (or, in Mode.BOTH, up at its
 * end) past the trigger height, it shows a loading row and calls its refresh listener; the owner
 * calls onRefreshComplete when the load is done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * PULL_FROM_START allows only a pull down at the top, BOTH also a pull up at the end, and
     * MANUAL_REFRESH_ONLY no pulling, leaving setRefreshing.
     */
    public enum Mode {
        PULL_FROM_START, BOTH, MANUAL_REFRESH_ONLY
    }

    /**
     * RESET hides both rows; PULL_TO_REFRESH and RELEASE_TO_REFRESH are a pull below, and at or
     * past, the trigger height; REFRESHING holds the row open until onRefreshComplete.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Tells the pull down and pull up refreshes apart, where OnRefreshListener gets both as
     * onRefresh.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pulling moves the content half the finger distance. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    /**
     * 60 dp in pixels, such as 120 at density 2: the pull distance that arms a refresh and also
     * the row height while refreshing.
     */
    private final int triggerHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * Finger Y at ACTION_DOWN; every later distance is measured from it, touch slop included.
     */
    private float initialY;
    private boolean pulling;
    /**
     * Which end the current or last pull used; it is kept through REFRESHING so onRefreshComplete
     * resets the same row.
     */
    private boolean pullingFromEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        // Called from this constructor before any subclass field is set, so overrides must not
        // rely on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        // Header and footer start at height 0 while the content has weight 1, so a growing row
        // takes space from the content instead of enlarging the layout.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Only the header row is returned, so labels set through it do not reach the footer.
     */
    public final LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final View getHeaderLayout() {
        return header;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Setting either kind of listener clears the other, so at most one is called.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Shows the loading row at the top and calls the listener, as a pull down would. */
    public final void setRefreshing(boolean doScroll) {
        // Does nothing while already refreshing; otherwise the header row opens as if pulled down.
        if (!isRefreshing()) {
            startRefreshing(false);
        }
    }

    public final void onRefreshComplete() {
        // Puts both rows back to height 0 and INVISIBLE, doing nothing when already RESET.
        if (state != State.RESET) {
            setState(State.RESET, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No gesture is intercepted during a refresh, so pullingFromEnd keeps its value until
        // onRefreshComplete.
        if (mode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // A move down past slop at the top starts a pull from the start; a move up past
                // slop needs BOTH and the end. Once pulling is true this returns true and the rest
                // of the gesture goes to onTouchEvent.
                if (dy > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                    pullingFromEnd = false;
                } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                    pulling = true;
                    pullingFromEnd = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // Only movement in the pull's direction counts, halved by FRICTION: a 260 px drag
                // down at density 2 gives 130, past the 120 trigger, so RELEASE_TO_REFRESH.
                int distance = (int) (Math.max(0, pullingFromEnd ? -dy : dy) / FRICTION);
                setState(distance >= triggerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, distance);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture that was past the trigger still starts the refresh.
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    startRefreshing(pullingFromEnd);
                } else {
                    setState(State.RESET, 0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing(boolean fromEnd) {
        pullingFromEnd = fromEnd;
        // The row stays open at the trigger height while refreshing.
        setState(State.REFRESHING, triggerHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromEnd) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** Sets the state and shows the loading row of the pulled end at the given height. */
    private void setState(State newState, int height) {
        state = newState;
        // Only the pulled end's row shows; the other is always reset, so at most one row is open.
        LoadingLayout shown = pullingFromEnd ? footer : header;
        LoadingLayout hidden = pullingFromEnd ? header : footer;
        shown.show(newState, height);
        hidden.show(State.RESET, 0);
    }

    /** The row shown while pulling or loading: what is happening and when the list last updated. */
    public static class LoadingLayout extends LinearLayout {
        private final TextView label;
        private final TextView lastUpdated;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            lastUpdated = new TextView(context);
            // The last-updated text stays hidden until a non-null label is set.
            lastUpdated.setVisibility(GONE);
            addView(label);
            addView(lastUpdated);
            setVisibility(INVISIBLE);
        }

        public void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
            lastUpdated.setVisibility(text == null ? GONE : VISIBLE);
        }

        void show(State state, int height) {
            setVisibility(state == State.RESET ? INVISIBLE : VISIBLE);
            // Picks the label for refreshing, release to refresh, or pull down to refresh, the
            // last also used for RESET and for a pull up.
            label.setText(state == State.REFRESHING ? "正在刷新..."
                    : state == State.RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
            // Writes into the layout params given by addView in PullToRefreshBase and asks for a
            // new layout, so the row must be attached before show is called.
            getLayoutParams().height = height;
            requestLayout();
        }
    }
}
