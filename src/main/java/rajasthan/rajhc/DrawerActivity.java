/*
 * Gives subclasses a navigation drawer driven by an ActionBarDrawerToggle. A subclass assigns
 * drawerLayout and pageTitle and then calls setupDrawer during creation. onPostCreate,
 * onConfigurationChanged and onOptionsItemSelected all use the toggle that setupDrawer builds, so
 * they throw if it has not run. While the drawer is open the action bar shows a fixed prompt, and
 * closing the drawer restores pageTitle.
 */
package rajasthan.rajhc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class DrawerActivity extends AppCompatActivity {
    protected DrawerLayout drawerLayout;
    protected String pageTitle;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * drawerLayout must already be set; the toggle registers as the layout's listener so open and
     * close events reach the overrides below.
     */
    protected void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close) {

            /** Shows the option prompt as title. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                DrawerActivity.this.getSupportActionBar().setTitle("Select an option");
                // invalidateOptionsMenu makes the action bar rebuild its menu for the new drawer
                // state.
                DrawerActivity.this.invalidateOptionsMenu();
            }

            /** Restores the page title. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                DrawerActivity.this.getSupportActionBar().setTitle(pageTitle);
                DrawerActivity.this.invalidateOptionsMenu();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state is restored, syncState sets the indicator to match whether the drawer
        // is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the event first
        int id = item.getItemId();

        // The toggle returns true for the home press that opens or closes the drawer, and that
        // press is consumed here.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
