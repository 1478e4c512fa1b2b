/*
 * Tests the cause list form, which fills court and judge spinners for a date and list type. Its
 * view button opens the matching HTML list in Cause_HTML, and its download button queues a PDF
 * through DownloadManager. The form's date and type are set first, and the test waits for the
 * court list or a toast before using the buttons. Other tests cover a silent service, a filter
 * with no matching entries, a date without lists, the storage permission check and the type alert.
 */
package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rajasthan.rajhc.TestSupport.nextStarted;
import static rajasthan.rajhc.TestSupport.setPrefs;
import static rajasthan.rajhc.TestSupport.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CauselistTest {

    @Before
    public void setUp() throws Exception {
        // The server starts and bench JU is set before each test.
        TestSupport.startServer();
        setPrefs("Bench", "JU");
    }

    /** Picks the date with the date picker, then the type, and waits for the court list. */
    private static Causelist formFor(int day, int typePosition) {
        Causelist form = TestSupport.launch(Causelist.class);
        // The handler is called directly with the date field, the same entry point its click uses.
        form.showDatePickerDialog(form.findViewById(R.id.Date_Picker));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December in DatePicker's zero-based months, so day 15 shows as 15/12/2026.
        picker.updateDate(2026, 11, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((Spinner) form.findViewById(R.id.causelist_type)).setSelection(typePosition);
        final Spinner courts = form.findViewById(R.id.Court_No);
        // A list with data holds more than its single first entry; a no-data date gives a toast
        // and leaves count 1.
        waitFor(() -> ShadowToast.getLatestToast() != null || courts.getAdapter().getCount() > 1);
        return form;
    }

    private static Cause_HTML view(Causelist form) {
        form.findViewById(R.id.button_view).performClick();
        Intent intent = nextStarted(form);
        assertEquals(Cause_HTML.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Cause_HTML.class, intent).setup().get();
    }

    @Test
    public void typeFillsTheListsAndViewLoadsTheMatchingList() {
        Causelist form = formFor(15, 1);
        assertEquals("15/12/2026", TestSupport.text(form, R.id.Date_Picker));
        Spinner courts = form.findViewById(R.id.Court_No);
        Spinner judges = form.findViewById(R.id.Judge_Name);
        // Three entries: the first entry plus two courts, with court "5" at index 2.
        assertEquals(3, courts.getAdapter().getCount());
        assertEquals("5", courts.getAdapter().getItem(2));
        assertEquals("HON'BLE MRS. JUSTICE MEENA RATHORE", judges.getAdapter().getItem(2));

        courts.setSelection(2);
        Cause_HTML page = view(form);
        final WebView web = page.findViewById(R.id.causelist_text);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded page is the day's list for bench JU, named by the date as ddMMyyyy.
        assertEquals("https://hcraj.nic.in/cishcraj-jdp/causelists/JU/daily_15122026.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("CAUSELIST", TestSupport.text(page, R.id.textView_Title));
    }

    @Test
    public void aSilentServiceLeavesThePageUsableUntilItsError() throws Exception {
        Causelist form = formFor(15, 1);
        // While the service gives no answer, the page stays open behind its dialog until the
        // failure finishes it with a toast.
        TestSupport.withSilentServer(() -> {
            Cause_HTML page = view(form);
            assertTrue("the page shows its dialog while the service is silent", ShadowDialog.getLatestDialog().isShowing());
            assertFalse(page.isFinishing());
            waitFor(() -> page.isFinishing());
            assertEquals("Server Error : Please Try Later", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aFilterMatchingNoEntryShowsNoData() {
        Causelist form = formFor(15, 1);
        ((EditText) form.findViewById(R.id.Lawyer)).setText("Nobody Known");
        Cause_HTML page = view(form);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Data found for Selection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.causelist_text)).getLastLoadedUrl());
    }

    @Test
    public void aDateWithoutListsFindsNoData() {
        Causelist form = formFor(14, 1);
        // A date with no lists leaves both spinners with only their first entry.
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Spinner) form.findViewById(R.id.Court_No)).getAdapter().getCount());
        assertEquals(1, ((Spinner) form.findViewById(R.id.Judge_Name)).getAdapter().getCount());
    }

    @Test
    public void downloadQueuesTheListAsPdfOnlyWithAllPermissions() {
        // The download path needs mounted external storage with free space registered, so both are
        // set up before the tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Causelist form = formFor(15, 1);
        form.findViewById(R.id.button_clist).performClick();
        waitFor(() -> "Downloading Started".equals(ShadowToast.getTextOfLatestToast()));
        DownloadManager dm = (DownloadManager) form.getSystemService(Context.DOWNLOAD_SERVICE);
        String title = shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString();
        // The title holds the list date and six more digits after it, so it is matched by pattern
        // rather than compared exactly.
        assertTrue(title, title.matches("Causelist_D_15122026\\d{6}\\.pdf"));
        assertEquals("https://portal.example/bench-a/causelists/JU/daily_15122026.pdf",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // With storage read permission denied, the tap only toasts and the request count stays at
        // 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.button_clist).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Please Enable"));
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void viewOrDownloadWithoutTypeAsksForIt() {
        Causelist form = TestSupport.launch(Causelist.class);
        // Both buttons check the type first and show the same alert, so neither starts an
        // activity.
        form.findViewById(R.id.button_view).performClick();
        assertEquals("Please Select a Causelist Type", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        form.findViewById(R.id.button_clist).performClick();
        assertEquals("Please Select a Causelist Type", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, nextStarted(form));
    }
}
