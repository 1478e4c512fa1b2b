/*
 * Tests the saved-case diary: saving from the case screen, the sectioned list and its order,
 * delete by long press, search, adding a case by number, the background update service, and
 * opening a database left at schema version 2. Cases reach the database either through the save
 * button on the case screen or directly through CaseDatabaseHelper. They are read back with
 * findCase under bench JU. The diary list is a LinearLayout of TextViews that mixes section
 * headings with case rows, so the row indexes below count headings too. The looper is idled before
 * views are read because the screens post their updates.
 */
package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rajasthan.rajhc.TestSupport.launch;
import static rajasthan.rajhc.TestSupport.nextStarted;
import static rajasthan.rajhc.TestSupport.prefs;
import static rajasthan.rajhc.TestSupport.setPrefs;
import static rajasthan.rajhc.TestSupport.text;
import static rajasthan.rajhc.TestSupport.waitFor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDiaryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Every test starts with bench JU, the zero sync stamp, and Det_Case, Opt_Case and online,
        // which are the values a case screen is opened under.
        setPrefs("Bench", "JU", "SyncTimeJU", "00/00/0000 00:00:00", "J_Det", "Det_Case", "J_Opt", "Opt_Case", "J_Mode", "online");
    }

    /** Saves a case as a user does from its case status screen. */
    private static void save(String urgord, String type, String no, String year) {
        // openCase builds the case result screen for the given urgord, type, number and year.
        // Clicking its save button then stores the case the way a user would.
        TestSupport.openCase(urgord, type, no, year).findViewById(R.id.X_Case_Result_Save).performClick();
    }

    /**
     * One case per diary section, as the list test shows: CRLMP 345 listed on 20/01/2027, CFA 77
     * pending with no date, and CW 1180 disposed.
     */
    private static void saveThree() {
        save("1", "CRLMP", "345", "2024");
        save("3", "CW", "1180", "2023");
        save("2", "CFA", "77", "2024");
    }

    private static List<String> rows(MyDiary_Tabs diary) {
        // Idling first lets any posted rebuild finish, so the children read are the current list.
        ShadowLooper.idleMainLooper();
        LinearLayout list = diary.findViewById(R.id.X_Saved_Cases);
        List<String> texts = new ArrayList<>();
        // Every child, heading or case, is cast to TextView, so the list must hold nothing else.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    /**
     * Tab clicks post their work, so the looper is idled before the caller reads views. The same
     * activity is returned so calls can be chained.
     */
    private static MyDiary_Tabs tab(MyDiary_Tabs diary, int tab) {
        diary.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return diary;
    }

    private static CaseDetails stored(String type, String no, String year) {
        // A fresh helper looks up under JU only. It returns null once the case has been deleted.
        return new CaseDatabaseHelper(RuntimeEnvironment.getApplication()).findCase(type, no, year, "JU");
    }

    @Test
    public void allCasesShowInTheirSectionsAndATapOpensTheCase() {
        saveThree();
        MyDiary_Tabs diary = launch(MyDiary_Tabs.class);
        // Opening the diary starts CaseUpdateService, checked as the next service the application
        // started.
        assertEquals(CaseUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The counter shows all three saved cases before any section is read.
        assertEquals("Total Saved Cases : 3", text(diary, R.id.Counter_Title));
        List<String> rows = rows(diary);
        // Six rows are three headings each followed by one case: a date heading, the undated
        // section heading, and Disposed.
        assertEquals(6, rows.size());
        // A date heading is formatted as short weekday, day, short month and year, so 20/01/2027
        // shows as Wed, 20 Jan, 2027.
        assertEquals("Wed, 20 Jan, 2027", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("CRLMP/345/2024 : Pending\nRamesh Kumar/ State of Rajasthan"));
        // A listed row adds the causelist date, item number and court number after the parties.
        assertTrue(rows.get(1), rows.get(1).contains("Listed in Daily Causelist dated 20/01/2027 at Item No. 12 in Court No. : 5"));
        assertEquals("Date to be given / Due Course Cases", rows.get(2));
        assertTrue(rows.get(3).startsWith("CFA/77/2024 : Pending"));
        assertEquals("Disposed", rows.get(4));
        assertTrue(rows.get(5).startsWith("CW/1180/2023 : Disposed"));

        ((LinearLayout) diary.findViewById(R.id.X_Saved_Cases)).getChildAt(3).performClick();
        // Child 3 is the CFA row under the second heading. Tapping it opens Case_Result with the
        // stored type, number, year and urgord as extras.
        Intent open = nextStarted(diary);
        assertEquals(Case_Result.class.getName(), open.getComponent().getClassName());
        assertEquals("CFA", open.getStringExtra("Type"));
        assertEquals("77", open.getStringExtra("No"));
        assertEquals("2024", open.getStringExtra("Year"));
        assertEquals("2", open.getStringExtra("urgord"));
    }

    @Test
    public void listedCasesGoByDateThenWeeklyDailySupplementary() {
        CaseDatabaseHelper db = new CaseDatabaseHelper(RuntimeEnvironment.getApplication());
        // Each entry is a case number, a list letter and a listing date. The expected order puts
        // the earlier date first, so 13 on 05/01 comes first. Within 20/01 the order is W, then D,
        // then S, giving 11, 12, 10, so the letters are not sorted alphabetically.
        String[][] cases = {{"10", "S", "20/01/2027"}, {"11", "W", "20/01/2027"}, {"12", "D", "20/01/2027"}, {"13", "D", "05/01/2027"}};
        for (String[] c : cases) {
            // The positional constructor takes the listing date as its 13th argument and the
            // letter as its 22nd. Every other argument is held fixed, so only the date and the
            // letter differ between cases.
            db.saveCase(new CaseDetails("CRLMP", c[0], "2025", "Pending", "P" + c[0], "", "R", "", "", "", "", "Y", c[2], "",
                    "", "1", "JU", "", "1", "", "", c[1], "1", "", "1"));
        }
        List<String> rows = rows(launch(MyDiary_Tabs.class));
        assertEquals("Tue, 05 Jan, 2027", rows.get(0));
        assertTrue(rows.get(1).startsWith("CRLMP/13/2025"));
        assertEquals("Wed, 20 Jan, 2027", rows.get(2));
        assertTrue(rows.get(3).startsWith("CRLMP/11/2025"));
        assertTrue(rows.get(4).startsWith("CRLMP/12/2025"));
        assertTrue(rows.get(5).startsWith("CRLMP/10/2025"));
    }

    @Test
    public void longPressDeletesTheCaseAndRebuildsTheList() {
        save("2", "CFA", "77", "2024");
        save("1", "CRLMP", "345", "2024");
        // Although CFA is saved first, the dated CRLMP case sorts above it. With two cases child 3
        // is therefore the CFA row: date heading, CRLMP, undated heading, CFA.
        MyDiary_Tabs diary = launch(MyDiary_Tabs.class);
        ((LinearLayout) diary.findViewById(R.id.X_Saved_Cases)).getChildAt(3).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, you want to delete Case No : CFA/77/2024 ?", shadowOf(confirm).getMessage().toString());
        // Confirming deletes the row from the database and rebuilds the list, so the counter drops
        // from 2 to 1.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Total Saved Cases : 1", text(diary, R.id.Counter_Title));
        assertNull(stored("CFA", "77", "2024"));
    }

    @Test
    public void searchNarrowsTheSavedCases() {
        saveThree();
        MyDiary_Tabs diary = tab(launch(MyDiary_Tabs.class), R.id.tab_search);
        // The search tab's button uses the id button_Copy. With every field empty, the search only
        // toasts.
        diary.findViewById(R.id.button_Copy).performClick();
        assertEquals("Please provide atleast one Search Criteria", ShadowToast.getTextOfLatestToast());

        ((EditText) diary.findViewById(R.id.x_searchdiary_party_name)).setText("mohan");
        // The party name mohan matches only CFA 77, and the counter switches to a found-count
        // wording.
        diary.findViewById(R.id.button_Copy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Total Cases Found : 1", text(diary, R.id.Counter_Title));
        assertTrue(rows(diary).get(1).startsWith("CFA/77/2024"));

        // Each search replaces the tab's content with results, so the tab is reopened before each
        // new criterion. Status index 2 alone finds only the disposed CW case.
        tab(diary, R.id.tab_search);
        ((Spinner) diary.findViewById(R.id.x_searchdiary_case_status)).setSelection(2);
        diary.findViewById(R.id.button_Copy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Total Cases Found : 1", text(diary, R.id.Counter_Title));
        assertTrue(rows(diary).get(1).startsWith("CW/1180/2023"));

        tab(diary, R.id.tab_search);
        // The picker is set to 20 January 2027, with the month counted from 0. That is the listing
        // date of CRLMP 345, which is the only match.
        diary.findViewById(R.id.xsearchcase_date_picker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        diary.findViewById(R.id.button_Copy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Total Cases Found : 1", text(diary, R.id.Counter_Title));
        assertTrue(rows(diary).get(1).startsWith("CRLMP/345/2024"));
    }

    /**
     * Fills the add-case tab and submits. The toast is reset first, so waiting for a toast cannot
     * be satisfied by an earlier one.
     */
    private static void addCase(MyDiary_Tabs diary, int searchType, int mainType, String filter, String number, int year) {
        ((Spinner) diary.findViewById(R.id.add_case_search_type)).setSelection(searchType);
        TestSupport.chooseCaseType((Spinner) diary.findViewById(R.id.add_case_app_type), mainType, diary.findViewById(R.id.add_case_case_type), filter);
        ((EditText) diary.findViewById(R.id.add_case_inward_no)).setText(number);
        TestSupport.chooseYear(diary.findViewById(R.id.add_case_date_picker), year);
        ShadowToast.reset();
        diary.findViewById(R.id.button_add_case).performClick();
        // The add runs asynchronously and always ends in a toast, which is why the helper waits
        // for one.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void addCaseSavesAServiceCaseOnce() {
        MyDiary_Tabs diary = tab(launch(MyDiary_Tabs.class), R.id.tab_add);
        // With nothing chosen, the search type is checked first and the message appears as a
        // dialog.
        diary.findViewById(R.id.button_add_case).performClick();
        assertEquals("Please Select Search Type", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Search type 2 with main type 1 and a misc filter finds CRLMP 345 of 2024 and stores it.
        // The second click with the same fields is then refused as a duplicate.
        addCase(diary, 2, 1, "misc", "345", 2024);
        assertEquals("Record has been saved sucsessfully!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Ramesh Kumar", stored("CRLMP", "345", "2024").getRespondent());
        ShadowToast.reset();
        diary.findViewById(R.id.button_add_case).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Record already exsist, please update in My Cases!!", ShadowToast.getTextOfLatestToast());

        tab(diary, R.id.tab_add);
        // Search type 1 with main type 3 and inward 1502 gets the not-yet-registered reply.
        addCase(diary, 1, 3, "petition", "1502", 2024);
        assertEquals("Case is yet to be registered", ShadowToast.getTextOfLatestToast());

        tab(diary, R.id.tab_add);
        addCase(diary, 2, 1, "misc", "99999999999", 2024);
        assertEquals("a number longer than an int is looked up, not refused", "No Records Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshBringsANewOrderOnceADay() {
        save("1", "CRLMP", "345", "2024");
        CaseDatabaseHelper db = new CaseDatabaseHelper(RuntimeEnvironment.getApplication());
        CaseDetails saved = stored("CRLMP", "345", "2024");
        // Cutting State at its first # and clearing Judge makes the stored case differ from the
        // service reply, so the update has something new to record.
        saved.setState(saved.getState().split("#")[0]);
        saved.setJudge("");
        db.updateCase(saved);

        // Started directly. The service reports through notification id 1 and first shows the
        // in-progress text, so the test waits for that text to change.
        CaseUpdateService service = Robolectric.buildService(CaseUpdateService.class).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(1) != null
                && !"Updation in Progress".equals(String.valueOf(shadowOf(shadowOf(nm).getNotification(1)).getContentText())));
        Notification done = shadowOf(nm).getNotification(1);
        assertEquals("My Diary (JODHPUR) has been updated successfully", shadowOf(done).getContentText().toString());
        // A finished run stores today's date in UDateJU, sets Running_Status to false and writes A
        // to UPDStatus.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), prefs().getString("UDateJU", ""));
        assertEquals("false", prefs().getString("Running_Status", ""));
        assertEquals("A", prefs().getString("UPDStatus", ""));
        // The cleared Judge field is filled again from the service, here with 20/01/2027.
        assertEquals("20/01/2027", stored("CRLMP", "345", "2024").getJudge());
        // Tapping the notification opens the diary.
        assertEquals(MyDiary_Tabs.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // After stopping itself, the service also toasts a success message whose capitalisation
        // differs from the notification's.
        assertEquals("My Diary (JODHPUR) has been Updated Successfully", ShadowToast.getTextOfLatestToast());

        setPrefs("Running_Status", "true");
        MyDiary_Tabs diary = launch(MyDiary_Tabs.class);
        // The updated case carries the new judgment or order marker in the list and is counted
        // under the new tab.
        assertTrue(rows(diary).get(1).contains("New Judgment/ Order"));
        tab(diary, R.id.tab_new);
        assertEquals("Total Cases Found : 1", text(diary, R.id.Counter_Title));

        // UDateJU now holds today's date, so a second start stops itself at once.
        CaseUpdateService again = Robolectric.buildService(CaseUpdateService.class).create().startCommand(0, 2).get();
        assertTrue("a second start the same day does nothing", shadowOf(again).isStoppedBySelf());

        // An unparseable UDateJU makes the third start end in the error toast instead of an
        // update.
        setPrefs("UDateJU", "not a day");
        Robolectric.buildService(CaseUpdateService.class).create().startCommand(0, 3);
        ShadowLooper.idleMainLooper();
        assertEquals("Some Error Occurred during Updation of My Diary (JODHPUR) : Please Try Later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersion2DiaryOpensWithTheColumnsItAlreadyHas() {
        Context app = RuntimeEnvironment.getApplication();
        app.getDatabasePath("MyCases").getParentFile().mkdirs();
        // MyCases is created before any helper touches it, with only these columns in both tables.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("MyCases"), null);
        old.execSQL("CREATE TABLE CaseDetails(Case_Type TEXT,Case_No TEXT,Case_Year TEXT,Case_Status TEXT,Case_Petitioner TEXT,"
                + "Case_Petitioner_Adv TEXT,Case_Respondent TEXT,Case_Respondent_Adv TEXT,Case_File_Date TEXT,Case_Register_Date TEXT,"
                + "Case_Register_Type TEXT,Case_Last_List TEXT,Case_Next_Date TEXT,Case_Date_Given_By TEXT,Case_Dispose_Date TEXT,"
                + "Case_Urgord TEXT,Case_Estt TEXT,Case_OJ TEXT,Case_CourtNo TEXT)");
        old.execSQL("CREATE TABLE UpdationLog(Log_Case_Type TEXT,Log_Case_No TEXT,Log_Case_Year TEXT,Log_Estt TEXT,"
                + "Log_Update_Status TEXT,Log_Update_Date TEXT,Log_Update_OJ TEXT)");
        // Version 2 is stamped on the file, so the helper opens an existing version-2 database
        // rather than creating a new one. The save and read-back below must still work.
        old.setVersion(2);
        old.close();

        save("1", "CRLMP", "345", "2024");
        assertEquals("Record has been saved sucsessfully!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Ramesh Kumar", stored("CRLMP", "345", "2024").getRespondent());
    }

    @Test
    public void checkboxListShowsCaseNumbers() {
        save("1", "CRLMP", "345", "2024");
        save("2", "CFA", "77", "2024");
        ListViewCheckboxesActivity list = launch(ListViewCheckboxesActivity.class);
        ListView cases = list.findViewById(R.id.user_list);
        // Clicking item 0 shows its case number both as a toast and as a dialog.
        shadowOf(cases).performItemClick(0);
        assertEquals("345", ShadowToast.getTextOfLatestToast());
        assertEquals("345", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(cases).performItemClick(1);
        // After both items are clicked, the button lists every selected number in list order, 345
        // then 77, and the screen stays open.
        list.findViewById(R.id.button).performClick();
        assertEquals("Selected items are:  345 77", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }
}
