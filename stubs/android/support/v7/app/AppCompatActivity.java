/* Stand-in for the Android support library: only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Never null here; the support library returns null when the theme has no action bar.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
