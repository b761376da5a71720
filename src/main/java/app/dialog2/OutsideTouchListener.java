/*
 * Forwards touches that fall outside a dialog's content to the dialog as outside touches, while
 * touches inside the content rectangle are left unconsumed.
 */
package app.dialog2;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int left;
    private final int top;
    private final int touchSlop;

    /**
     * Only the top-left corner of bounds is used; it is added to the content view's position to
     * place the content rectangle. The slop is read once from the dialog's context.
     */
    public OutsideTouchListener(Dialog dialog, Rect bounds) {
        this.dialog = dialog;
        this.left = bounds.left;
        this.top = bounds.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        int l = left + content.getLeft();
        int r = l + content.getWidth();
        int t = top + content.getTop();
        int b = t + content.getHeight();
        if (new RectF(l, t, r, b).contains(event.getX(), event.getY())) return false;
        MotionEvent copy = MotionEvent.obtain(event);
        // ACTION_UP becomes ACTION_OUTSIDE. Below API 28 the copy is forced to ACTION_DOWN at a
        // point one pixel past the slop, so a slop of 8 gives (-9, -9).
        if (event.getAction() == MotionEvent.ACTION_UP) copy.setAction(MotionEvent.ACTION_OUTSIDE);
        if (Build.VERSION.SDK_INT < 28) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation(-touchSlop  - 1, -touchSlop  - 1);
        }
        view.performClick();
        boolean handled = dialog.onTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
