/*
 * Exercises the two display-board screens. The native board builds table rows from the service and
 * refreshes itself on a timer. The web board loads a per-bench page into a WebView with
 * pull-to-refresh. The native tests advance the main looper's clock, first to trigger a refresh
 * and then to rule one out after each way of leaving the board. Failure paths cover an empty
 * bench, a stopped service, a silent service and no network, and each of them must send the user
 * home with a toast.
 */
package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rajasthan.rajhc.TestSupport.clickGroup;
import static rajasthan.rajhc.TestSupport.launch;
import static rajasthan.rajhc.TestSupport.nextStarted;
import static rajasthan.rajhc.TestSupport.setPrefs;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import courtservice.CourtServer;

@RunWith(RobolectricTestRunner.class)
public class DisplayBoardTest {

    /**
     * The failure test stops this server, so it must restart it in a finally block, or later tests
     * would find no service.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Assumes every child of the table is a TableRow whose children are TextViews. Row and column
     * are zero based, so cell(head, 1, 0) is the first cell of the second header row.
     */
    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** A refresh after leaving would rebuild the emptied table within 10 s. */
    private static void assertNoMoreRefresh(TableLayout rows) {
        // The table is emptied first, so any row count above zero afterwards can only come from a
        // new refresh.
        rows.removeAllViews();
        // Eleven seconds passes the ten-second window by one, so a refresh still scheduled would
        // have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Runs whatever the time advance posted, so a late rebuild would show up before the count
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("no refresh after leaving", 0, rows.getChildCount());
    }

    @Test
    public void boardShowsTheBenchItemsAndNoteAndRefreshes() {
        setPrefs("Bench", "JU");
        Display_Board board = launch(Display_Board.class);
        // Rows arrive asynchronously, so the test waits for the first one before reading either
        // table.
        TestSupport.waitFor(() -> ((TableLayout) board.findViewById(R.id.display_board1)).getChildCount() > 0);
        TableLayout head = board.findViewById(R.id.display_board0);
        TableLayout rows = board.findViewById(R.id.display_board1);
        // The heading ends with today's date in dd/MM/yyyy, so the expected text is formatted the
        // same way, and the bench JU shows as JODHPUR.
        assertEquals("DISPLAY BOARD JODHPUR : " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), cell(head, 0, 0));
        assertEquals("Court Number", cell(head, 1, 0));
        // Bench JU yields three body rows. The second body row holds 5 and 3 in its first two
        // cells.
        assertEquals(3, rows.getChildCount());
        assertEquals("5", cell(rows, 1, 0));
        assertEquals("3", cell(rows, 1, 1));
        TextView note = board.findViewById(R.id.textNote);
        // The note text is prefixed with a NOTE heading and a blank line, and is drawn in red.
        assertEquals("NOTE:\n\nCourt No. 7 will not sit after lunch.", note.getText().toString());
        assertEquals(Color.RED, note.getCurrentTextColor());

        // Advancing the looper ten seconds fires the periodic refresh, and the test then waits for
        // rows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        // Still three body rows and two header rows after the refresh, so the rows were replaced
        // rather than appended.
        assertEquals("refreshed rows replace the old ones", 3, rows.getChildCount());
        assertEquals(2, head.getChildCount());

