/*
 * Shows one court case's details and its list of orders, either fetched from a remote service or
 * read from the local case store when the device is offline. onCreate picks the path. Online, it
 * runs CaseFetchTask, which builds a request from the intent extras, the bench code and
 * native-supplied values, parses the JSON reply into caseObject and then fills the layout.
 * Offline, populateFromRecord fills the same views from a CaseDetails record. On both paths each
 * order becomes a clickable date that offers View (a WebView dialog, or an external PDF app on an
 * earlier download) and Download (a DownloadManager request into a fixed Downloads subfolder). The
 * fields orderUrl, orderEntries, caseObject and connection are shared between these handlers and
 * tasks, so the last write is what later readers see.
 */
package rajasthan.rajhc;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends DrawerActivity; onCreate uses its drawerLayout and pageTitle fields and its setupDrawer
 * method.
 */
public class Case_Result extends DrawerActivity {

    /**
     * These native methods supply strings for requests. getCaseData() is the base URL that
     * CaseFetchTask appends its query to. getPDFViewerJU() and getPDFViewerJP() are prefixes
     * placed before the decoded order filename for the WebView. TokSe() is sent as the token
     * parameter.
     */
    public native String getCaseData();
    public native String getPDFViewerJP();
    public native String getPDFViewerJU();
    public native String TokSe();
    private LinearLayout detailsLayout;
    private TextView statusView;
    private TextView caseNoView;
    private TextView petitionerView;
    private TextView petitionerAdvView;
    private TextView respondentView;
    private TextView respondentAdvView;
    private TextView filingDateView;
    private TextView regDateView;
    private TextView regTypeView;
    private TextView noticeDateView;
    private TextView dateGivenView;
    private TextView courtNoView;
    private TextView dispDateView;
    private TextView titleView;
    static {
        // Runs once when the class is loaded, so the native methods above are bound before
        // onCreate can call any of them; if the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
    /**
     * Local record for the offline path; the online path never assigns it, so only
     * populateFromRecord and its click handlers read it.
     */
    private CaseDetails caseDetails;
    /**
     * Created in onCreate, closed in onPause and onDestroy, and replaced with a new helper in
     * onResume.
     */
    private CaseDatabaseHelper caseStore;
    /**
     * URL of the most recently clicked order. The View, Download and in-dialog download handlers
     * read this field rather than a local copy, so a later click changes what they use.
     */
    private String orderUrl = "";
    /**
     * Bench code copied from the session in onCreate. It is sent as the estt request parameter,
     * forms part of the local lookup key and is stored by saveCase.
     */
    private String estt = new String("");
    /**
     * Extras of the launching intent: Type, No and Year form the query and the lookup key, and
     * urgord is stored by saveCase.
     */
    private Bundle intentExtras;

    private ExpandableListView navList;
    private MainMenuHandler session;
    private ProgressDialog loadingDialog;
    private LinearLayout orderLayout;
    /**
     * One view per order entry; each view's tag is its index in orderEntries, which is how a click
     * finds its own URL and date.
     */
    private TextView[] orderViews;
    /**
     * Order list split on '#', each element of the form url~date; for A~X#B~Y this holds A~X and
     * B~Y.
     */
    private String[] orderEntries;
    private WebView pdfWebView;
    private Button saveButton;
    private TextView clickedOrderView;
    private Button downloadButton;

    /**
     * Written by both ConnectionCheckTask and CaseFetchTask; each opens, uses and disconnects it
     * within one background call.
     */
    private HttpURLConnection connection;
    private BufferedReader reader;
    private DataOutputStream outputStream;
    private JSONArray dataArray;
    /**
     * First element of the reply's data array. It is set on the background thread and read
     * afterwards by showCaseResult, saveCase and the online order handlers.
     */
    private JSONObject caseObject;

    // Extracts the Base64 value between "filename=" and "&fileyear=" and decodes it
    private String decodeFilename(String filelink) {
        Pattern pattern;
        Matcher matcher;
        String base64string = "";
        try {
            String filename1 = "filename=";
            String filename2 = "&fileyear=";
            // The lazy group stops at the first '&fileyear=' after 'filename=', so for a link
            // ending ?filename=AAA&fileyear=... group 1 is AAA. Both markers are quoted so that
            // '&' and '=' match literally.
            pattern = Pattern.compile(Pattern.quote(filename1) + "(.*?)" + Pattern.quote(filename2));
            matcher = pattern.matcher(filelink);
            // If the pattern occurs more than once, the loop keeps the last match; with no match,
            // base64string keeps its initial value.
            while (matcher.find()) {
                base64string = matcher.group(1);
            }
            // Bytes are turned into text with the platform default charset; malformed Base64 makes
            // Base64.decode throw IllegalArgumentException, which the catch below turns into an
            // empty result.
            return new String(Base64.decode(base64string, Base64.DEFAULT));
        }
        catch (Exception ex1) {
            return "";
        }
    }

    /**
     * Probes an order URL in the background with a plain GET while its own progress dialog is up.
     * It runs beside the WebView load without gating it and only adds a toast when the request
     * fails. The raw AsyncTask type passes params and result as Object, which the overrides cast
     * back.
     */
    private class ConnectionCheckTask extends AsyncTask {
        ProgressDialog progressDialog;
        int status = 0;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Case_Result.this, "", " Loading...");
        }

