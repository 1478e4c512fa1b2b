/* Stand-in for the Android support library: only the members the app calls, handing on to the framework. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** Pull-to-refresh: a downward pull while the child is at its top calls the listener. */
public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float startY = -1;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; the support class also shows or hides its spinner.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) startY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && startY >= 0 && childAtTop()
                && event.getY() - startY > pullDistance();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Fires mid-pull once the pull passes 64dp; the support class waits for the finger
                // to lift before calling onRefresh.
                if (!refreshing && startY >= 0 && childAtTop() && event.getY() - startY > pullDistance()) {
                    startY = -1;
                    refreshing = true;
                    if (listener != null) listener.onRefresh();
                }
                return true;
            default:
                startY = -1;
                return true;
        }
    }

    private float pullDistance() {
        return 64 * getResources().getDisplayMetrics().density;
    }
}