        // One back press must both start the home screen and stop the timer, which the helper then
        // checks.
        board.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(board).getComponent().getClassName());
        assertNoMoreRefresh(rows);
    }

    @Test
    public void boardDrawerNavigatesAndStopsTheRefresh() {
        setPrefs("Bench", "JP");
        Display_Board board = launch(Display_Board.class);
        TestSupport.waitFor(() -> ((TableLayout) board.findViewById(R.id.display_board1)).getChildCount() > 0);
        assertTrue(cell(board.findViewById(R.id.display_board0), 0, 0).startsWith("DISPLAY BOARD JAIPUR : "));

        // The home item opens the drawer, which changes the action-bar title.
        board.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Select an option", board.getActionBar().getTitle().toString());
        ExpandableListView menu = board.findViewById(R.id.lvExp);
        // Group 9's label follows the stored bench, so JP shows Jaipur.
        assertEquals("Estt. Choice (Jaipur)", menu.getExpandableListAdapter().getGroup(9));
        // Leaving through drawer group 1 opens Causelist and must also cancel the refresh. The
        // table is looked up again for that check.
        clickGroup(menu, 1);
        assertEquals(Causelist.class.getName(), nextStarted(board).getComponent().getClassName());
        assertNoMoreRefresh(board.findViewById(R.id.display_board1));
    }

    @Test
    public void noItemsOrNoServiceReturnHome() throws Exception {
        // An empty Bench gets no items, so the board finishes itself, toasts and starts home.
        setPrefs("Bench", "");
        Display_Board empty = launch(Display_Board.class);
        TestSupport.waitFor(() -> empty.isFinishing());
        assertEquals("No Records to Display", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted(empty).getComponent().getClassName());

        setPrefs("Bench", "JU");
        // With the service stopped the request fails, and the board finishes with the generic
        // error toast.
        CourtServer.stop();
        try {
            Display_Board failed = launch(Display_Board.class);
            TestSupport.waitFor(() -> failed.isFinishing());
            assertEquals("Error Occured : Please Try Again", ShadowToast.getTextOfLatestToast());
        } finally {
            try {
                CourtServer.ensureStarted();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        // While the server is silent, the progress dialog stays up and the screen is not
        // finishing. It finishes only when the request gives up, with the same error toast.
        TestSupport.withSilentServer(() -> {
            Display_Board waiting = launch(Display_Board.class);
            assertTrue("the screen shows its dialog while the service is silent", ShadowDialog.getLatestDialog().isShowing());
            assertFalse(waiting.isFinishing());
            TestSupport.waitFor(() -> waiting.isFinishing());
            assertEquals("Error Occured : Please Try Again", ShadowToast.getTextOfLatestToast());
        });

        // With no network the board toasts at launch instead of finishing, and back still goes
        // home.
        TestSupport.offline();
        Display_Board offline = launch(Display_Board.class);
        assertEquals("Unable to Refresh :Lost Network Connectivity", ShadowToast.getTextOfLatestToast());
        offline.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
    }

    @Test
    public void webBoardLoadsTheBenchPageAndReloadsOnPull() {
        setPrefs("Bench", "JP");
        Display_Board_Web web = launch(Display_Board_Web.class);
        assertEquals("DISPLAY BOARD : JAIPUR", TestSupport.text(web, R.id.textView_Title));
        WebView page = web.findViewById(R.id.free_text_search);
        // The page address depends on the bench: JP loads mapp-jp.php here, and JU at the end
        // loads mapp-jdp.php.
        assertEquals("https://board.example/displayboard/mapp-jp.php", shadowOf(page).getLastLoadedUrl());
        SwipeRefreshLayout swipe = web.findViewById(R.id.swipeContainer);
        assertTrue(swipe.isRefreshing());
        // The refresh indicator stays on from the load until the client reports the page finished,
        // so the test calls that callback itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(swipe.isRefreshing());

        // The client is kept before the gesture, so a reload can be detected by the client
        // instance changing.
        WebViewClient before = shadowOf(page).getWebViewClient();
        long t = SystemClock.uptimeMillis();
        // A press at y 20, dragged to y 400 and released, is a pull long enough to trigger the
        // refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(swipe.isRefreshing());
        assertNotSame("the page was loaded again", before, shadowOf(page).getWebViewClient());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(swipe.isRefreshing());

        // With activity checking on, an intent that nothing resolves fails as it would on a
        // device. Following the court-app link must be handled while the board stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue("a link no app opens leaves the board", TestSupport.followPopupLink(page, "court-app://board/5"));
        assertFalse(web.isFinishing());

        // Changing Bench and launching again shows that the address is chosen at each launch, not
        // fixed.
        setPrefs("Bench", "JU");
        assertEquals("https://board.example/displayboard/mapp-jdp.php",
                shadowOf((WebView) launch(Display_Board_Web.class).findViewById(R.id.free_text_search)).getLastLoadedUrl());
    }
}
