/* Stand-in for the Android support library: only the members the app calls, handing on to the framework. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Drawer layout: the first child is the content, the second the drawer, hidden until opened and
 * then shown over the content.
 */
public class DrawerLayout extends FrameLayout {
    /** Opened and closed callbacks. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the second child as the drawer and hides it with GONE; the support class finds
        // drawers by layout_gravity and slides them in.
        if (drawer() != null) drawer().setVisibility(GONE);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    private View drawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public boolean isDrawerOpen() {
        return drawer() != null && drawer().getVisibility() == VISIBLE;
    }

    /**
     * Opens at once, without the support class's slide animation.
     */
    public void openDrawer() {
        View drawer = drawer();
        if (drawer == null || isDrawerOpen()) return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) listener.onDrawerOpened(drawer);
    }

    public void closeDrawer() {
        View drawer = drawer();
        if (drawer == null || !isDrawerOpen()) return;
        drawer.setVisibility(GONE);
        if (listener != null) listener.onDrawerClosed(drawer);
    }
}