        /**
         * Only strings[0] is used; the connect timeout is 5000 ms.
         */
        protected String checkConnection(String... strings) {
            URL url1;
            try {
                StringBuilder UrlBuilder1 = new StringBuilder(strings[0]);
                url1 = new URL(UrlBuilder1.toString());
                connection = (HttpURLConnection) url1.openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();
                // Reading the response code makes the request complete. Any exception, such as a
                // connect timeout or a malformed URL, lands in the catch and sets status to 2. The
                // code itself is not inspected, so an HTTP error status leaves status at 0.
                int out2 = connection.getResponseCode();
                connection.disconnect();
            }
            catch(Exception ex1) {
                status = 2;
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The returned string carries no outcome; status is the only signal read in
            // onPostExecute.
            return "ok";
        }

        /**
         * Runs on the UI thread after the probe; the dialog is dismissed on every outcome, and an
         * error toast is added first when status is 2.
         */
        protected void reportConnectionResult(String result) {
            if(status == 2) {
                Toast.makeText(Case_Result.this.getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) { return checkConnection((String[])params); }

        @Override
        protected void onPostExecute(Object result) { reportConnectionResult((String)result); }
    }

    /**
     * Stores the current caseObject in the local database, so it only has data after CaseFetchTask
     * has succeeded. It creates its own CaseDatabaseHelper instead of using caseStore.
     */
    public void saveCase() {
        CaseDatabaseHelper db = new CaseDatabaseHelper(Case_Result.this);
        try {
            // All values are trimmed except isfinalized, orderdetail, court_no, cino, case_no,
            // causelist_type, sno, stg and croom. A missing JSON key throws JSONException, and a
            // missing urgord extra gives null and fails on trim(). Either error is swallowed by
            // the empty catch before db.saveCase runs, so nothing is saved and no toast appears.
            CaseDetails newCase = new CaseDetails(caseObject.getString("type_name").trim(), caseObject.getString("reg_no").trim(),
                    caseObject.getString("reg_year").trim(), caseObject.getString("casestatus").trim(), caseObject.getString("pet_name").trim(),
                    caseObject.getString("pet_adv").trim(), caseObject.getString("res_name").trim(), caseObject.getString("res_adv").trim(),
                    caseObject.getString("date_of_filing").trim(), caseObject.getString("dt_regis").trim(), caseObject.getString("under_obj").trim(),
                    caseObject.getString("isfinalized"), caseObject.getString("date_next_list").trim(), caseObject.getString("fld_by").trim(),
                    caseObject.getString("date_of_decision").trim(), intentExtras.getString("urgord").trim(), estt.trim(),
                    caseObject.getString("orderdetail"), caseObject.getString("court_no"), caseObject.getString("cino"),
                    caseObject.getString("case_no"), caseObject.getString("causelist_type"), caseObject.getString("sno"),
                    caseObject.getString("stg"), caseObject.getString("croom"));
            // db.saveCase returns 0 for an existing record, 1 for a new save and 2 for a failure.
            // Only a failure leaves the screen, and any other value shows no message.
            switch (db.saveCase(newCase)) {
                case 0:
                    Toast.makeText(getApplicationContext(), "Record already exsist, please update in My Cases!!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "Record has been saved sucsessfully!!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "Error Occured : Please Try Later!!", Toast.LENGTH_SHORT).show();
                    navigateBack();
                    break;
            }
        }
        catch(Exception ex1) {}
    }

    /**
     * Offline counterpart of showCaseResult. It looks the case up by Type, No, Year and bench in
     * caseStore, fills the same views, and builds the order list from the stored order string.
     */
    public void populateFromRecord() {
        detailsLayout = (LinearLayout) findViewById(R.id.X_Activity_Case_Result);
        orderLayout = (LinearLayout) findViewById(R.id.X_Order_Judgement);
        try {
            // On a lookup exception the user is sent back, but the method keeps running;
            // caseDetails then stays null, and the null checks below skip all layout work.
            caseDetails =  caseStore.findCase(intentExtras.getString("Type"), intentExtras.getString("No"), intentExtras.getString("Year"), estt.trim());
        }
        catch(Exception ex1) {
            Toast.makeText(getApplicationContext(), "Error Occured : Please Try Later!!", Toast.LENGTH_SHORT).show();
            navigateBack();
        }
        // The stored order string is split only when non-empty; otherwise orderEntries stays null,
        // which is why the order section below is guarded by the same emptiness test.
        if(caseDetails != null && !caseDetails.getState().equals("")) {
            orderEntries = caseDetails.getState().split("#");
        }
        if(caseDetails !=null) {
        try {
            titleView = (TextView) findViewById(R.id.X_Case_Result_Title);
            titleView.setText("CASE DETAILS: " + caseDetails.getCaseNo().trim() + "/" + caseDetails.getCaseYear().trim() + "/" + caseDetails.getCaseType().trim());
            caseNoView = (TextView) findViewById(R.id.X_Case_Result_CaseNo);
            caseNoView.setText("Case No. : " + caseDetails.getCaseNo().trim() + "/" + caseDetails.getCaseYear().trim() + "/" + caseDetails.getCaseType().trim());
            caseNoView.setSelected(true);
            petitionerView = (TextView) findViewById(R.id.X_Case_Result_Pet);
            petitionerView.setText("Petitioner : " + caseDetails.getRespondent());
            petitionerView.setSelected(true);
            petitionerAdvView = (TextView) findViewById(R.id.X_Case_Result_PetLaw);
            petitionerAdvView.setText("Advocate (P) : " + caseDetails.getAdvocate());
            petitionerAdvView.setSelected(true);
            respondentView = (TextView) findViewById(R.id.X_Case_Result_Res);
            respondentView.setText("Respondent : " + caseDetails.getNextDate());
            respondentView.setSelected(true);
            respondentAdvView = (TextView) findViewById(R.id.X_Case_Result_ResLaw);
            respondentAdvView.setText("Advocate (R) : " + caseDetails.getCaseStatus());
            respondentAdvView.setSelected(true);
            filingDateView = (TextView) findViewById(R.id.X_Case_Result_FilingDate);
            filingDateView.setText("Filed On : " + caseDetails.getCourt());
            regDateView = (TextView) findViewById(R.id.X_Case_Result_RegDate);
            regDateView.setText("Registered On : " + caseDetails.getBench());
            regTypeView = (TextView) findViewById(R.id.X_Case_Result_RegType);
            regTypeView.setText("Registration Type : " + caseDetails.getFilingDate());
            courtNoView = (TextView) findViewById(R.id.X_Case_Result_CourtNo);
            noticeDateView = (TextView) findViewById(R.id.X_Case_Result_NoticeDate);
            dateGivenView = (TextView) findViewById(R.id.X_Case_Result_DateGiven);
            // A Pending case shows its next date and its stage; any other status removes both rows
            // from the layout.
            if (caseDetails.getPetitioner().trim().equals("Pending")) {
                // An empty stored value still shows the bare 'Date : ' label.
                if (!caseDetails.getJudge().equals("") && caseDetails.getJudge() != null) {
                    noticeDateView.setText("Date : " + caseDetails.getJudge());
                }
                else {
                    noticeDateView.setText("Date : ");
                }
                noticeDateView.setSelected(true);
                dateGivenView.setText("Stage : "+ caseDetails.getPinCode());
                dateGivenView.setSelected(true);
            }
            else {
                detailsLayout.removeView(noticeDateView);
                detailsLayout.removeView(dateGivenView);
            }
            // The court number row is removed in every case.
            detailsLayout.removeView(courtNoView);
            statusView = (TextView) findViewById(R.id.X_Case_Result_Stat);
            statusView.setText(caseDetails.getPetitioner().trim());
            dispDateView = (TextView) findViewById(R.id.X_Case_Result_Disp_Date);
            // The disposal row stays only when the trimmed status is exactly Disposed and the
            // stored date is non-empty.
            if (caseDetails.getOrderDate().trim().equals("") || !caseDetails.getPetitioner().trim().equals("Disposed")) {
                detailsLayout.removeView(dispDateView);
            }
            else {
                dispDateView.setText("Disposed On : " + caseDetails.getOrderDate().trim());
            }

            if(!caseDetails.getState().equals("")) {
                TextView orderHeading = new TextView(this);
                orderHeading.setTextColor(getResources().getColor(R.color.actionbar_background));
                orderHeading.setText(Html.fromHtml("<b><u>ORDERS & JUDGEMENTS</u></b><br/>" + "Click on Date to View/Download"));
                orderHeading.setTextSize(16);
                orderHeading.setGravity(Gravity.CENTER);
                orderHeading.setPadding(0, 20, 0, 0);
                orderLayout.addView(orderHeading);
                // Sized to orderEntries so that every index lines up with the tag set below.
                orderViews = new TextView[orderEntries.length];
                for (int h = 0; h < orderEntries.length; h++) {
                    // temp[1] is the date used as the label. An entry without '~' has no index 1
                    // and throws; the outer catch then ends the method silently, so later entries
                    // and the save button setup are skipped.
                    String[] temp = orderEntries[h].split("~");
                    orderViews[h] = new TextView(this);
                    // The listener reads its entry back through this tag rather than through the
                    // loop variable.
                    orderViews[h].setTag(h);
                    orderViews[h].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            try {
                            clickedOrderView = (TextView) v1;
                            // Turns the clicked date magenta to mark it as opened.
                            clickedOrderView.setTextColor(Color.MAGENTA);
                            final String[] temp2 = orderEntries[(int) clickedOrderView.getTag()].split("~");
                            // temp2[0] is the order URL; temp2[1], the date, is reused in download
                            // titles and file names.
                            orderUrl = temp2[0];
                            final CharSequence[] optionsList = {"View", "Download"};
                            AlertDialog.Builder optionsDialog = new AlertDialog.Builder(Case_Result.this);
                            optionsDialog.setTitle(Html.fromHtml("<font color='#1361c6'><b>Select an Option</b></font>"));
                            optionsDialog.setItems(optionsList, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which1) {
                                    // Index 0 is View and 1 is Download, matching optionsList.
                                    if (which1 == 0) {
                                        // Connectivity is checked when an option is chosen, so the
                                        // same entry can be viewed online or, without a network,
                                        // opened from an earlier download.
                                        if (session.isNetworkConnected()) {
                                            final Dialog orderDialog = new Dialog(Case_Result.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                            orderDialog.setContentView(R.layout.order_dialog);
                                            // The dialog's own button queues the same download as
                                            // the Download option and closes the dialog once the
                                            // request is queued; any exception is ignored.
                                            downloadButton = (Button) orderDialog.findViewById(R.id.button_dwnld);
                                            downloadButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (session.isNetworkConnected()) {
                                                        try {
                                                            // Bench JU selects the JODHPUR folder; every other
                                                            // bench code falls into JAIPUR.
                                                            StringBuilder benchFolder = session.getBench().equals("JU") ? new StringBuilder("JODHPUR") : new StringBuilder("JAIPUR");
                                                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(orderUrl));
                                                            request.setDescription("RAJASTHAN HIGH COURT");
                                                            request.setTitle(caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                            // Files are stored as "MY
                                                            // DIARY/<JODHPUR|JAIPUR>/<no>_<year>_<type>/<no>_<year>_<type>_<date>.pdf"
                                                            // under the public Downloads directory. Slashes are
                                                            // stripped from the date so it does not add path
                                                            // levels. The offline viewer below rebuilds this
                                                            // exact path, so the two must change together.
                                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MY DIARY/" + benchFolder + "/" + caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "/" + caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                            // The system shows a notification once the download
                                                            // finishes.
                                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                            request.setMimeType("application/pdf");
                                                            manager.enqueue(request);
                                                            orderDialog.dismiss();
                                                        }
                                                        catch (Exception ex2) {
                                                        }
                                                    }
                                                }
                                            });
                                            // JavaScript is enabled because the page hooks below
                                            // inject a script. Pinch zoom is allowed while the
                                            // on-screen zoom buttons stay hidden.
                                            pdfWebView = (WebView) orderDialog.findViewById(R.id.order_view);
                                            pdfWebView.getSettings().setJavaScriptEnabled(true);
                                            pdfWebView.getSettings().setBuiltInZoomControls(true);
                                            pdfWebView.getSettings().setDisplayZoomControls(false);
                                            pdfWebView.getSettings().setSupportZoom(true);
                                            pdfWebView.setWebViewClient(new WebViewClient() {
                                                // Assigned in onPageStarted and dismissed in
                                                // onPageFinished, so each load must start before it
                                                // finishes for pd to be set.
                                                ProgressDialog pd;

                                                @Override
                                                public void onPageFinished(WebView view, String url) {
                                                    pd.dismiss();
                                                    super.onPageFinished(view, url);
                                                    // Removes the first element whose role is toolbar
                                                    // from the viewer page. If none exists,
                                                    // querySelector yields null and the script fails
                                                    // inside the page without affecting the app.
                                                    pdfWebView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                                                }

                                                @Override
                                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                    // Shows a progress dialog for the page load and
                                                    // keeps it in pd for onPageFinished.
                                                    pd = ProgressDialog.show(Case_Result.this, null, "Loading...");
                                                    super.onPageStarted(view, url, favicon);
                                                    pdfWebView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                                                }
                                            });
                                            // The probe runs concurrently with the WebView load
                                            // below; it can only add an error toast and does not
                                            // stop the dialog from opening.
                                            ConnectionCheckTask connectionTask = new ConnectionCheckTask();
                                            connectionTask.execute(new String[]{orderUrl});
                                            // The viewer URL is the bench-specific native prefix
                                            // followed by the filename decoded from orderUrl; when
                                            // decoding fails, only the prefix is loaded.
                                            if (session.getBench().equals("JU")) {
                                                pdfWebView.loadUrl(getPDFViewerJU() + decodeFilename(orderUrl));
                                            } else {
                                                pdfWebView.loadUrl(getPDFViewerJP()+ decodeFilename(orderUrl));
                                            }
                                            orderDialog.show();
                                        } else {
                                            // Offline View rebuilds the exact path that the
                                            // download requests write to. A file is found only if
                                            // it was downloaded earlier with the same bench, case
                                            // fields and date.
                                            StringBuilder benchFolder = session.getBench().equals("JU") ? new StringBuilder("JODHPUR") : new StringBuilder("JAIPUR");
                                            File orderFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/MY DIARY/" + benchFolder + "/" + caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "/", caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                            if (orderFile.exists()) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(Uri.fromFile(orderFile), "application/pdf");
                                                // NEW_TASK starts the viewer in its own task. If no
                                                // app handles application/pdf, startActivity throws
                                                // and the toast below explains it.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                try {
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    Toast.makeText(Case_Result.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                // No local copy of this order exists yet.
                                                Toast.makeText(getApplicationContext(), "Go Online and Download Once", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        // Download option: queues the file when online, otherwise
                                        // shows a toast; enqueue errors are swallowed.
                                        if (session.isNetworkConnected()) {
                                            try {
                                                StringBuilder benchFolder = session.getBench().equals("JU") ? new StringBuilder("JODHPUR") : new StringBuilder("JAIPUR");
                                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(orderUrl));
                                                request.setDescription("RAJASTHAN HIGH COURT");
                                                request.setTitle(caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MY DIARY/" + benchFolder + "/" + caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "/" + caseDetails.getCaseNo().trim() + "_" + caseDetails.getCaseYear().trim() + "_" + caseDetails.getCaseType().trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                request.setMimeType("application/pdf");
                                                manager.enqueue(request);

                                            } catch (Exception exx) {
                                            }
                                        }
                                        else {
                                            Toast.makeText(getApplicationContext(), "You need Network Connectivity for this Operation", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            optionsDialog.show();
                        }
                        catch(Exception ex2) {
                            Toast.makeText(Case_Result.this.getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                            navigateBack();
                        }
                        }
                    });
                    // The label is the entry's date passed through session.formatDate.
                    orderViews[h].setText(session.formatDate(temp[1]));
                    styleTextView(orderViews[h]);
                    orderLayout.addView(orderViews[h]);
                }
            }
            // On the offline path the save button becomes a refresh action that reopens this
            // screen to fetch online.
            saveButton = (Button) findViewById(R.id.X_Case_Result_Save);
            saveButton.setText("UPDATE CASE DATA");
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.isNetworkConnected()) {
                        // Stores J_Mode as online in the MyPrefs preferences; commit writes
                        // synchronously before the relaunch below.
                        SharedPreferences sharedPreferences = Case_Result.this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("J_Mode", "online");
                        editor.commit();
                        // This instance finishes and a new Case_Result starts with a fresh bundle;
                        // in onCreate, the new instance takes the online path if the network is
                        // still up.
                        Case_Result.this.finish();
                        Intent intent = new Intent(Case_Result.this, Case_Result.class);
                        Bundle caseBundle = new Bundle();
                        // The bundle keys are filled from the CaseDetails getters exactly as
                        // written here. The new instance sends Type, No and Year as the type, no
                        // and yr query parameters.
                        caseBundle.putString("Estt", estt);
                        caseBundle.putString("urgord", caseDetails.getStage().trim());
                        caseBundle.putString("No", caseDetails.getCaseYear().trim());
                        caseBundle.putString("Type", caseDetails.getCaseNo().trim());
                        caseBundle.putString("Year", caseDetails.getCaseType().trim());
                        caseBundle.putString("For", "Update");
                        intent.putExtras(caseBundle);
                        Case_Result.this.startActivity(intent);
                    }
                    else {
                        Toast.makeText(Case_Result.this.getApplicationContext(), "No Network Connectivity!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch(Exception ex1) {}
    }
    }

    /**
     * Chooses where to return: MyDiary_Tabs in offline mode, Adv_Party_Result when the option type
     * is Opt_Adv or Opt_Party, and File_Case_Activity otherwise. Each branch finishes this
     * activity before starting the target.
     */
    public void navigateBack() {
        if(session.getMode().equals("offline")) {
            Intent intent = new Intent(Case_Result.this, MyDiary_Tabs.class);
            finish();
            // CLEAR_TOP with SINGLE_TOP returns to an existing instance of the target in the back
            // stack, if there is one, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else if(session.getOptionType().equals("Opt_Adv") || session.getOptionType().equals("Opt_Party")) {
            Intent intent = new Intent(Case_Result.this, Adv_Party_Result.class);
            finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else {
            // Without clear flags, a new File_Case_Activity is started on top of the stack.
            Intent intent = new Intent(Case_Result.this, File_Case_Activity.class);
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always routes through navigateBack instead of the default back-stack pop.
        navigateBack();
    }

    /**
     * Gives each order date full width and wrapped height, 15sp text, and padding given in dp and
     * converted to pixels.
     */
    private void styleTextView(TextView txtview) {
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT,
                DrawerLayout.LayoutParams.WRAP_CONTENT
        );
        txtview.setLayoutParams(params);
        float textHeight = 15;
        txtview.setTextSize(textHeight);
        // Each padding value is multiplied by the screen density and rounded; at density 2.0 this
        // gives 12 px left, 10 px top and bottom, and none on the right.
        txtview.setPadding(Math.round(6.0f * getResources().getDisplayMetrics().density), Math.round(5.0f * getResources().getDisplayMetrics().density), 0, Math.round(5.0f * getResources().getDisplayMetrics().density));
    }

    /**
     * Fetches the case from the remote service on a background thread, then builds the screen from
     * the reply. status tells showCaseResult the outcome: 0 success, 1 the service reported
     * non-success, 2 a network or parsing failure, and 9 a case without a registration number.
     */
    private class CaseFetchTask extends AsyncTask {
        ProgressDialog progressDialog;
        int status =0;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Case_Result.this, "", " Loading...");
        }

        protected String fetchCaseData(String... strings) {
            URL url;
            try {
                // The token comes from the native library, as does the base URL on the next line.
                StringBuilder tokse = new StringBuilder(TokSe());
                // Builds, for example, base?type=T&no=N&yr=Y&request_type=C&token=K&estt=E; the
                // extras are appended exactly as given.
                StringBuilder UrlBuilder = new StringBuilder(getCaseData()).append("?")
                        .append("type=" + intentExtras.getString("Type"))
                        .append("&no=" + intentExtras.getString("No"))
                        .append("&yr=" + intentExtras.getString("Year"));
                // request_type is F only when the detail type is Det_Case and the option type is
                // Opt_File; every other combination sends C.
                if(session.getDetailType().equals("Det_Case") && session.getOptionType().equals("Opt_File")) {
                    UrlBuilder.append("&request_type=F");
                }
                else {
                    UrlBuilder.append("&request_type=C");
                }
                UrlBuilder.append("&token=" + tokse.toString())
                        .append("&estt=" + estt.trim());
                url = new URL(UrlBuilder.toString());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // All parameters travel in the query string; the method is POST, but nothing is
                // written to the body.
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.connect();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String breakLines = "";
                // Lines are joined without separators, which the JSON parser tolerates.
                while((breakLines = reader.readLine()) != null) {
                    stringBuilder.append(breakLines);
                }
                JSONObject dataObject = new JSONObject(stringBuilder.toString());
                // Only a status of Success leads to reading data; any other value sets status 1. A
                // reply without a status or data key throws JSONException and becomes status 2.
                if(dataObject.getString("status").equals("Success")) {
                    dataArray = dataObject.getJSONArray("data");
                    // Only the first element is used; an empty array throws and is reported as
                    // status 2.
                    caseObject = dataArray.getJSONObject(0);
                    // A blank reg_no marks a case that exists but is not yet registered, reported
                    // as status 9.
                    if(caseObject.getString("reg_no").trim().equals("") || caseObject.getString("reg_no") == null) {
                        status = 9;
                    }
                }
                else {
                    status = 1;
                }
                // Reached only when nothing above threw; the catch path disconnects the connection
                // itself.
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            catch(Exception ex1) {
                // Any failure here becomes status 2, including a timeout after 10000 ms, malformed
                // JSON or a missing key.
                status = 2;
                if (connection != null) {
                    connection.disconnect();
                }
            }
            finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                catch (Exception ex2) {
                }
            }
            // As in checkConnection, the result string carries nothing; onPostExecute relies on
            // status.
            return "ok";
        }

        /**
         * Runs on the UI thread. For status 0 it fills the detail views from caseObject, builds
         * the order list and decides whether the save button stays. Each non-zero status shows a
         * toast and goes back.
         */
        protected void showCaseResult(String result) {
            detailsLayout = (LinearLayout) findViewById(R.id.X_Activity_Case_Result);
            orderLayout = (LinearLayout) findViewById(R.id.X_Order_Judgement);
            if(status == 0) {
                try {
                    titleView = (TextView) findViewById(R.id.X_Case_Result_Title);
                    // The title here is type/number/year, taken straight from the reply.
                    titleView.setText("CASE DETAILS: " + caseObject.getString("type_name").trim() + "/" + caseObject.getString("reg_no").trim() + "/" + caseObject.getString("reg_year").trim());
                    caseNoView = (TextView) findViewById(R.id.X_Case_Result_CaseNo);
                    caseNoView.setText("Case No. : " + caseObject.getString("type_name").trim() + "/" + caseObject.getString("reg_no").trim() + "/" + caseObject.getString("reg_year").trim());
                    caseNoView.setSelected(true);
                    petitionerView = (TextView) findViewById(R.id.X_Case_Result_Pet);
                    petitionerView.setText("Petitioner : " + caseObject.getString("pet_name"));
                    petitionerView.setSelected(true);
                    petitionerAdvView = (TextView) findViewById(R.id.X_Case_Result_PetLaw);
                    petitionerAdvView.setText("Advocate (P) : " + caseObject.getString("pet_adv"));
                    petitionerAdvView.setSelected(true);
                    respondentView = (TextView) findViewById(R.id.X_Case_Result_Res);
                    respondentView.setText("Respondent : " + caseObject.getString("res_name"));
                    respondentView.setSelected(true);
                    respondentAdvView = (TextView) findViewById(R.id.X_Case_Result_ResLaw);
                    respondentAdvView.setText("Advocate (R) : " + caseObject.getString("res_adv"));
                    respondentAdvView.setSelected(true);
                    filingDateView = (TextView) findViewById(R.id.X_Case_Result_FilingDate);
                    filingDateView.setText("Filed On : " + caseObject.getString("date_of_filing"));
                    regDateView = (TextView) findViewById(R.id.X_Case_Result_RegDate);
                    regDateView.setText("Registered On : " + caseObject.getString("dt_regis"));
                    regTypeView = (TextView) findViewById(R.id.X_Case_Result_RegType);
                    regTypeView.setText("Registration Type : " + caseObject.getString("under_obj"));
                    courtNoView = (TextView) findViewById(R.id.X_Case_Result_CourtNo);
                    noticeDateView = (TextView) findViewById(R.id.X_Case_Result_NoticeDate);
                    dateGivenView = (TextView) findViewById(R.id.X_Case_Result_DateGiven);
                    // Same Pending rule as the offline path: the next listing date and stage are
                    // shown, otherwise both rows are removed.
                    if (caseObject.getString("casestatus").trim().equals("Pending")) {
                        if (!caseObject.getString("date_next_list").equals("") && caseObject.getString("date_next_list") != null) {
                            noticeDateView.setText("Date : " + caseObject.getString("date_next_list"));
                        } else {
                            noticeDateView.setText("Date : ");
                        }
                        noticeDateView.setSelected(true);
                        dateGivenView.setText("Stage : " + caseObject.getString("stg"));
                        dateGivenView.setSelected(true);
                    } else {
                        detailsLayout.removeView(noticeDateView);
                        detailsLayout.removeView(dateGivenView);
                    }
                    detailsLayout.removeView(courtNoView);
                    statusView = (TextView) findViewById(R.id.X_Case_Result_Stat);
                    statusView.setText(caseObject.getString("casestatus"));
                    dispDateView = (TextView) findViewById(R.id.X_Case_Result_Disp_Date);
                    // Here date_of_decision is compared untrimmed, so a value of only spaces still
                    // shows the row for a Disposed case.
                    if (caseObject.getString("date_of_decision").equals("") || !caseObject.getString("casestatus").trim().equals("Disposed")) {
                        detailsLayout.removeView(dispDateView);
                    } else {
                        dispDateView.setText("Disposed On : " + caseObject.getString("date_of_decision"));
                    }
                    // "".split("#") returns a one-element array holding an empty string, so the
                    // length test alone cannot detect an empty list; the orderdetail check is what
                    // skips the section.
                    orderEntries = caseObject.getString("orderdetail").trim().split("#");
                    if (orderEntries.length > 0 && !caseObject.getString("orderdetail").trim().equals("")) {
                        TextView orderHeading = new TextView(Case_Result.this);
                        orderHeading.setTextColor(getResources().getColor(R.color.actionbar_background));
                        orderHeading.setText(Html.fromHtml("<b><u>ORDERS & JUDGEMENTS</u></b><br/>" + "Click on Date to View/Download"));
                        orderHeading.setTextSize(16);
                        orderHeading.setGravity(Gravity.CENTER);
                        orderHeading.setPadding(0, 20, 0, 0);
                        orderLayout.addView(orderHeading);
                        orderViews = new TextView[orderEntries.length];
                        for (int h = 0; h < orderEntries.length; h++) {
                            // Only temp[1] is read, as the label.
                            final String[] temp = orderEntries[h].split("~");
                            orderViews[h] = new TextView(Case_Result.this);
                            orderViews[h].setTag(h);
                            orderViews[h].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This path checks connectivity at click time and shows the
                                    // options only when a network is present; it has no offline
                                    // View fallback.
                                    if (session.isNetworkConnected()) {
                                        try {
                                            clickedOrderView = (TextView) v;
                                            clickedOrderView.setTextColor(Color.MAGENTA);
                                            final String[] temp2 = orderEntries[(int) clickedOrderView.getTag()].split("~");
                                            orderUrl = temp2[0];
                                            final CharSequence[] optionsList = {"View", "Download"};
                                            AlertDialog.Builder optionsDialog = new AlertDialog.Builder(Case_Result.this);
                                            optionsDialog.setTitle(Html.fromHtml("<font color='#1361c6'><b>Select an Option</b></font>"));
                                            optionsDialog.setItems(optionsList, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which1) {
                                                    if (which1 == 0) {
                                                        // View opens a full-screen dialog holding the
                                                        // download button and the WebView.
                                                        final Dialog orderDialog = new Dialog(Case_Result.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                                        orderDialog.setContentView(R.layout.order_dialog);
                                                        downloadButton = (Button) orderDialog.findViewById(R.id.button_dwnld);
                                                        downloadButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (session.isNetworkConnected()) {
                                                                    try {
                                                                        StringBuilder benchFolder = session.getBench().equals("JU") ? new StringBuilder("JODHPUR") : new StringBuilder("JAIPUR");
                                                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(orderUrl));
                                                                        request.setDescription("RAJASTHAN HIGH COURT");
                                                                        request.setTitle(caseObject.getString("type_name").trim() + "_" + caseObject.getString("reg_no").trim() + "_" + caseObject.getString("reg_year").trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                                        // The folder and file name come from type_name,
                                                                        // reg_no and reg_year in the reply plus the date
                                                                        // with its slashes removed.
                                                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MY DIARY/" + benchFolder + "/" + caseObject.getString("type_name").trim() + "_" + caseObject.getString("reg_no").trim() + "_" + caseObject.getString("reg_year").trim() + "/" + caseObject.getString("type_name").trim() + "_" + caseObject.getString("reg_no").trim() + "_" + caseObject.getString("reg_year").trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                                        request.setMimeType("application/pdf");
                                                                        manager.enqueue(request);
                                                                        orderDialog.dismiss();
                                                                    }
                                                                    catch (Exception ex2) {
                                                                    }
                                                                }
                                                            }
                                                        });
                                                        pdfWebView = (WebView) orderDialog.findViewById(R.id.order_view);
                                                        pdfWebView.getSettings().setJavaScriptEnabled(true);
                                                        pdfWebView.getSettings().setBuiltInZoomControls(true);
                                                        pdfWebView.getSettings().setDisplayZoomControls(false);
                                                        pdfWebView.getSettings().setSupportZoom(true);
                                                        pdfWebView.setWebViewClient(new WebViewClient() {
                                                            ProgressDialog pd;


                                                            @Override
                                                            public void onPageFinished(WebView view, String url) {
                                                                pd.dismiss();
                                                                super.onPageFinished(view, url);
                                                                pdfWebView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                                                            }

                                                            @Override
                                                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                                pd = ProgressDialog.show(Case_Result.this, null, "Loading...");
                                                                super.onPageStarted(view, url, favicon);
                                                                pdfWebView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                                                            }
                                                        });
                                                        // Same probe and bench-dependent viewer load as on
                                                        // the offline path.
                                                        ConnectionCheckTask connectionTask = new ConnectionCheckTask();
                                                        connectionTask.execute(new String[]{orderUrl});
                                                        if (session.getBench().equals("JU")) {
                                                            pdfWebView.loadUrl(getPDFViewerJU() + decodeFilename(orderUrl));
                                                        } else {
                                                            pdfWebView.loadUrl(getPDFViewerJP()+ decodeFilename(orderUrl));
                                                        }
                                                        orderDialog.show();
                                                    } else {
                                                        // Download option: when the network is gone by now,
                                                        // nothing is queued and no message is shown.
                                                        if (session.isNetworkConnected()) {

                                                            try {
                                                                StringBuilder benchFolder = session.getBench().equals("JU") ? new StringBuilder("JODHPUR") : new StringBuilder("JAIPUR");
                                                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(orderUrl));
                                                                request.setDescription("RAJASTHAN HIGH COURT");
                                                                request.setTitle(caseObject.getString("type_name").trim() + "_" + caseObject.getString("reg_no").trim() + "_" + caseObject.getString("reg_year").trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MY DIARY/" + benchFolder + "/" + caseObject.getString("type_name").trim() + "_" + caseObject.getString("reg_no").trim() + "_" + caseObject.getString("reg_year").trim() + "/" + caseObject.getString("type_name").trim() + "_" + caseObject.getString("reg_no").trim() + "_" + caseObject.getString("reg_year").trim() + "_" + temp2[1].replace("/", "") + ".pdf");
                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                                request.setMimeType("application/pdf");
                                                                manager.enqueue(request);

                                                            } catch (Exception exx) {
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                            optionsDialog.show();
                                        }
                                        catch(Exception ex2) {
                                            Toast.makeText(Case_Result.this.getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                                            navigateBack();
                                        }
                                    }
                                    else {
                                        Toast.makeText(Case_Result.this.getApplicationContext(), "You need Network Connectivity for this operation", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // The label is the entry's date passed through session.formatDate.
                            orderViews[h].setText(session.formatDate(temp[1]));
                            styleTextView(orderViews[h]);
                            orderLayout.addView(orderViews[h]);
                        }
                    }
                    saveButton = (Button) findViewById(R.id.X_Case_Result_Save);
                    CaseDetails temp = null;
                    try {
                        // Looks the fetched case up in the local store by type name, number, year
                        // and bench; the result decides only whether saving is offered.
                        temp = caseStore.findCase(caseObject.getString("type_name").trim(), caseObject.getString("reg_no").trim(), caseObject.getString("reg_year").trim(), estt.trim());
                    }
                    catch(Exception ex2) {
                        // A failed lookup leaves the screen; temp then stays null.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error Occured : Please Try Later!!", Toast.LENGTH_SHORT).show();
                        navigateBack();
                    }
                    // Save is offered only for cases not yet stored; tapping it saves and then
                    // removes the button, so the case cannot be saved twice from this screen.
                    if(temp == null) {
                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveCase();
                                detailsLayout.removeView(saveButton);
                            }
                        });
                    }
                    else {
                        // An already-stored case gets no save button.
                        detailsLayout.removeView(saveButton);
                    }
                } catch (Exception ex1) {
                    Toast.makeText(Case_Result.this.getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    navigateBack();
                }
            }
            // Each non-zero status shows its own message, dismisses the dialog and returns to the
            // previous screen.
            if (status == 1) {
                Toast.makeText(Case_Result.this.getApplicationContext(), "No Records Found", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                navigateBack();
            }
            if(status == 2) {
                Toast.makeText(Case_Result.this.getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                navigateBack();
            }
            if(status == 9) {
                Toast.makeText(Case_Result.this.getApplicationContext(), "Case is yet to be registered", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                navigateBack();
            }
            // This final dismiss covers status 0; for the other statuses the dialog was already
            // dismissed above.
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) { return
                fetchCaseData((String[])objects); }

        @Override
        protected void onPostExecute(Object result) { showCaseResult((String)result); }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_result);
        // Both paths look cases up in caseStore, so it is created before either starts.
        caseStore = new CaseDatabaseHelper(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.X_Case_Result_Drawer_Layout);
        pageTitle = getTitle().toString();
        navList = (ExpandableListView) findViewById(R.id.lvExp);
        // The session builds the navigation menu; later it is asked for network state, bench,
        // mode, option type and detail type.
        session = new MainMenuHandler(navList, this);
        session.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        intentExtras = getIntent().getExtras();
        // Taken from the session before the fetch starts, so the request and the lookups use the
        // current bench.
        estt = session.getBench();
        // The fetch task runs asynchronously, so this dialog is dismissed as soon as the branch
        // below returns; CaseFetchTask shows its own dialog for the actual wait.
        loadingDialog = ProgressDialog.show(this, "", " Loading...");
        if(session.isNetworkConnected()) {
        try {
            CaseFetchTask fetchTask = new CaseFetchTask();
            fetchTask.execute(new String[0]);
        } catch (Exception ex1) {
        }
        }
        else {
            Toast.makeText(getApplicationContext(), "You are not connected to internet. The data may not be updated", Toast.LENGTH_SHORT).show();
            // Offline, the screen is filled synchronously from the local store.
            populateFromRecord();
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(caseStore != null) {
            caseStore.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(caseStore != null) {
            caseStore.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(caseStore != null) {
            caseStore = new CaseDatabaseHelper(this);
        }
    }
}
