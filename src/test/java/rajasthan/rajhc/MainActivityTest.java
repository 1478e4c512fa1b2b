/*
 * Covers the home screen. It tests the first-run bench choice, the tiles and drawer entries that
 * open other screens, the network check on some tiles, the bench switch that restarts home, and
 * the exit prompts. Screens pass state through shared preferences, so many assertions read the
 * values a click wrote rather than the next screen itself. A restart is checked by building a new
 * MainActivity from the intent the old one started, since Robolectric does not launch it.
 */
package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rajasthan.rajhc.TestSupport.clickChild;
import static rajasthan.rajhc.TestSupport.clickGroup;
import static rajasthan.rajhc.TestSupport.launch;
import static rajasthan.rajhc.TestSupport.nextStarted;
import static rajasthan.rajhc.TestSupport.prefs;
import static rajasthan.rajhc.TestSupport.setPrefs;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both the list-choice dialogs and the message dialogs in these tests are AlertDialogs, so one
     * cast serves both.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void freshInstallAsksBenchAndRestartsWithIt() {
        // No Bench is stored in this test, so setup shows the bench list as a dialog.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertEquals("Bench Jaipur", dialog.getListView().getAdapter().getItem(1).toString());
        // Choosing item 1 stores JP and also writes SyncTimeJU, although the chosen bench is JP.
        shadowOf(dialog).clickOnItem(1);

        assertEquals("JP", prefs().getString("Bench", ""));
        assertEquals("00/00/0000 00:00:00", prefs().getString("SyncTimeJU", ""));
        Intent restart = nextStarted(first);
        // The restarted home must read JP, which shows in the drawer's bench entry at group 9.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ExpandableListView menu = second.findViewById(R.id.lvExp);
        assertEquals("Estt. Choice (Jaipur)", menu.getExpandableListAdapter().getGroup(9));
    }

    @Test
    public void tilesOpenTheirScreensAndWriteTheirPrefs() {
        setPrefs("Bench", "JU");
        MainActivity home = launch(MainActivity.class);
        // Pairs of tile id and the screen class it opens. These tiles start their screen directly,
        // without a choice dialog.
        Object[][] plainTiles = {{R.id.Causelist, Causelist.class}, {R.id.DisplayBoard, Display_Board_Web.class},
                {R.id.FreeText, FreeText_Activity.class}, {R.id.JudOrder, JudOrd_Activity.class},
                {R.id.Copying, Copying.class}, {R.id.MyCase, MyDiary_Tabs.class}};
        // Each click is followed at once by nextStarted, so every pair checks only the intent
        // started by its own tile.
        for (Object[] tile : plainTiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), nextStarted(home).getComponent().getClassName());
        }
        // J_Mode is read after the loop, when MyCase was the last tile clicked.
        assertEquals("offline", prefs().getString("J_Mode", ""));

        // Filing and Case show a choice dialog first, and the chosen item decides both the screen
        // and the J_Det, J_Opt and J_Mode values. Filing item 2 gives Adv_Party with Det_File,
        // Opt_Adv and offline. Case item 0 gives File_Case with Det_Case, Opt_File and online.
        home.findViewById(R.id.Filing).performClick();
        shadowOf(latestDialog()).clickOnItem(2);
        assertEquals(Adv_Party_Activity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("Det_File", prefs().getString("J_Det", ""));
        assertEquals("Opt_Adv", prefs().getString("J_Opt", ""));
        assertEquals("offline", prefs().getString("J_Mode", ""));

        home.findViewById(R.id.Case).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals(File_Case_Activity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("Det_Case", prefs().getString("J_Det", ""));
        assertEquals("Opt_File", prefs().getString("J_Opt", ""));
        assertEquals("online", prefs().getString("J_Mode", ""));
    }

    @Test
    public void withoutNetworkTheCheckedTilesStay() {
        setPrefs("Bench", "JU");
        MainActivity home = launch(MainActivity.class);
        // The network goes away after launch. Causelist then toasts and starts nothing, while
        // MyCase still opens, so only some tiles check connectivity.
        TestSupport.offline();
        home.findViewById(R.id.Causelist).performClick();
        assertEquals("No Network Connectivity", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
        assertFalse(home.isFinishing());

        home.findViewById(R.id.MyCase).performClick();
        assertEquals(MyDiary_Tabs.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void drawerOpensFromHomeButtonAndNavigates() {
        setPrefs("Bench", "JU");
        MainActivity home = launch(MainActivity.class);
        String title = home.getActionBar().getTitle().toString();
        // The home item toggles the drawer. The first press opens it with the drawer title, and
        // the second closes it and restores the title saved above.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(home.drawerLayout.isDrawerOpen());
        assertEquals("Select an option", home.getActionBar().getTitle().toString());
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(home.drawerLayout.isDrawerOpen());
        assertEquals(title, home.getActionBar().getTitle().toString());

        ExpandableListView menu = home.findViewById(R.id.lvExp);
        // The drawer has 14 groups, and only one stays expanded: opening group 4 collapses group
        // 3. Group 4 has four children.
        assertEquals(14, menu.getExpandableListAdapter().getGroupCount());
        clickGroup(menu, 3);
        assertTrue(menu.isGroupExpanded(3));
        clickGroup(menu, 4);
        assertTrue(menu.isGroupExpanded(4));
        assertFalse("one group open at a time", menu.isGroupExpanded(3));
        assertEquals(4, menu.getExpandableListAdapter().getChildrenCount(4));

        // Child 1 of group 4 opens the case screen and writes Det_Case and Opt_Case.
        clickChild(menu, 4, 1);
        assertEquals(File_Case_Activity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("Det_Case", prefs().getString("J_Det", ""));
        assertEquals("Opt_Case", prefs().getString("J_Opt", ""));

        // Groups 12 and 8 have no children and start their screens directly. Group 8 also writes
        // offline as J_Mode.
        clickGroup(menu, 12);
        assertEquals(Disclaimer_Activity.class.getName(), nextStarted(home).getComponent().getClassName());
        clickGroup(menu, 8);
        assertEquals(MyDiary_Tabs.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("offline", prefs().getString("J_Mode", ""));
    }

    @Test
    public void benchChangeFromTheDrawerRestartsHome() {
        setPrefs("Bench", "JP");
        MainActivity home = launch(MainActivity.class);
        // Group 9 opens the bench choice. Item 0 stores JU and starts MainActivity again, and the
        // rebuilt drawer then names Jodhpur.
        clickGroup((ExpandableListView) home.findViewById(R.id.lvExp), 9);
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals("JU", prefs().getString("Bench", ""));
        Intent restart = nextStarted(home);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Estt. Choice (Jodhpur)", ((ExpandableListView) again.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroup(9));
    }

    @Test
    public void exitAsksAndWarnsWhileTheDiaryUpdates() {
        setPrefs("Bench", "JU");
        MainActivity home = launch(MainActivity.class);
        // Back asks before exiting. The same question gains a diary warning once Running_Status
        // holds the string true.
        home.onBackPressed();
        assertEquals("Do you really want to exit?", shadowOf(latestDialog()).getMessage().toString());

        setPrefs("Running_Status", "true");
        // Drawer group 13 also asks about exiting, with wording that differs slightly from the
        // back-press prompt.
        clickGroup((ExpandableListView) home.findViewById(R.id.lvExp), 13);
        assertEquals("Your My Diary is getting updated, Press No/ Minimize to Wait, Press Yes to exit anyway",
                shadowOf(latestDialog()).getMessage().toString());
        home.onBackPressed();
        assertEquals("My Diary is getting updated, Press No/ Minimize to Wait, Press Yes to exit anyway",
                shadowOf(latestDialog()).getMessage().toString());
    }
}
