/*
 * Shows the filing details of one case. onCreate builds the navigation drawer, keeps the launching
 * intent's extras and starts FilingDetailsTask. The task posts a JSON body to the address returned
 * by the native Filing() method on a background thread and records an outcome code in its status
 * field. onPostExecute then either fills the labelled text views or shows a toast and leaves the
 * screen. Leaving, whether by the back key or after a failure, picks its target by the menu
 * handler's option type: advocate and party searches go to Adv_Party_Result, and all other
 * searches go to File_Case_Activity.
 */
package rajasthan.rajhc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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

/**
 * Assigns the inherited drawerLayout and pageTitle fields before it calls setupDrawer.
 */
public class Filing_Result extends DrawerActivity {

    private MainMenuHandler navMenu ;
    private ExpandableListView expandableList ;
    /**
     * Bench code taken from the "Estt" extra; it is trimmed when it is put into the request body.
     */
    private String estt  = new String("");
    /**
     * The connection and both streams are fields, so the try, catch and finally blocks in
     * doInBackground can all reach them. Only the background thread touches them.
     */
    private HttpURLConnection conn;
    private BufferedReader reader;
    private DataOutputStream wr;
    /**
     * Read in onCreate and read again on the worker thread for the "urgord", "No", "Year" and
     * "Type" request values.
     */
    private Bundle extras ;
    /**
     * These views are looked up and filled only when the task ends with status 0.
     */
    private TextView titleView ;
    private TextView inwardView ;
    private TextView filedOnView ;
    private TextView caseDetailsView ;
    private TextView petitionerView ;
    private TextView respondentView ;
    private TextView registeredOnView ;
    private TextView advocateView ;
    private TextView statusView ;
    private TextView defectsView ;
    /**
     * Parent layout that receives the defects view, which is built at run time.
     */
    private LinearLayout container ;

