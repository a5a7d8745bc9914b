/*
 * Stacks a pull header above a scrollable child in one vertical LinearLayout. The header is the
 * first child, starts at height 0 and grows with the drag; the refreshable view fills the rest.
 * onInterceptTouchEvent sees each touch first. Once a downward move passes the slop while the
 * child is at its top, it takes the gesture from the child, and onTouchEvent sizes the header and
 * feeds the pulled fraction to the LoadingLayout. On release the header either locks at headerSize
 * and calls the listener, or shrinks back to 0; no new pull can start until onRefreshComplete.
 */
package com.tortavo.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.gaana.tamilsongs.R;
import com.tortavo.handmark.pulltorefresh.library.rotate.LoadingLayout;
import com.tortavo.handmark.pulltorefresh.library.rotate.RotateLoadingLayout;

/**
 * Vertical container of a pull header above a refreshable view. A downward drag that starts while
 * the view is scrolled to its top opens the header; released past the header size it starts a
 * refresh and tells the OnRefreshListener, otherwise the header closes. onRefreshComplete closes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pulled distance is the finger's travel divided by this. */
    private static final float FRICTION = 2f;

    /**
     * Created by the subclass during construction, so it exists before any touch arrives.
     */
    private final T refreshableView;
    private final LoadingLayout headerLayout;
    /**
     * 64dp in pixels, for example 192px at density 3. It is both the pull needed to arm a refresh
     * and the header height held while refreshing.
     */
    private final int headerSize;
    /**
     * The smallest move, in pixels, the platform treats as a scroll; shorter moves stay with the
     * child as taps.
     */
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * True from the move that passes the slop until up or cancel; while true, this view owns the
     * gesture.
     */
    private boolean isBeingDragged = false;
    /**
     * Set by a refresh release and cleared only by onRefreshComplete; while it is set,
     * isReadyForPull is false.
     */
    private boolean isRefreshing = false;
    /**
     * Holds the Y of the down event, then moves to the Y where the drag starts. The pull is
     * counted from there, so the header does not jump by the slop.
     */
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerSize = Math.round(64 * getResources().getDisplayMetrics().density);

        // The styled attributes are read once, handed to the header and then recycled. The header
        // must therefore read what it needs in its constructor and not keep the array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        a.recycle();
        // The header starts closed: its height is the pulled distance.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Called from this constructor, so the subclass's implementation runs before the
        // subclass's own fields are initialised and must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Leaves the refreshing state and closes the header.
     */
    public void onRefreshComplete() {
        isRefreshing = false;
        closeHeader();
    }

    private boolean isReadyForPull() {
        // canScrollVertically(-1) is false when the child is at its top. A list scrolled down
        // keeps the drag for itself.
        return mode == Mode.PULL_FROM_START && !isRefreshing && !refreshableView.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
        params.height = height;
        // Setting the params again requests a new layout, so the header's new height shows on
        // screen.
        headerLayout.setLayoutParams(params);
    }

    private void closeHeader() {
        setHeaderHeight(0);
        // Clears the header's pulling flags, so the next pull starts with a fresh pullToRefresh
        // call.
        headerLayout.resetLayout();
    }

    /**
     * Starts a drag once the finger has moved down by more than the touch slop.
     */
    private boolean checkDragStart(MotionEvent event) {
        // Only a downward move counts, one whose difference exceeds the slop. With a slop of 24, a
        // move from y 100 to 130 starts a drag, but one to 110 does not, and upward moves never
        // do.
        if (!isBeingDragged && isReadyForPull() && event.getY() - initialY > touchSlop) {
            isBeingDragged = true;
            initialY = event.getY();
        }
        return isBeingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN is never intercepted, so the child still gets taps and short scrolls.
        // Returning true on a MOVE takes the rest of the gesture, and the child then receives a
        // cancel.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                isBeingDragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                return isBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: keep it if a pull could start.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(event)) {
                    // Travel past the drag start is divided by the friction and clamped at 0, so
                    // moving back above the start closes the header rather than inverting it. For
                    // example, 300px of travel gives a 150px header, a fraction of about 0.78 of a
                    // 192px header size.
                    int distance = Math.max(0, Math.round((event.getY() - initialY) / FRICTION));
                    setHeaderHeight(distance);
                    headerLayout.pull(distance / (float) headerSize);
                }
                return isBeingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never became a drag is left unhandled.
                if (!isBeingDragged)
                    return false;
                isBeingDragged = false;
                // Only an up counts as a release; a cancel at any depth closes the header. The
                // height compared is the one last set by a move, so 200px against a 192px header
                // size starts a refresh.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && ((LayoutParams) headerLayout.getLayoutParams()).height >= headerSize) {
                    isRefreshing = true;
                    // Snaps the header to exactly headerSize however far it was pulled, and the
                    // header shows its refreshing state before the listener runs.
                    setHeaderHeight(headerSize);
                    headerLayout.startRefreshing();
                    // The listener is optional; without one the header stays in the refreshing
                    // state until onRefreshComplete.
                    if (onRefreshListener != null)
                        onRefreshListener.onRefresh(this);
                } else {
                    closeHeader();
                }
                return true;
            default:
                return false;
        }
    }
}
