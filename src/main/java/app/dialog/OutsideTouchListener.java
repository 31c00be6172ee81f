/*
 * Computes the content view's rectangle for each touch, with the content's position inside the
 * touched view shifted by the bounds offset given at construction. A touch outside that rectangle
 * is copied and passed to the dialog's onTouchEvent. On releases before Android P, the copy is
 * changed into a down event far enough outside the window to count as an outside touch. Touches
 * inside return false, so they still reach the content.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Forwards touches that land outside the dialog's content view to the dialog
 * as outside touches.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OutsideTouchListener implements View.OnTouchListener {

    @NonNull
    public final Dialog dialog;
    /**
     * Only the left and top of the bounds are kept, as an offset. The right and bottom edges come
     * from the content view's size on each touch.
     */
    public final int left;
    public final int top;
    public final int touchSlop;

    public OutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect bounds) {
        this.dialog = dialog;
        this.left = bounds.left;
        this.top = bounds.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View contentView = v.findViewById(android.R.id.content);
        // With a bounds left of 16 and content at left 0 and 300 pixels wide, the content spans x
        // 16 to 316.
        int left = this.left + contentView.getLeft();
        int right = left + contentView.getWidth();
        int top = this.top + contentView.getTop();
        int bottom = top + contentView.getHeight();
        RectF contentBounds = new RectF(left, top, right, bottom);
        if (!contentBounds.contains(event.getX(), event.getY())) {
            // The event is copied so the original passed to this view is not altered.
            MotionEvent touchEvent = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            // On these versions the copy is rewritten as a down event at (-touchSlop - 1,
            // -touchSlop - 1). With a slop of 8 that is (-9, -9), past the slop on both axes, so
            // the dialog sees a touch outside its window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Report a down event just outside the touch slop
                touchEvent.setAction(MotionEvent.ACTION_DOWN);
                touchEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
            }
            v.performClick();
            return dialog.onTouchEvent(touchEvent);
        }
        // Returning false leaves touches inside the content unconsumed.
        return false;
    }
}
