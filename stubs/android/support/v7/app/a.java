/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.app.ActionBar;

/** Action bar wrapper: a(title), a(home as up), b(home button enabled). */
public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    public void a(CharSequence title) {
        if (bar != null) bar.setTitle(title);
    }

    public void a(boolean showHomeAsUp) {
        if (bar != null) bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void b(boolean enabled) {
        if (bar != null) bar.setHomeButtonEnabled(enabled);
    }
}
