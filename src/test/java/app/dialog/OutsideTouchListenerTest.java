/*
 * Checks that the listener ignores touches inside the dialog content and cancels the dialog for
 * touches outside it. The content view has id android.R.id.content, sits under the root passed to
 * onTouch, and is laid out at 0 to 100 on both axes.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutsideTouchListenerTest {
    private static MotionEvent up(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at the given point with equal down and event times and no meta state.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void touchOutsideContentCancelsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        FrameLayout root = new FrameLayout(activity);
        View content = new View(activity);
        content.setId(android.R.id.content);
        root.addView(content);
        content.layout(0, 0, 100, 100);
        OutsideTouchListener listener = new OutsideTouchListener(dialog, new Rect(10, 10, 0, 0));

        // (50,50) lies inside the content box, so the touch is not consumed and the dialog still
        // shows.
        assertFalse(listener.onTouch(root, up(50, 50)));
        assertTrue(dialog.isShowing());

        // (300,300) lies outside the box, so the touch is consumed and the dialog is cancelled.
        assertTrue(listener.onTouch(root, up(300, 300)));
        assertFalse(dialog.isShowing());
    }
}
