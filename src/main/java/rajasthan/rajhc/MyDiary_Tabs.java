/*
 * Builds the diary screen: the drawer menu, four tab buttons and a container that one fragment at
 * a time fills. Each tab tap records in the shared preferences which list mode CaseListFragment
 * should use, and marks that tab as selected. It then swaps the tab's fragment into the container.
 * The background update service starts on creation when no refresh is marked as running. Back
 * leaves the diary for a fresh MainActivity task.
 */
package rajasthan.rajhc;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * My Diary: the menu drawer, a row of tabs and the Fragment_Layout container the tabs fill. All
 * Cases and New Orders show CaseListFragment, Search shows CaseSearchFragment and Add Case shows
 * FragmentAddCase. Opening the diary starts CaseUpdateService unless a refresh is running.
 */
public class MyDiary_Tabs extends DrawerActivity {

    /**
     * Every tab id here gets the shared click listener, and showTab uses the same ids to clear or
     * set each tab's selected state.
     */
    private static final int[] TABS = {R.id.tab_all, R.id.tab_search, R.id.tab_add, R.id.tab_new};

    private MainMenuHandler menuHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydiary_tabs);

        // The inherited drawer fields and the menu are filled before setupDrawer runs.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pageTitle = getTitle().toString();
        menuHandler = new MainMenuHandler((ExpandableListView) findViewById(R.id.lvExp), this);
        menuHandler.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // A single listener serves all tabs and routes by the tapped view's id.
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v.getId());
            }
        };
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(tabListener);
        }

        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A missing Running_Status reads as the empty string, so the service starts. It is skipped
        // only when the value is exactly "true".
        if (!prefs.getString("Running_Status", "").equals("true"))
            startService(new Intent(MyDiary_Tabs.this, CaseUpdateService.class));

        // The screen opens on the All Cases tab, which stores J_Diary as "all".
        showTab(R.id.tab_all);
    }

    /**
     * Marks the tab and puts its fragment in the container. J_Diary tells CaseListFragment whether
     * it lists all cases ("all") or those its arguments select ("filter").
     */
    void showTab(int tabId) {
        // The editor collects the J_Diary value for the chosen tab. The Add Case branch writes
        // nothing, so J_Diary keeps its previous value.
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        Fragment fragment;
        if (tabId == R.id.tab_search) {
            editor.putString("J_Diary", "filter");
            fragment = new CaseSearchFragment();
        } else if (tabId == R.id.tab_add) {
            fragment = new FragmentAddCase();
        } else if (tabId == R.id.tab_new) {
            editor.putString("J_Diary", "filter");
            Bundle bundle = new Bundle();
            // The New Orders tab reuses the case list and narrows it with this argument in
            // "filter" mode.
            bundle.putString("D_NewOJFlag", "Y");
            fragment = new CaseListFragment();
            fragment.setArguments(bundle);
        } else {
            editor.putString("J_Diary", "all");
            fragment = new CaseListFragment();
        }
        // The preference is committed before the fragment transaction, so the new fragment reads
        // the updated J_Diary when it starts.
        editor.commit();
        for (int tab : TABS) {
            findViewById(tab).setSelected(tab == tabId);
        }
        // Replace removes whichever fragment the previous tab put in the container.
        getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(MyDiary_Tabs.this, MainActivity.class);
        // These flags clear the existing task, so MainActivity starts a new task instead of
        // returning to an older copy of itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