    /**
     * finish() comes before startActivity, so this screen leaves the back stack. For advocate or
     * party searches, the clear-top and single-top flags reuse an existing Adv_Party_Result and
     * drop the screens above it instead of stacking a new copy. Other searches start a new
     * File_Case_Activity.
     */
    @Override
    public void onBackPressed()
    {
        Intent go_Back;
        if (navMenu.getOptionType().equals("Opt_Adv") || navMenu.getOptionType().equals("Opt_Party"))
        {
            finish();
            go_Back = new Intent(Filing_Result.this, Adv_Party_Result.class);
            go_Back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        else
        {
            finish();
            go_Back = new Intent(Filing_Result.this, File_Case_Activity.class);
        }
        startActivity(go_Back);
    }

    /**
     * The order of steps matters. The layout must be set before any findViewById, the menu must be
     * built before setupDrawer, and extras must be stored before the task starts, because
     * doInBackground reads them. getExtras() returns null for an intent with no extras, and the
     * getString call that follows would then throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.filing_result);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pageTitle = getTitle().toString();
        expandableList = (ExpandableListView) findViewById(R.id.lvExp);
        navMenu = new MainMenuHandler(expandableList, Filing_Result.this);
        navMenu.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        extras=getIntent().getExtras();
        estt = extras.getString("Estt");

        // The network work runs off the main thread, and its outcome comes back through
        // onPostExecute on the UI thread.
        new FilingDetailsTask().execute();

    }

    /**
     * The generic parameters carry nothing. execute() is called with no arguments, and the
     * returned string is not read. The real outcome travels in status, which is written on the
     * worker thread and read in onPostExecute.
     */
    private class FilingDetailsTask extends AsyncTask<String,String,String>
    {
        /**
         * Every branch of onPostExecute dismisses this dialog.
         */
        ProgressDialog progressDialog;
        /**
         * Holds the first element of the reply's "result" array. It is set only when the reply's
         * Status is 1.
         */
        JSONObject jsonObject ;
        JSONArray jsonarray ;
        // 0 = loaded, 1 = no records, 2 = request failed
        int status=0;

        @Override
        protected void onPreExecute()
        {
            progressDialog = ProgressDialog.show(Filing_Result.this, "", " Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            try
            {
                // Both the endpoint address and the token come from native-lib. The token's text
                // is sent as the "TokSe" field.
                StringBuilder up = new StringBuilder(Filing());
                StringBuilder up2 = new StringBuilder(TokSe());
                URL url = new URL(up.toString());
                conn = (HttpURLConnection) url.openConnection();
                // Only the connect step is limited, to 5000 ms.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                conn.connect();

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("urgord", extras.getString("urgord"));
                jsonParam.put("Estt", estt.trim());
                jsonParam.put("TokSe", up2.toString());
                jsonParam.put("No",extras.getString("No"));
                jsonParam.put("Year",extras.getString("Year"));
                jsonParam.put("Type",extras.getString("Type"));
                // "Id" is "C" only when the detail type is "Det_File" and the option type is
                // "Opt_Case". Any other pair, for example "Det_File" with "Opt_Adv", sends "F".
                jsonParam.put("Id"  ,(navMenu.getDetailType().equals("Det_File") && navMenu.getOptionType().equals("Opt_Case")) ? "C" : "F");
                wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                wr.flush();

                // Reading the input stream completes the request and waits for the reply. An HTTP
                // error code of 400 or above makes getInputStream throw, which ends in status 2.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb1 = new StringBuilder();
                String line1;
                // The lines are joined without separators, which JSON parsing does not need.
                while ((line1 = reader.readLine()) != null)
                {
                    sb1.append(line1);
                }

                // A Status value other than 1 means "no records". Malformed JSON or a missing
                // Status key throws instead and sets status 2.
                JSONObject   jo = new JSONObject(sb1.toString());
                if(jo.getInt("Status")==1)
                {
                    jsonarray = jo.getJSONArray("result");
                    // Only the first record is used. An empty array makes getJSONObject(0) throw,
                    // which sets status 2.
                    jsonObject = jsonarray.getJSONObject(0);
                }
                else
                {
                    status = 1;
                }
                if (reader != null)
                {
                    reader.close();
                }
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
            catch (Exception e)
            {
                // Every exception, whether from the network or from JSON parsing, maps to status
                // 2.
                status=2;
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
            finally
            {
                // The output stream is closed on every path, and an error from close is ignored.
                if (wr != null)
                {
                    try
                    {
                        wr.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            return "ok";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // status holds exactly one value when this runs, so at most one of the three checks
            // below takes effect.
            if(status==0)
            {
                try
                {
                    // The lookups run here because views may only be touched on the UI thread.
                    titleView = (TextView) findViewById(R.id.textView_Title);
                    titleView.setText("FILING DETAILS");

                    inwardView = (TextView) findViewById(R.id.Inward);
                    inwardView.setText("Inward Details : " + jsonObject.getString("InwardDet"));

                    filedOnView = (TextView) findViewById(R.id.Inward_Date);
                    filedOnView.setText("Filed On : " + jsonObject.getString("FilDate"));

                    advocateView = (TextView) findViewById(R.id.AppBy);
                    advocateView.setText("Advocate(P) : " + jsonObject.getString("petadv"));

                    caseDetailsView  = (TextView) findViewById(R.id.Case_Det);
                    caseDetailsView.setText("Case Details : " + jsonObject.getString("CaseDet"));

                    petitionerView = (TextView) findViewById(R.id.Pet);
                    petitionerView.setText("Petitioner : " + jsonObject.getString("pet"));

                    respondentView  = (TextView) findViewById(R.id.Res);
                    respondentView.setText("Respondent : " + jsonObject.getString("res"));

                    registeredOnView = (TextView) findViewById(R.id.Reg_Date);
                    registeredOnView.setText("Registered On : " + jsonObject.getString("RegDate"));

                    statusView  = (TextView) findViewById(R.id.Stat);
                    statusView.setText("Filing Status : " + jsonObject.getString("status"));

                    container = (LinearLayout) findViewById(R.id.activity_filing_result);

                    // A missing "DefectList" key throws into the catch below. An empty string adds
                    // no defects view.
                    if(!jsonObject.getString("DefectList").equals(""))
                    {
                        defectsView = new TextView(Filing_Result.this);
                        styleTextView(defectsView);
                        // defects are separated by "~," and the list may end with a single '~'
                        StringBuilder defectList = new StringBuilder(jsonObject.getString("DefectList").replace("~,","\n"));
                        if(defectList.charAt(defectList.length() - 1)=='~')
                            defectList.setLength(defectList.length() - 1);
                        // The space after the line break indents only the first defect.
                        defectsView.setText("Defects :\n " + defectList);
                        // Added as the last child of the container, below the fixed views.
                        container.addView(defectsView);
                    }
                    progressDialog.dismiss();
                }
                catch (Exception e)
                {
                    // Reached when a reply field or a view is missing. It leaves the screen in the
                    // same way as onBackPressed.
                    Toast.makeText(getApplicationContext(),"Error Occured : Please Try Again",Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    Intent go_Back;
                    if (navMenu.getOptionType().equals("Opt_Adv") || navMenu.getOptionType().equals("Opt_Party"))
                    {
                        finish();
                        go_Back = new Intent(Filing_Result.this, Adv_Party_Result.class);
                        go_Back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    else
                    {
                        finish();
                        go_Back = new Intent(Filing_Result.this, File_Case_Activity.class);
                    }
                    startActivity(go_Back);
                }
            }
            // The server answered, but its Status was not 1.
            if (status == 1)
            {
                Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                Intent go_Back;
                if (navMenu.getOptionType().equals("Opt_Adv") || navMenu.getOptionType().equals("Opt_Party"))
                {
                    finish();
                    go_Back = new Intent(Filing_Result.this, Adv_Party_Result.class);
                    go_Back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                else
                {
                    finish();
                    go_Back = new Intent(Filing_Result.this, File_Case_Activity.class);
                }
                startActivity(go_Back);
            }
            // The request or the parsing threw in doInBackground.
            if (status == 2)
            {
                Toast.makeText(getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                Intent go_Back;
                if (navMenu.getOptionType().equals("Opt_Adv") || navMenu.getOptionType().equals("Opt_Party"))
                {
                    finish();
                    go_Back = new Intent(Filing_Result.this, Adv_Party_Result.class);
                    go_Back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                else
                {
                    finish();
                    go_Back = new Intent(Filing_Result.this, File_Case_Activity.class);
                }
                startActivity(go_Back);
            }
        }
    }

    /**
     * Converts dp padding to pixels using the screen density. At a density of 2.0, the left
     * padding of 6 becomes 12 px, the top and bottom padding of 5 become 10 px, and the right
     * padding is 0. setTextSize(float) reads 15 as sp.
     */
    private void styleTextView(TextView textView)
    {
        textView.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(15);
        textView.setPadding(Math.round(6*getResources().getDisplayMetrics().density),Math.round(5*getResources().getDisplayMetrics().density),0,Math.round(5*getResources().getDisplayMetrics().density));
    }
    static {
        // Loads native-lib when the class is initialised, before Filing() or TokSe() can be
        // called. If the library is absent, loading fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
    /**
     * Implemented in native-lib. Its result is used as the request URL.
     */
    public native String Filing();
    /**
     * Implemented in native-lib. Its result is sent as the "TokSe" field.
     */
    public native String TokSe();
}
