/*
 * Drives the copying-application form in Robolectric against the test service and checks what the
 * result screen shows. Each case launches the form, fills the type spinner, inward number and
 * year, and clicks submit. It then builds the result activity from the intent the form started, so
 * a result screen exists only once the form's own checks have passed. The result is read after
 * either a toast or a filled status field appears, which covers both the found and the not-found
 * replies.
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

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CopyingTest {

    /**
     * Every test needs the service running and Bench stored as JU, because the unknown-application
     * case expects that JU value to come back as the Estt extra.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        setPrefs("Bench", "JU");
    }

    /**
     * Robolectric does not start the next activity by itself, so the result screen is built from
     * the form's started intent. The class-name assertion fails early if the form opened any other
     * screen.
     */
    private static Copying_Result submit(int mainType, String inward, int year) {
        Copying form = launch(Copying.class);
        ((Spinner) form.findViewById(R.id.app_type)).setSelection(mainType);
        ((EditText) form.findViewById(R.id.Inward_No)).setText(inward);
        // chooseYear sets the year on the form's date picker, so the request carries a year
        // alongside the inward number.
        TestSupport.chooseYear(form.findViewById(R.id.Date_Picker), year);
        form.findViewById(R.id.button_Copy).performClick();
        Intent intent = nextStarted(form);
        assertEquals(Copying_Result.class.getName(), intent.getComponent().getClassName());
        Copying_Result result = Robolectric.buildActivity(Copying_Result.class, intent).setup().get();
        // The lookup finishes asynchronously. Waiting for either signal lets one helper serve the
        // found case, where the status text fills, and the not-found case, where only a toast
        // appears, without hanging on either.
        waitFor(() -> ShadowToast.getLatestToast() != null || ((TextView) result.findViewById(R.id.Stat)).length() > 0);
        return result;
    }

    @Test
    public void anApplicationShowsItsStatusDatesAndDefects() {
        // Type index 3 with inward 501 of 2024 gets a full record, so every labelled field below
        // carries the prefix the screen adds, such as "Applied By : ".
        Copying_Result result = submit(3, "501", 2024);
        assertEquals("COPYING APPLICATION STATUS", text(result, R.id.textView_Title));
        assertEquals("Inward Details : 501/2024/WRIT", text(result, R.id.Inward));
        assertEquals("Applied By : Anil Bhandari", text(result, R.id.AppBy));
        assertEquals("Case Details : CW/1180/2023", text(result, R.id.Case_Det));
        assertEquals("Application Status : Ready for Delivery", text(result, R.id.Stat));
        LinearLayout details = result.findViewById(R.id.activity_copying_result);
        // The preparation-date and defects rows are found by counting back from the end of the
        // layout's children, so they must stay the last two rows added after the fixed fields.
        int rows = details.getChildCount();
        assertEquals("Preparation Date : 10/10/2024", ((TextView) details.getChildAt(rows - 2)).getText().toString());
        assertEquals("Defects :\n Folio charges short", ((TextView) details.getChildAt(rows - 1)).getText().toString());
    }

    @Test
    public void theFormChecksTypeAndNumber() {
        // The type is checked before the number, so with nothing filled in, only the type message
        // appears.
        Copying form = launch(Copying.class);
        form.findViewById(R.id.button_Copy).performClick();
        assertEquals("Please Select Main Type", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((Spinner) form.findViewById(R.id.app_type)).setSelection(1);
        ((EditText) form.findViewById(R.id.Inward_No)).setText("0");
        // With type index 1 chosen, an inward number of 0 fails the number check, so a dialog is
        // shown and no screen is started.
        form.findViewById(R.id.button_Copy).performClick();
        assertEquals("Please Enter a valid Inward Number", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted(form));
        ((EditText) form.findViewById(R.id.Inward_No)).setText("99999999999");
        form.findViewById(R.id.button_Copy).performClick();
        assertEquals("a number longer than an int still goes to the service", "99999999999", nextStarted(form).getStringExtra("Inward_No"));
    }

    @Test
    public void anUnknownApplicationGoesBackToTheForm() {
        // The same inward number under type index 2 has no record, so the result screen toasts and
        // reopens the form instead of showing details.
        Copying_Result result = submit(2, "501", 2024);
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted(result);
        assertEquals(Copying.class.getName(), back.getComponent().getClassName());
        // The return intent carries the stored Bench as Estt, which is why setUp writes JU.
        assertEquals("JU", back.getStringExtra("Estt"));
    }
}
