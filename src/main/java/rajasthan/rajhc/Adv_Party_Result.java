/*
 * Runs the name search built by Adv_Party_Activity and lists the matching cases. onCreate reads
 * the search Bundle and starts PartySearchTask. In the background the task posts a JSON request to
 * a URL supplied by a native method and parses the JSON reply. On the UI thread it turns each
 * record into a tappable, bordered TextView. Fields filled in doInBackground, such as the record
 * array, its count and a status code, are read afterwards in onPostExecute. Tapping a row opens
 * the case or filing detail screen. Every failure path returns the user to a new search form.
 */
package rajasthan.rajhc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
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

public class Adv_Party_Result extends DrawerActivity
{

    private DrawerLayout d3;
    private TextView titleView;
    private LinearLayout resultLayout;
    private MainMenuHandler searchOptions;
    private ExpandableListView resultList;
    private Bundle searchArgs;
    private TextView[] resultViews;
    /**
     * The connection and both streams are fields so that the catch and finally blocks in the
     * background task can reach them.
     */
    private HttpURLConnection connection;
    private DataOutputStream requestWriter;
    private BufferedReader responseReader;
    private String serverMessage;
    private String establishment = new String("");



    //Web String  - Start
    public native String AdvParty();

    /**
     * Both strings come from the native library. AdvParty supplies the URL the search is posted
     * to, and TokSe the value sent as the request's TokSe field.
     */
    public native String TokSe();
    //WebService String  - End

    static {
        // Runs when the class is initialised, so the library is loaded before either native method
        // is first called.
        System.loadLibrary("native-lib");
    }

    /**
     * Padding is given in dp and converted with the screen density. At density 2.0, 6 dp becomes
     * 12 px on the left and 5 dp becomes 10 px above and below.
     */
    private void styleResultView(TextView inputView)
    {
        inputView.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputView.setTextSize(15);
        inputView.setPadding(Math.round(6 * getResources().getDisplayMetrics().density), Math.round(5 * getResources().getDisplayMetrics().density), 0, Math.round(5 * getResources().getDisplayMetrics().density));
        inputView.setBackgroundResource(R.drawable.border);
    }

    //Convert Date From dd/mm/yyyy to yyyymmdd
    String toServerDate(String inputValue) {

        // Splits on "/" and joins the parts in reverse order, year + month + day, giving yyyyMMdd
        // from dd/MM/yyyy. Text with fewer than two slashes throws, and the background task's
        // catch turns that into status 2.
        String userDate = new String("");

        String[] dateArray = inputValue.split("/");

        userDate = dateArray[2] + dateArray[1] + dateArray[0];

        return userDate;

    }

    /**
     * Back opens a new search form in a cleared task rather than resuming the one that was
     * finished before this screen opened.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        Intent mn=new Intent(this,Adv_Party_Activity.class);
        mn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_party_result);

        //Drawer Start

        d3 = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout=d3;
        pageTitle = getTitle().toString();

        resultList = (ExpandableListView) findViewById(R.id.lvExp);
        searchOptions=new MainMenuHandler(resultList,this);
        searchOptions.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Drawer End

        titleView = (TextView) findViewById(R.id.textView_Title);

        establishment = searchOptions.getBench();

        // Holds B_Adv_Name, B_Adv_Type, B_Adv_From_Date and B_Adv_To_Date as written by the search
        // form.
        searchArgs = getIntent().getExtras();

        // The search starts as soon as the screen is created. If the activity is recreated,
        // onCreate runs again and so does the search.
        new PartySearchTask().execute();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setVisible(true);
    }

    /**
     * resultStatus records the outcome for onPostExecute: 0 means records were received, 1 means
     * the server returned a Status other than 1, and 2 means an exception occurred. The parallel
     * String arrays are filled per row in onPostExecute and read later by the row click handlers.
     */
    private class PartySearchTask extends AsyncTask<String, Integer, String>
    {
        ProgressDialog progressDialog;
        int resultStatus=0, recordCount=0, rowIndex=0;
        JSONArray caseDates;
        String[] caseTypes, caseNos, caseYears,urgentOrders,petitioners,respondents,petitionerAdvocates,respondentAdvocates;


