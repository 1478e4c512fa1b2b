/*
 * Drives the party-name and advocate search form and its result screen under Robolectric against
 * the local court server. Each test sets the J_Det, J_Opt and J_Mode preferences to choose a form
 * variant. It then fills name, side and dates through the real date pickers and taps the copy
 * button. The helpers follow the started intent into Adv_Party_Result and wait for its title or a
 * toast, checking record counts, row text and where a tapped row leads. A separate test walks the
 * validation alerts in the order the form checks them.
 */
package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static rajasthan.rajhc.TestSupport.launch;
import static rajasthan.rajhc.TestSupport.nextStarted;
import static rajasthan.rajhc.TestSupport.setPrefs;
import static rajasthan.rajhc.TestSupport.text;
import static rajasthan.rajhc.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvPartyTest {

    /**
     * The server starts before every test. Bench JU makes titles end in JODHPUR.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        setPrefs("Bench", "JU");
    }

    /** Taps a date field (its layout click handler opens the picker) and sets the date. */
    private static void pickDate(Activity form, int field, int year, int month, int day) {
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so a month of 6 from the caller becomes 5, which is
        // June.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback so the field holds the date before the next step reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A null date array skips that picker to provoke the matching validation alert. The form is
     * returned after the copy button is tapped, whether or not it passed.
     */
    private static Adv_Party_Activity form(String name, int type, int[] from, int[] to) {
        Adv_Party_Activity form = launch(Adv_Party_Activity.class);
        ((EditText) form.findViewById(R.id.X_Adv_First_Adv_Name)).setText(name);
        Spinner types = form.findViewById(R.id.X_Adv_First_Adv_Type);
        // The side spinner is absent in the filings-by-advocate variant, so selection is skipped
        // there.
        if (types != null) types.setSelection(type);
        if (from != null) pickDate(form, R.id.X_Adv_First_From_Date_Picker, from[0], from[1], from[2]);
        if (to != null) pickDate(form, R.id.X_Adv_First_To_Date_Picker, to[0], to[1], to[2]);
        form.findViewById(R.id.button_Copy).performClick();
        return form;
    }

    private static Adv_Party_Result results(Adv_Party_Activity form) {
        Intent intent = nextStarted(form);
        assertEquals(Adv_Party_Result.class.getName(), intent.getComponent().getClassName());
        Adv_Party_Result result = Robolectric.buildActivity(Adv_Party_Result.class, intent).setup().get();
        // Waits on either outcome: a toast when nothing matched, or a title starting with "Total"
        // once rows are shown.
        waitFor(() -> ShadowToast.getLatestToast() != null || text(result, R.id.textView_Title).startsWith("Total"));
        return result;
    }

    private static String alertMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aPartyNameListsItsCasesAndATapOpensOne() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_Party", "J_Mode", "online");
        // 2023-06-01 to 2024-05-30 spans 364 days across the 2024 leap day. The validation test
        // shows that ending on 2024-05-31 is refused.
        Adv_Party_Activity form = form("Kamla", 1, new int[]{2023, 6, 1}, new int[]{2024, 5, 30});
        assertEquals("CASE STATUS \n ENQUIRY BY PARTY NAME \n JODHPUR", text(form, R.id.textView_Title));
        Adv_Party_Result result = results(form);
        assertEquals("Total No. of Records :2", text(result, R.id.textView_Title));
        LinearLayout rows = result.findViewById(R.id.X_Adv_Party_Result);
        // The test reads result rows from child index 1 onward; each row's first line holds the
        // case number.
        TextView first = (TextView) rows.getChildAt(1);
        assertEquals("Case No :CW/1180/2023", first.getText().toString().split("\n")[0]);
        assertEquals("Case No :CFA/77/2024", ((TextView) rows.getChildAt(2)).getText().toString().split("\n")[0]);

        // Tapping a case row starts Case_Result for that case, whose title then names the same
        // number.
        first.performClick();
        Intent open = nextStarted(result);
        assertEquals(Case_Result.class.getName(), open.getComponent().getClassName());
        Case_Result screen = Robolectric.buildActivity(Case_Result.class, open).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.X_Case_Result_Title)).length() > 0);
        assertEquals("CASE DETAILS: CW/1180/2023", text(screen, R.id.X_Case_Result_Title));
    }

    @Test
    public void sideAndAdvocateFiltersReachTheSearch() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_Party", "J_Mode", "online");
        // The same name with side position 3 instead of 1 narrows the result from 2 records to 1.
        Adv_Party_Result respondents = results(form("Kamla", 3, new int[]{2023, 6, 1}, new int[]{2024, 5, 30}));
        assertEquals("Total No. of Records :1", text(respondents, R.id.textView_Title));

        setPrefs("J_Det", "Det_File", "J_Opt", "Opt_Adv");
        Adv_Party_Activity advocate = form("Anil", 0, new int[]{2024, 1, 2}, new int[]{2024, 12, 31});
        // Filings by advocate show no side spinner, so form() passes type 0 without effect.
        assertNull("no side choice for filings by advocate", advocate.findViewById(R.id.X_Adv_First_Adv_Type));
        Adv_Party_Result filings = results(advocate);
        assertEquals("Total No. of Records :1", text(filings, R.id.textView_Title));
        TextView row = (TextView) ((LinearLayout) filings.findViewById(R.id.X_Adv_Party_Result)).getChildAt(1);
        assertEquals("Inward No :CW/1502/2024", row.getText().toString().split("\n")[0]);
        // In filing mode a row starts Filing_Result rather than Case_Result.
        row.performClick();
        assertEquals(Filing_Result.class.getName(), nextStarted(filings).getComponent().getClassName());
    }

    @Test
    public void theFormChecksNameTypeAndDates() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_Party");
        // Each call launches a fresh form, and the sequence follows the form's check order: name
        // length under 3, no type, no from date, no to date, from after to, then a span too long.
        form("Ka", 1, null, null);
        assertEquals("Please Enter Minimum 3 Characters for Party Name", alertMessage());
        form("Kamla", 0, null, null);
        assertEquals("Please select Party Type", alertMessage());
        form("Kamla", 1, null, null);
        assertEquals("Please select From Date", alertMessage());
        form("Kamla", 1, new int[]{2024, 2, 1}, null);
        assertEquals("Please select To Date", alertMessage());
        form("Kamla", 1, new int[]{2024, 2, 1}, new int[]{2024, 1, 1});
        assertEquals("From Date cannot be Higher than To Date", alertMessage());
        Adv_Party_Activity tooLong = form("Kamla", 1, new int[]{2023, 6, 1}, new int[]{2024, 5, 31});
        assertEquals("Please Refine your Search not more than 365 days", alertMessage());
        // A refused span starts no activity, so nextStarted yields null.
        assertNull(nextStarted(tooLong));
    }

    @Test
    public void noMatchShowsTheServiceMessageAndReturns() {
        setPrefs("J_Det", "Det_Case", "J_Opt", "Opt_Adv");
        Adv_Party_Result none = results(form("Nobody", 1, new int[]{2024, 1, 2}, new int[]{2024, 12, 31}));
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        // After the no-match toast the result screen sends the user back by starting the form
        // again.
        assertEquals(Adv_Party_Activity.class.getName(), nextStarted(none).getComponent().getClassName());
    }
}
