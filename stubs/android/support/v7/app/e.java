/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.app.Activity;

/** Activity base; g() gives the action bar. */
public class e extends Activity {
    public a g() {
        return new a(getActionBar());
    }
}
