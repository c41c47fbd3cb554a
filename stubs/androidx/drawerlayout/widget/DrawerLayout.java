// Replacement for AndroidX's DrawerLayout (served only from Google's Maven, which these machines don't reach):
// only what MaterialDialog calls.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays out one content child and drawers: children whose gravity is a start or end edge. A drawer is
 * hidden until it is opened, and while one is open the scrim colour is drawn over the content.
 */
public class DrawerLayout extends FrameLayout {
    private int scrimColor;

    public DrawerLayout(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    public void openDrawer(View drawer, boolean animate) {
        drawer.setVisibility(VISIBLE);
        invalidate();
    }

    public void closeDrawer(View drawer, boolean animate) {
        drawer.setVisibility(GONE);
        invalidate();
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child) && anyDrawerOpen()) {
            canvas.drawColor(scrimColor);
        }
        return result;
    }

    private boolean anyDrawerOpen() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && isDrawerOpen(child)) {
                return true;
            }
        }
        return false;
    }

    private boolean isDrawer(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }
}
