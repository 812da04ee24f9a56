// Stand-in for DragSortListView (com.mobeta.android.dslv), the drag-and-drop reorder ListView
// library: only the listener interfaces and setters this app calls. A row pressed, dragged
// vertically and released over another row is reported to DropListener.drop(from, to); a quick
// sideways fling over a row is reported to RemoveListener.remove(which). While dragging near the
// top or bottom edge the list scrolls at the DragScrollProfile's speed. No floating row is drawn.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragScrollProfile {
        /**
         * @param w how far into the edge region the drag is, 0 to 1
         * @param t ms since the drag started
         * @return scroll speed in px per ms
         */
        float getSpeed(float w, long t);
    }

    /** Share of the list height at each end where a drag scrolls the list. */
    private static final float EDGE_REGION = 0.2f;

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile dragScrollProfile;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;

    private int downPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean dragging;
    private View draggedView;
    private long dragStartTime;
    private long lastMoveTime;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        dragScrollProfile = profile;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        trackTouch(ev);
        // A vertical drag or a sideways swipe takes the touch from the row's own views.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && (startDragIfMoved(ev) || isSideways(ev))) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        trackTouch(ev);
        int action = ev.getActionMasked();

        if (!dragging && action == MotionEvent.ACTION_MOVE) {
            startDragIfMoved(ev);
        }

        if (dragging) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    scrollNearEdge(ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    int to = positionAt(ev.getY());
                    int from = downPosition;
                    endDrag();
                    if (dropListener != null && from != INVALID_POSITION && to != INVALID_POSITION) {
                        dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;
            }
            return true;
        }

        if (action == MotionEvent.ACTION_UP && isSidewaysFling(ev)) {
            int which = downPosition;
            resetTouch();
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            removeListener.remove(which - getHeaderViewsCount());
            return true;
        }

        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetTouch();
        }
        return handled;
    }

    private void trackTouch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resetTouch();
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            velocityTracker = VelocityTracker.obtain();
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        if (dragging || dropListener == null || downPosition == INVALID_POSITION) {
            return dragging;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy > dx) {
            dragging = true;
            dragStartTime = ev.getEventTime();
            lastMoveTime = dragStartTime;
            draggedView = getChildAt(downPosition - getFirstVisiblePosition());
            if (draggedView != null) {
                draggedView.setAlpha(0.5f);
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            // The list's own tap, press and scroll handling of this touch ends here.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return dragging;
    }

    private boolean isSideways(MotionEvent ev) {
        if (removeListener == null || downPosition == INVALID_POSITION) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > 2 * dy;
    }

    private boolean isSidewaysFling(MotionEvent ev) {
        if (!isSideways(ev) || velocityTracker == null) {
            return false;
        }
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity;
    }

    /** The row under y; above the first or below the last row gives the first or last row. */
    private int positionAt(float y) {
        int position = pointToPosition(getWidth() / 2, (int) y);
        if (position == INVALID_POSITION && getChildCount() > 0) {
            position = (y < getChildAt(0).getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        return position;
    }

    private void scrollNearEdge(float y) {
        long now = android.os.SystemClock.uptimeMillis();
        long elapsed = now - lastMoveTime;
        lastMoveTime = now;
        if (dragScrollProfile == null || getHeight() <= 0) {
            return;
        }
        float edge = getHeight() * EDGE_REGION;
        float w;
        int direction;
        if (y < edge) {
            w = (edge - y) / edge;
            direction = -1;
        } else if (y > getHeight() - edge) {
            w = (y - (getHeight() - edge)) / edge;
            direction = 1;
        } else {
            return;
        }
        float speed = dragScrollProfile.getSpeed(Math.min(w, 1f), now - dragStartTime);
        int distance = (int) (direction * speed * elapsed);
        if (distance != 0) {
            smoothScrollBy(distance, 0);
        }
    }

    private void endDrag() {
        if (draggedView != null) {
            draggedView.setAlpha(1f);
        }
        resetTouch();
    }

    private void resetTouch() {
        dragging = false;
        draggedView = null;
        downPosition = INVALID_POSITION;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
