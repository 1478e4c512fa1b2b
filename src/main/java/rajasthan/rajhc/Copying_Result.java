/*
 * Looks up the status of one copying application and shows it on screen. onCreate reads the Estt
 * extra and starts a ResultLoader. Its background step posts a JSON request, built from the
 * launching intent's extras, to an address returned by native code, and keeps the first record of
 * the reply. The outcome reaches the UI step only through the status field. Status 0 fills the
 * fixed text views and appends optional date and defect rows; 1 (no records) and 2 (any failure)
 * show a toast, close this screen and reopen Copying with the same Estt.
 */
package rajasthan.rajhc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Copying_Result extends DrawerActivity {

    @Override
    public void onBackPressed() {
        // Back closes this screen and opens Copying without extras, unlike the failure paths
        // below, which forward Estt.
        finish();
        startActivity(new Intent(Copying_Result.this,Copying.class));
    }

    static {
        // Runs once when the class is first loaded, so the library behind Copying() and TokSe() is
        // present before either is called.
        System.loadLibrary("native-lib");
    }

    private DrawerLayout drawer;
    private ExpandableListView listView;
    private MainMenuHandler helper;
    private TextView titleView,inwardView,appliedByView,inwardDateView,caseView,petitionerView,respondentView,statusView,
            prepDateView,withdrawDateView,disposalDateView,rejectDateView,defectsView;
    private LinearLayout detailsContainer;
    private HttpURLConnection connection;
    private BufferedReader reader;
    private DataOutputStream writer;
    private Bundle extras;
    private String estt = new String("");

    /**
     * Returns the address that fetchStatus parses into a URL; if it does not parse, the exception
     * ends in status 2.
     */
    public native String Copying();
    /**
     * Returns the value sent as the TokSe field of every request body.
     */
    public native String TokSe();

    /**
     * Styles the rows added at runtime: full width, wrap-content height and 15sp text, with
     * padding converted from dp to pixels. At density 2.0, the 6dp left padding becomes 12px and
     * the 5dp top and bottom padding become 10px each; right padding stays 0.
     */
    private void styleTextView(TextView view) {
        view.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextSize(15);
        final int padding = Math.round(6 * getResources().getDisplayMetrics().density);
        final int vertPad = Math.round(5 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, vertPad, 0, vertPad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copying_result);

        drawer = findViewById(R.id.drawer_layout);
        drawerLayout = drawer;
        pageTitle = getTitle().toString();
        listView = findViewById(R.id.lvExp);
        helper = new MainMenuHandler(listView, this);
        helper.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        extras = getIntent().getExtras();
        // If the intent has no Estt, estt becomes null and the trim() in fetchStatus throws, which
        // ends in status 2.
        estt = extras.getString("Estt");

        // The empty array only fills the varargs parameter; fetchStatus reads its inputs from
        // extras and estt instead.
        new ResultLoader().execute(new String[0]);
    }

    /**
     * Raw AsyncTask whose doInBackground and onPostExecute cast Object to String and forward to
     * fetchStatus and showResult. status is written on the worker thread and read in
     * onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    private class ResultLoader extends AsyncTask {

        /**
         * 0 means a record was loaded, 1 that the server's Status was not 1, and 2 that an
         * exception occurred while sending or parsing.
         */
        int status=0;
        ProgressDialog progress;
        JSONArray results;
        /**
         * Only the first element of result is kept; any later elements are ignored.
         */
        JSONObject firstRecord;

        protected String fetchStatus(String... args) {
            try {
                final StringBuilder urlBuilder = new StringBuilder(Copying());
                final StringBuilder tokenBuilder = new StringBuilder(TokSe());
                URL url = new URL(urlBuilder.toString());

                connection  = (HttpURLConnection) url.openConnection();
                // Only the connect step is bounded, at 5000 ms; no read timeout is set here.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                // Output must be enabled before getOutputStream() can carry the request body.
                connection.setDoOutput(true);
                connection.connect();

                JSONObject jsonObject = new JSONObject();
                // Maps Appl_Type to URGORD: CRIMINAL gives 1, CIVIL 2, WRIT 3, and any other value
                // leaves 0. A missing Appl_Type makes equals() throw on null, giving status 2.
                int code = 0;
                if (extras.getString("Appl_Type").equals("CRIMINAL"))
                    code = 1;
                else if (extras.getString("Appl_Type").equals("CIVIL"))
                    code = 2;
                else if (extras.getString("Appl_Type").equals("WRIT"))
                    code = 3;
                jsonObject.put("Estt", estt.trim());
                jsonObject.put("TokSe", tokenBuilder.toString());
                jsonObject.put("INO", extras.getString("Inward_No"));
                jsonObject.put("URGORD", Integer.toString(code));
                jsonObject.put("IYEAR", extras.getString("Appl_Year"));

                // writeBytes keeps only the low byte of each char, so the body goes out as 8-bit
                // text.
                writer = new DataOutputStream(connection.getOutputStream());
                writer.writeBytes(jsonObject.toString());
                writer.flush();

                // Opening the input stream waits for the reply; an HTTP error status makes
                // getInputStream throw, which gives status 2.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                    stringBuilder.append(line);

                JSONObject json = new JSONObject(stringBuilder.toString());
                // Status 1 with an empty result array makes getJSONObject(0) throw, so that case
                // ends in status 2, not 1.
                if (json.getInt("Status") == 1) {
                    results = json.getJSONArray("result");
                    firstRecord = results.getJSONObject(0);
                }
                else
                    status = 1;

                if (reader != null)
                    reader.close();
                if (connection != null)
                    connection.disconnect();
            } catch (Exception e) {
                // Any exception from URL parsing through JSON reading lands here.
                status = 2;
                if (connection != null)
                    connection.disconnect();
            } finally {
                // Runs on every path; writer is still null if the failure came before the output
                // stream was opened.
                if (writer != null)
                    try {writer.close();} catch (Exception ignored) {};
            }
            // The returned string is fixed; the outcome travels through status instead.
            return "ok";
        }

        /**
         * Runs on the main thread. Only one status block can run, since status does not change
         * here, and each branch dismisses the progress dialog. Only status 0 touches the layout.
         */
        protected void showResult(String answer) {
            if (status == 0){
                try{

                    titleView = findViewById(R.id.textView_Title);
                    titleView.setText("COPYING APPLICATION STATUS");

                    inwardView = findViewById(R.id.Inward);
                    // getString throws on a missing key. That sends control to the catch block
                    // below, which behaves like status 2.
                    inwardView.setText("Inward Details : "+firstRecord.getString("InwardDet")+"/"+extras.getString("Appl_Type"));

                    inwardDateView = findViewById(R.id.Inward_Date);
                    inwardDateView.setText("Applied On : "+firstRecord.getString("ApplDate"));

                    appliedByView = findViewById(R.id.AppBy);
                    appliedByView.setText("Applied By : "+firstRecord.getString("appby"));

                    caseView = findViewById(R.id.Case_Det);
                    caseView.setText("Case Details : "+firstRecord.getString("CaseDet"));

                    petitionerView = findViewById(R.id.Pet);
                    petitionerView.setText("Petitioner : "+firstRecord.getString("pet"));

                    respondentView = findViewById(R.id.Res);
                    respondentView.setText("Respondent : "+firstRecord.getString("res"));

                    statusView = findViewById(R.id.Stat);
                    statusView.setText("Application Status : "+firstRecord.getString("status"));

                    detailsContainer = findViewById(R.id.activity_copying_result);

                    // Each optional row is added only when its value is non-empty, in this order:
                    // preparation, disposal, reject, withdraw, defects.
                    if (!firstRecord.getString("PreparDate").equals("")){
                        prepDateView = new TextView(Copying_Result.this);
                        styleTextView(prepDateView);
                        prepDateView.setText("Preparation Date : "+firstRecord.getString("PreparDate"));
                        detailsContainer.addView(prepDateView);
                    }

                    if (!firstRecord.getString("Disposeddate").equals("")){
                        disposalDateView = new TextView(Copying_Result.this);
                        styleTextView(disposalDateView);
                        disposalDateView.setText("Disposal Date : "+firstRecord.getString("Disposeddate"));
                        detailsContainer.addView(disposalDateView);
                    }

                    if (!firstRecord.getString("RejectDate").equals("")){
                        rejectDateView = new TextView(Copying_Result.this);
                        styleTextView(rejectDateView);
                        rejectDateView.setText("Reject Date : "+firstRecord.getString("RejectDate"));
                        detailsContainer.addView(rejectDateView);
                    }

                    if (!firstRecord.getString("WithDrawDate").equals("")){
                        withdrawDateView = new TextView(Copying_Result.this);
                        styleTextView(withdrawDateView);
                        withdrawDateView.setText("Withdraw Date : "+firstRecord.getString("WithDrawDate"));
                        detailsContainer.addView(withdrawDateView);
                    }

                    if (!firstRecord.getString("DefectList").equals("")){
                        defectsView = new TextView(Copying_Result.this);
                        styleTextView(defectsView);
                        // Each '~,' becomes a line break, and one trailing '~' is dropped. So
                        // 'A~,B~' becomes 'A\nB~' and then shows as A and B on two lines. The
                        // builder is never empty here, because the replacement keeps at least one
                        // character.
                        StringBuilder builder = new StringBuilder(firstRecord.getString("DefectList").replace("~,","\n"));
                        if(builder.charAt(builder.length()-1)=='~')
                            builder.setLength(builder.length()-1);
                        defectsView.setText("Defects :\n "+builder);
                        detailsContainer.addView(defectsView);
                    }
                    progress.dismiss();


                }catch (Exception e){ //This is to handle error
                    // A missing or malformed field gets the same toast and the same return to
                    // Copying as a failed request.
                    Toast.makeText(getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                    finish();
                    // The same Estt is forwarded so the next Copying screen receives it.
                    Intent intent = new Intent(Copying_Result.this, Copying.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Estt", estt);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            if(status==1) {
                Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_SHORT).show();
                progress.dismiss();
                finish();
                Intent intent = new Intent(Copying_Result.this, Copying.class);
                Bundle bundle = new Bundle();
                bundle.putString("Estt", estt);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            if(status==2) {
                Toast.makeText(getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progress.dismiss();
                finish();
                Intent intent = new Intent(Copying_Result.this, Copying.class);
                Bundle bundle = new Bundle();
                bundle.putString("Estt", estt);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because execute() was given a String[].
            return fetchStatus((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object answer) {
            showResult((String) answer);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created before doInBackground starts, so progress is set by the time
            // showResult dismisses it.
            progress = ProgressDialog.show(Copying_Result.this, "", " Loading...");
        }

    }
}
