/* Stand-in for the Android support library: only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

/** Drawer toggle: the action bar's home button opens or closes the drawer. */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawer;
    private boolean indicatorEnabled = true;

    /**
     * Ignores both description ids, which the support toggle uses as accessibility text for its
     * indicator.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawer = drawer;
    }

    /**
     * Does nothing; the support toggle updates its indicator here.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /** Shows or hides the drawer indicator; only while shown does the home button toggle. */
    public void setDrawerIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
    }

    /** Syncs the indicator with the drawer's state. */
    public void syncState() {
        if (activity.getActionBar() != null) activity.getActionBar().setDisplayHomeAsUpEnabled(indicatorEnabled);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled) return false;
        if (drawer.isDrawerOpen()) drawer.closeDrawer();
        else drawer.openDrawer();
        return true;
    }
}
