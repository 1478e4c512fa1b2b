package rajasthan.rajhc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import courtservice.CourtServer;

/** Shared steps of the screen tests: the service stand-in, prefs, waiting for background work. */
final class TestSupport {

    private TestSupport() {
    }

    /** Loads native-lib as MainActivity does at start, and starts the service stand-in. */
    static void startServer() throws Exception {
        // Passing true runs MainActivity's static initializer now, without building an activity;
        // false would load the class without initializing it.
        Class.forName(MainActivity.class.getName(), true, TestSupport.class.getClassLoader());
        // ensureStarted returns at once when this process already has a server, so every test
        // class may call this.
        CourtServer.ensureStarted();
    }

    /**
     * Runs the steps while the service's address takes connections but never answers, as a
     * server that answers slower than the app's timeouts; the stand-in is back afterwards.
     */
    static void withSilentServer(Runnable steps) throws Exception {
        // Stopping first frees the port for the silent socket and clears the running server, so
        // the ensureStarted in the finally block starts a new one.
        CourtServer.stop();
        URI uri = URI.create(CourtServer.baseAddress());
        // The socket is bound but never accepts, so connections wait in its backlog of 50 and get
        // no reply; try-with-resources closes it before finally runs, which frees the port again.
        try (ServerSocket silent = new ServerSocket(uri.getPort(), 50, InetAddress.getByName(uri.getHost()))) {
            steps.run();
        } finally {
            CourtServer.ensureStarted();
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Stores key/value pairs in MyPrefs. */
    static void setPrefs(String... keyValues) {
        SharedPreferences.Editor editor = prefs().edit();
        // Arguments come in key, value order: setPrefs("Bench", "JP") stores Bench=JP. An odd
        // count throws on the last key. commit finishes the write before returning, so the next
        // screen launched reads the values.
        for (int i = 0; i < keyValues.length; i += 2) editor.putString(keyValues[i], keyValues[i + 1]);
        editor.commit();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the shadow's default-network-active flag changes; nothing else about the network is
        // touched.
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    /** Starts the screen as its caller does, with the permissions MainActivity asks for granted. */
    static <T extends Activity> T launch(Class<T> type, String... extras) {
        // Granted on the shadow application, so the screen's checks for these permissions pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) bundle.putString(extras[i], extras[i + 1]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(bundle);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed and shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds of wall-clock time. Each round idles the main looper, tests the
        // condition, then sleeps 20 ms to give background threads time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** Opens a case of the Jodhpur bench online and waits until it shows (or a toast tells why not). */
    static Case_Result openCase(String urgord, String type, String no, String year) {
        Case_Result screen = launch(Case_Result.class, "Estt", "JU", "urgord", urgord, "No", no, "Type", type, "Year", year);
        // Returns on whichever comes first, a toast or a non-empty title, so callers must check
        // which one happened.
        waitFor(() -> ShadowToast.getLatestToast() != null || ((TextView) screen.findViewById(R.id.X_Case_Result_Title)).length() > 0);
        return screen;
    }

    /**
     * Picks a main type, waits for its case types, then picks the one that the filter leaves in
     * the case type dialog.
     */
    static void chooseCaseType(Spinner mainTypes, int mainType, View caseTypeField, String filter) {
        // Kept so that the wait below recognises a dialog opened after the selection, not one left
        // over from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        mainTypes.setSelection(mainType);
        // Waits for a dialog newer than before that is no longer showing, meaning it was opened
        // and then closed after the selection.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        caseTypeField.performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((EditText) types.findViewById(R.id.dialog_case_type)).setText(filter);
        ListView list = types.findViewById(R.id.x_case_list);
        // The list may narrow some time after setText, so this waits until exactly one entry
        // remains; position 0 is then that entry.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
    }

    /** Taps the year field and sets the year in its picker dialog. */
    static void chooseYear(View yearField, int year) {
        yearField.performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        ((NumberPicker) years.findViewById(R.id.numberPicker1)).setValue(year);
        years.findViewById(R.id.button2).performClick();
    }

    /** Lets page script open a window, then follows a link in it; true if the app handled it. */
    static boolean followPopupLink(WebView page, String url) {
        WebView.WebViewTransport transport = page.new WebViewTransport();
        // isDialog is false and isUserGesture is true. The app's chrome client must put a WebView
        // in the transport, or popup below is null and shadowOf fails.
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, Message.obtain(new Handler(), 0, transport));
        WebView popup = transport.getWebView();
        return shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, url);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        // Removes the intent from the shadow's queue, so each started activity is seen once; gives
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void clickGroup(ExpandableListView list, int group) {
        // performItemClick needs the flat position, which counts expanded children. For example,
        // with group 0 expanded to three children, group 1 sits at flat position 4.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    static void clickChild(ExpandableListView list, int group, int child) {
        // The last argument, the id, is the child index here and the group index in clickGroup.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
    }
}
