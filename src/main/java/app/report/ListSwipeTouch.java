/*
 * Tracks a single touch gesture across onTouch calls, keeping the touched row, its adapter
 * position, the starting x and a swiping flag in fields between events. A down event picks the
 * child row under the finger and keeps it only if canDismiss allows it. Move events slide that row
 * once the drag passes the touch slop. Up or cancel puts the row back and, for an up far enough
 * from the start, hands its position to onDismiss.
 */
package app.report;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

// Swipe a ListView row sideways past half its width to dismiss it; the callback decides what
// dismissing means.
public class ListSwipeTouch implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    /**
     * Adds no methods of its own, so any DismissCallbacks behaves the same.
     */
    public interface SwipeCallback extends DismissCallbacks {
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    /**
     * System touch slop in pixels; a sideways drag must exceed it before the row moves, so taps
     * and small jitters stay with the list.
     */
    private final int slop;
    private float downX;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public ListSwipeTouch(ListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downView = null;
                Rect rect = new Rect();
                // Raw coordinates are screen-based while child hit rects are relative to the list,
                // so the list's screen origin is subtracted before the hit test.
                int x = (int) event.getRawX(), y = (int) event.getRawY();
                int[] origin = new int[2];
                listView.getLocationOnScreen(origin);
                x -= origin[0];
                y -= origin[1];
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }
                if (downView != null) {
                    downX = event.getRawX();
                    downPosition = listView.getPositionForView(downView);
                    // A row the callback refuses is dropped here, so the move and up events of
                    // this gesture do nothing.
                    if (!callbacks.canDismiss(downPosition)) downView = null;
                }
                // Returning false lets the list still get the down event for its own clicks and
                // scrolling.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downView == null) break;
                float deltaX = event.getRawX() - downX;
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Asks the list's parents not to intercept, so the gesture stays with this
                    // swipe once it has started.
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                // swiping stays true from the first move past the slop until up or cancel, so the
                // row keeps following even if the finger drifts back inside the slop.
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (downView == null) break;
                float deltaX = event.getRawX() - downX;
                View row = downView;
                // The row always returns to its resting offset; what dismissal does to it is left
                // to the callback.
                row.setTranslationX(0);
                // Example: on a 1080-pixel-wide list the finger must end more than 540 pixels from
                // where it went down; a cancel never dismisses.
                boolean dismiss = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(deltaX) > listView.getWidth() / 2f;
                swiping = false;
                downView = null;
                if (dismiss) {
                    // Always a single position here.
                    callbacks.onDismiss(listView, new int[]{downPosition});
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
