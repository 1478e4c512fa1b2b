/*
 * Exercises the case-number and filing-number enquiry form, the Case_Result and Filing_Result
 * screens, and saving cases for offline use. It runs under Robolectric against the local court
 * server. Preferences J_Det, J_Opt and J_Mode choose which form variant and hint appear. The
 * helpers fill the form as a user would, follow the started intent into the result screen and
 * collect its labels. The offline test first saves two cases online, then switches preferences and
 * network state to show the same labels from storage. A save with the network back starts an
 * online update carrying the case's extras. Other tests cover viewing and downloading orders, the
 * form's validation alerts and the paths back for unknown or unregistered cases.
 */
package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rajasthan.rajhc.TestSupport.launch;
import static rajasthan.rajhc.TestSupport.nextStarted;
import static rajasthan.rajhc.TestSupport.prefs;
import static rajasthan.rajhc.TestSupport.setPrefs;
import static rajasthan.rajhc.TestSupport.text;
import static rajasthan.rajhc.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaseStatusTest {

    /**
     * The server starts and bench JU is set before each test.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        setPrefs("Bench", "JU");
    }

    private static String alertMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Fills the form as a user does: main type, case type from the filtered dialog, number, year. */
    private static void fill(File_Case_Activity form, int mainType, String filter, String number, int year) {
        // chooseCaseType selects the main type position, opens the case-type dialog and picks the
        // entry matching the filter text. chooseYear sets the year field.
        TestSupport.chooseCaseType((Spinner) form.findViewById(R.id.app_type), mainType, form.findViewById(R.id.X_Case_Activity_Case_Type), filter);
        ((EditText) form.findViewById(R.id.Inward_No)).setText(number);
        TestSupport.chooseYear(form.findViewById(R.id.Date_Picker), year);
    }

    /**
     * This fails unless the next started activity is of the expected class, then builds that
     * activity from the same intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> caseLabels(Case_Result screen) {
        LinearLayout details = screen.findViewById(R.id.X_Activity_Case_Result);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < details.getChildCount(); i++) {
            View child = details.getChildAt(i);
            // Button extends TextView, so buttons are excluded explicitly, keeping the save
            // button's presence out of the label comparison.
            if (child instanceof TextView && !(child instanceof android.widget.Button)) labels.add(((TextView) child).getText().toString());
        }
        return labels;
    }

    @Test
    public void filingStatusOfAFilingShowsItsDefects() {
        setPrefs("J_Det", "Det_File", "J_Opt", "Opt_File");
        File_Case_Activity form = launch(File_Case_Activity.class);
        assertEquals("FILING/ DEFECT STATUS \n ENQUIRY BY FILING No. \n JODHPUR", text(form, R.id.textView_Title));
        assertEquals("Filing/ Diary No.", ((EditText) form.findViewById(R.id.Inward_No)).getHint().toString());
        // Main type 3 with filter "petition" yields "S B  Civil Writ Petition". The result intent
        // then carries Type "CW" and urgord "3", the main type position.
        fill(form, 3, "petition", "1502", 2024);
        assertEquals("S B  Civil Writ Petition", text(form, R.id.X_Case_Activity_Case_Type));
        assertEquals("2024", text(form, R.id.Date_Picker));
        form.findViewById(R.id.button_Copy).performClick();

        Filing_Result result = follow(form, Filing_Result.class);
        assertEquals("CW", result.getIntent().getStringExtra("Type"));
        assertEquals("3", result.getIntent().getStringExtra("urgord"));
        // The detail fields fill after the service answers, so the test waits on the status line.
        waitFor(() -> ((TextView) result.findViewById(R.id.Stat)).length() > 0);
        assertEquals("Inward Details : CW/1502/2024", text(result, R.id.Inward));
        assertEquals("Filed On : 02/12/2024", text(result, R.id.Inward_Date));
        assertEquals("Filing Status : Defective", text(result, R.id.Stat));
        LinearLayout details = result.findViewById(R.id.activity_filing_result);
        // Defects are read from the last child of the details layout, one defect per line after
        // the heading.
        TextView defects = (TextView) details.getChildAt(details.getChildCount() - 1);
        assertEquals("Defects :\n Court fee deficit\nCertified copy of impugned order not filed", defects.getText().toString());
    }

    @Test
    public void caseStatusShowsTheCaseWithOrdersAndSavesIt() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_Case", "J_Mode", "online");
        File_Case_Activity form = launch(File_Case_Activity.class);
        assertEquals("CASE STATUS \n ENQUIRY BY CASE No. \n JODHPUR", text(form, R.id.textView_Title));
        // Main type 1 with filter "misc" gives the CRLMP case type seen in the title.
        fill(form, 1, "misc", "345", 2024);
        form.findViewById(R.id.button_Copy).performClick();

        Case_Result screen = follow(form, Case_Result.class);
        waitFor(() -> ((TextView) screen.findViewById(R.id.X_Case_Result_Title)).length() > 0);
        assertEquals("CASE DETAILS: CRLMP/345/2024", text(screen, R.id.X_Case_Result_Title));
        assertEquals("Petitioner : Ramesh Kumar", text(screen, R.id.X_Case_Result_Pet));
        assertEquals("Advocate (R) : Public Prosecutor", text(screen, R.id.X_Case_Result_ResLaw));
        assertEquals("Date : 20/01/2027", text(screen, R.id.X_Case_Result_NoticeDate));
        assertEquals("Stage : ADMISSION", text(screen, R.id.X_Case_Result_DateGiven));
        // The disposed-date view is not created for a pending case; the disposed CW/1180/2023 case
        // below has it.
        assertNull("Disposed On only when disposed", screen.findViewById(R.id.X_Case_Result_Disp_Date));
        LinearLayout orders = screen.findViewById(R.id.X_Order_Judgement);
        // Three children here, with the first order's date at index 1.
        assertEquals(3, orders.getChildCount());
        assertEquals("Feb 15, 2024", ((TextView) orders.getChildAt(1)).getText().toString());

        screen.findViewById(R.id.X_Case_Result_Save).performClick();
        assertEquals("Record has been saved sucsessfully!!", ShadowToast.getTextOfLatestToast());
        // Saving removes the save button at once, and reopening the same case shows none either.
        assertNull(screen.findViewById(R.id.X_Case_Result_Save));
        // openCase arguments are main type position, case type, number and year.
        Case_Result again = TestSupport.openCase("1", "CRLMP", "345", "2024");
        assertNull("a saved case shows no save button", again.findViewById(R.id.X_Case_Result_Save));
    }

    @Test
    public void savedCaseOfflineShowsTheSameLabelsAndUpdatesOnline() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_Case", "J_Mode", "online");
        Case_Result online = TestSupport.openCase("3", "CW", "1180", "2023");
        assertEquals("Disposed On : 18/09/2024", text(online, R.id.X_Case_Result_Disp_Date));
        online.findViewById(R.id.X_Case_Result_Save).performClick();
        // Labels are captured after saving, so the offline screens can be compared with exactly
        // what was saved.
        List<String> onlineLabels = caseLabels(online);
        Case_Result pending = TestSupport.openCase("1", "CRLMP", "345", "2024");
        pending.findViewById(R.id.X_Case_Result_Save).performClick();
        List<String> pendingLabels = caseLabels(pending);

        setPrefs("J_Mode", "offline");
        // J_Mode offline plus the offline network state makes Case_Result read the saved copy;
        // launch takes extras as name/value pairs.
        TestSupport.offline();
        assertEquals(onlineLabels, caseLabels(launch(Case_Result.class, "Estt", "JU", "No", "1180", "Type", "CW", "Year", "2023")));
        Case_Result offline = launch(Case_Result.class, "Estt", "JU", "No", "345", "Type", "CRLMP", "Year", "2024");
        assertEquals(pendingLabels, caseLabels(offline));
        // The saved copy keeps the three order children.
        assertEquals(3, ((LinearLayout) offline.findViewById(R.id.X_Order_Judgement)).getChildCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network active again, the save button on an offline screen switches J_Mode back
        // to online and starts an update.
        shadowOf(cm).setDefaultNetworkActive(true);
        offline.findViewById(R.id.X_Case_Result_Save).performClick();
        assertEquals("online", prefs().getString("J_Mode", ""));
        Bundle update = nextStarted(offline).getExtras();
        assertEquals("345", update.getString("No"));
        assertEquals("CRLMP", update.getString("Type"));
        assertEquals("2024", update.getString("Year"));
        // urgord "1" matches the main type position the case was first opened with.
        assertEquals("1", update.getString("urgord"));
    }

    @Test
    public void anOrderCanBeViewedAndDownloaded() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_Case", "J_Mode", "online");
        Case_Result screen = TestSupport.openCase("1", "CRLMP", "345", "2024");
        LinearLayout orders = screen.findViewById(R.id.X_Order_Judgement);
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);

        // Tapping an order opens a choice dialog: item 0 views it, item 1 downloads it.
        orders.getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The viewer URL joins bench, type, number, year and the order date as ddMMyyyy, so Feb
        // 15, 2024 becomes 15022024.
        assertEquals("http://127.0.0.1:8089/pdfviewer/JU/JU_CRLMP_345_2024_15022024.pdf",
                shadowOf((WebView) viewer.findViewById(R.id.order_view)).getLastLoadedUrl());
        viewer.findViewById(R.id.button_dwnld).performClick();
        // The download title is the same file name without the bench prefix.
        assertEquals("CRLMP_345_2024_15022024.pdf", shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString());

        orders.getChildAt(2).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals("CRLMP_345_2024_10052024.pdf", shadowOf(shadowOf(dm).getRequest(1)).getTitle().toString());
        // A download chosen directly from the list fetches through the order endpoint with a
        // filename query.
        assertTrue(shadowOf(shadowOf(dm).getRequest(1)).getUri().toString().startsWith("http://127.0.0.1:8089/order?filename="));
    }

    @Test
    public void formValidationNamesWhatIsMissing() {
        setPrefs("J_Det", "Det_File", "J_Opt", "Opt_Case");
        File_Case_Activity form = launch(File_Case_Activity.class);
        // Det_File with Opt_Case shows the registration-number hint.
        assertEquals("Reg. No.", ((EditText) form.findViewById(R.id.Inward_No)).getHint().toString());
        form.findViewById(R.id.button_Copy).performClick();
        assertEquals("Please Select Main Type", alertMessage());
        Dialog alert = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.app_type)).setSelection(2);
        // Choosing a main type brings up another dialog. The test waits until the latest dialog is
        // a new one that has closed before tapping again.
        waitFor(() -> ShadowDialog.getLatestDialog() != alert && !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.button_Copy).performClick();
        assertEquals("Please Select Case Type", alertMessage());
        form.findViewById(R.id.X_Case_Activity_Case_Type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.x_case_list)).performItemClick(null, 0, 0);
        ((EditText) form.findViewById(R.id.Inward_No)).setText("0");
        form.findViewById(R.id.button_Copy).performClick();
        assertEquals("Please Enter a valid Registration Number", alertMessage());
        assertNull(nextStarted(form));
        ((EditText) form.findViewById(R.id.Inward_No)).setText("99999999999");
        form.findViewById(R.id.button_Copy).performClick();
        assertEquals("a number longer than an int still goes to the service", "99999999999", nextStarted(form).getStringExtra("No"));
    }

    @Test
    public void unregisteredOrUnknownCasesGoBackWithTheirMessage() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_File", "J_Mode", "online");
        // In this setup, case CW/1502/2024 exists only as a filing, so Case_Result shows the
        // not-registered toast and returns to the form.
        Case_Result filing = TestSupport.openCase("3", "CW", "1502", "2024");
        assertEquals("Case is yet to be registered", ShadowToast.getTextOfLatestToast());
        assertEquals(File_Case_Activity.class.getName(), nextStarted(filing).getComponent().getClassName());

        setPrefs("J_Det", "Det_File", "J_Opt", "Opt_Case");
        // An unknown filing number 999 gives the no-records toast, and the screen sends the user
        // back to the form.
        Filing_Result unknown = launch(Filing_Result.class, "Estt", "JU", "urgord", "3", "No", "999", "Type", "CW", "Year", "2024");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertEquals(File_Case_Activity.class.getName(), nextStarted(unknown).getComponent().getClassName());
    }
}
