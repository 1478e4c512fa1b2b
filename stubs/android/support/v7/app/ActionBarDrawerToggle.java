/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

public class ActionBarDrawerToggle extends b {
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, int openDescription, int closeDescription) {
        super(activity, drawer, openDescription, closeDescription);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        a(newConfig);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }
}