        @Override
        protected void onPreExecute()
        {
            // Shown before the request. Each outcome branch in onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(Adv_Party_Result.this, "", " Loading...");
        }
        @Override
        protected String doInBackground(String... parms)
        {
            JSONObject mBuild;
            String advType,responseString,serverTok,requestType = new String("");

            try
            {
                serverTok = new StringBuilder(TokSe()).toString();
                StringBuilder totalString = new StringBuilder(AdvParty());

                URL url = new URL(totalString.toString());

                connection = (HttpURLConnection) url.openConnection();
                // 20 × 60 × 1000 = 1,200,000 ms, so both the connect and read timeouts are twenty
                // minutes.
                connection.setConnectTimeout(20 * 60 * 1000);
                connection.setReadTimeout(20 * 60 * 1000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.connect();


                mBuild = new JSONObject();

                advType = searchArgs.getString("B_Adv_Type");

                // Maps the spinner label to a one-letter code. Any other label leaves requestType
                // empty. A null type makes the switch throw, which the catch turns into status 2.
                switch (advType)
                {
                    case "BOTH":
                        requestType = "A";
                        break;
                    case "PETITIONER":
                        requestType = "P";
                        break;
                    case "RESPONDENT":
                        requestType = "R";
                        break;
                }

                // F marks a filing search and C a case search. SearchFor is A for advocate and P
                // for party. SearchDir is always "A". Both dates are sent as yyyyMMdd.
                mBuild.put("Id", (searchOptions.getDetailType().equals("Det_File")) ? "F" : "C");
                mBuild.put("Estt", establishment.trim());
                mBuild.put("TokSe", serverTok);
                mBuild.put("Nm", searchArgs.getString("B_Adv_Name"));
                mBuild.put("Type", requestType);
                mBuild.put("Fdt", toServerDate(searchArgs.getString("B_Adv_From_Date")));
                mBuild.put("Tdt", toServerDate(searchArgs.getString("B_Adv_To_Date")));
                mBuild.put("SearchFor", (searchOptions.getOptionType().equals("Opt_Adv")) ? "A" : "P");
                mBuild.put("SearchDir", "A");


                requestWriter = new DataOutputStream(connection.getOutputStream());
                // Sent as UTF-8, so names in any script reach the server unchanged.
                requestWriter.write(mBuild.toString().getBytes("UTF-8"));
                requestWriter.flush();

                responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder serverBuilder = new StringBuilder();

                // readLine strips line breaks, so the lines are joined directly. That is harmless
                // for JSON, where line breaks are only whitespace between tokens.
                while ((responseString = responseReader.readLine()) != null)
                {
                    serverBuilder.append(responseString);
                }
                JSONObject serverObject = new JSONObject(serverBuilder.toString());

                int workStatus = serverObject.getInt("Status");

                serverMessage = serverObject.getString("message");

                // Only Status 1 yields records. Any other status keeps the server's message for
                // onPostExecute to show as a toast.
                if (workStatus == 1)
                {
                    caseDates = serverObject.getJSONArray("result");
                    recordCount = (caseDates.length());
                }
                else
                {
                    resultStatus = 1;
                }

                // Closing and disconnecting here covers only the success path. The catch
                // disconnects on failure, and finally closes the writer in both cases.
                if (responseReader != null)
                {
                    responseReader.close();
                }
                if(connection!=null)
                {
                    connection.disconnect();
                }
            }
            catch (Exception e)
            {
                resultStatus=2;
                if(connection!=null)
                {
                    connection.disconnect();
                }
            }
            finally
            {
                if (requestWriter != null)
                {
                    try
                    {
                        requestWriter.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
            // onPostExecute ignores this value; the outcome reaches it through resultStatus and
            // the other fields.
            return "ok";
        }
        protected void onPostExecute(String result) {

            if(resultStatus==0)
            {
                Intent singleCase;

                // Up to 1000 records are listed. Exactly 1000 also shows a warning that more may
                // exist, while 1001 or more sends the user back to narrow the search.
                if (recordCount<=1000) {

                    try
                    {

                        titleView = (TextView) findViewById(R.id.textView_Title);
                        titleView.setText("Total No. of Records :" + Integer.toString((recordCount)));
                        resultLayout = (LinearLayout) findViewById(R.id.X_Adv_Party_Result);
                        resultViews = new TextView[recordCount];
                        caseTypes = new String[recordCount];
                        caseNos = new String[recordCount];
                        caseYears = new String[recordCount];
                        petitioners=new String[recordCount];
                        respondents=new String[recordCount];
                        petitionerAdvocates=new String[recordCount];
                        respondentAdvocates=new String[recordCount];
                        urgentOrders=new String[recordCount];

                        // Each pass copies eight fields of one record into the parallel arrays at
                        // rowIndex. A missing key throws JSONException and lands in the catch
                        // below.
                        for (rowIndex = 0; rowIndex < recordCount; rowIndex++) {


                            caseTypes[rowIndex] = new String(caseDates.getJSONObject(rowIndex).getString("caseType"));
                            caseNos[rowIndex] = new String(caseDates.getJSONObject(rowIndex).getString("caseNo"));
                            caseYears[rowIndex] = new String(caseDates.getJSONObject(rowIndex).getString("caseYear"));
                            petitioners[rowIndex]=new String(caseDates.getJSONObject(rowIndex).getString("pet"));
                            respondents[rowIndex]=new String(caseDates.getJSONObject(rowIndex).getString("res"));
                            petitionerAdvocates[rowIndex]=new String(caseDates.getJSONObject(rowIndex).getString("petAdv"));
                            respondentAdvocates[rowIndex]=new String(caseDates.getJSONObject(rowIndex).getString("resAdv"));
                            urgentOrders[rowIndex]=new String(caseDates.getJSONObject(rowIndex).getString("urgord"));
                            resultViews[rowIndex] = new TextView(Adv_Party_Result.this);
                            styleResultView(resultViews[rowIndex]);
                            String prefix=new String("");
                            prefix=(searchOptions.getDetailType().equals("Det_File"))? "Inward No :" : "Case No :";
                            resultViews[rowIndex].setText(prefix+caseTypes[rowIndex] + "/" + caseNos[rowIndex] + "/" + caseYears[rowIndex] +"\n"+"Petitioner :"+petitioners[rowIndex]+"\n"+"Respondent :"+respondents[rowIndex]+"\n"+"Advocate(P) :"+petitionerAdvocates[rowIndex]+"\n"+"Advocate(R) :"+respondentAdvocates[rowIndex]);
                            // The tag stores this row's index, so the click handler can look up
                            // the row in the arrays. rowIndex is a field that equals recordCount
                            // once the loop ends, so the handler cannot read it.
                            resultViews[rowIndex].setTag(rowIndex);

                            resultViews[rowIndex].setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    TextView tappedView = (TextView) v;
                                    Intent singleCase;
                                    // Det_Case opens Case_Result. Any other detail type, including
                                    // Det_File, opens Filing_Result.
                                    if (searchOptions.getDetailType().equals("Det_Case"))
                                    {

                                        singleCase = new Intent(Adv_Party_Result.this, Case_Result.class);
                                    } else
                                    {

                                        singleCase = new Intent(Adv_Party_Result.this, Filing_Result.class);
                                    }
                                    Bundle singleBundle = new Bundle();

                                    singleBundle.putString("Estt", establishment);
                                    // The detail screen receives the bench, the case type, number
                                    // and year, and the urgord value of the tapped row, all
                                    // trimmed except the bench.
                                    singleBundle.putString("urgord",urgentOrders[((int)tappedView.getTag())].trim());
                                    singleBundle.putString("No", caseNos[((int)tappedView.getTag())].trim());
                                    singleBundle.putString("Type", caseTypes[((int)tappedView.getTag())].trim());
                                    singleBundle.putString("Year", caseYears[((int)tappedView.getTag())].trim());
                                    singleCase.putExtras(singleBundle);
                                    startActivityForResult(singleCase, 0);
                                }
                            });
                            resultLayout.addView(resultViews[rowIndex]);
                        }

                        progressDialog.dismiss();
                        if(recordCount==1000)
                        {
                            Toast.makeText(getApplicationContext(), "No. of Records more than 1000, showing TOP 1000", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure while building rows abandons the partly built list and goes
                        // back to a new search form.
                        Toast.makeText(getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        finish();
                        singleCase = new Intent(Adv_Party_Result.this, Adv_Party_Activity.class);
                        startActivity(singleCase);
                    }

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Total No. of Records exceeds 1000, Please refine your search", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    finish();
                    singleCase = new Intent(Adv_Party_Result.this, Adv_Party_Activity.class);
                    startActivity(singleCase);
                }
            }

            // The server's own message is shown as given before returning to the search form.
            if(resultStatus==1)
            {
                Toast.makeText(getApplicationContext(), serverMessage, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                finish();
                Intent singleCase = new Intent(Adv_Party_Result.this, Adv_Party_Activity.class);
                startActivity(singleCase);
            }

            // Network, parsing and request-building failures all end here with one generic message
            // and a new search form.
            if(resultStatus==2)
            {
                Toast.makeText(getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                finish();
                Intent singleCase = new Intent(Adv_Party_Result.this, Adv_Party_Activity.class);
                startActivity(singleCase);
            }



        }
    }
}
