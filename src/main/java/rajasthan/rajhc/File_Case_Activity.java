/*
 * Builds a case-lookup form for the bench reported by MainMenuHandler, then hands the chosen
 * values to a result screen. Picking a main type in the spinner starts CaseTypeTask, which posts a
 * JSON request to the server and fills two index-aligned arrays: case-type codes in caseTypeArray
 * and display texts in caseArray. The case-type box opens a filterable dialog over those texts,
 * and the year box opens a picker. The copy button checks the inputs, maps the chosen text back to
 * its code and starts Case_Result or Filing_Result. The request fields urgOrd, typeflag and
 * mattertype are set in onPreExecute, and urgOrd is passed on to the result screen as well.
 */
package rajasthan.rajhc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class File_Case_Activity extends DrawerActivity {

    private HttpURLConnection connection;
    private BufferedReader reader;
    private DataOutputStream outputStream;

    private ExpandableListView elv;
    private ListView caseList;

    private Dialog dialog;

    private ProgressDialog progressDialog;

    private String estt="";

    private EditText caseTypeFilter,numberInput;

    private TextView caseTypebox,yearBox,titleBox;
    private Button reset_button,copy_button;
    /**
     * Holds the position clicked in the case-type dialog. The copy button does not read it; it
     * looks the code up by text instead.
     */
    private int cas=0;
    private AlertDialog.Builder alertDialogBuilder;
    private NumberPicker np;

    private ArrayAdapter<String> caseTypeAdapter,mainTypeAdapter;

    /**
     * mainTypeArray feeds the spinner, and its entry 0 is the placeholder that the listeners and
     * the copy button treat as "nothing chosen". Entries 1 to 3 match the cases in
     * CaseTypeTask.onPreExecute.
     */
    private String[] caseTypeArray,caseDescArray,mainTypeArray={"SELECT MAIN TYPE","CRIMINAL","CIVIL","WRIT"},caseDescriptionArray;
    private ArrayList<String> caseArray;

    /**
     * Request flags chosen in CaseTypeTask.onPreExecute from the main-type position. They stay
     * empty until the first fetch starts.
     */
    private String urgOrd=new String(),typeflag=new String(),mattertype =new String();

    private Spinner mainTypeSelector;

    /**
     * Both come from the library loaded in the static block. getCaseType's result is used as the
     * request URL, and TokSe's result is sent as the "TokSe" field of the request body.
     */
    public native String getCaseType();
    public native String TokSe();

    private MainMenuHandler expandablehandler;

    /**
     * Shows a dialog whose wheel runs from 1940 up to the current year and starts at the current
     * year. Wrapping is off, so scrolling stops at either end. The wheel's value is copied to
     * yearBox only when button2 is pressed; button1 closes the dialog without changing the year.
     */
    public void  showYearPicker() {
        final Dialog d = new Dialog(this);
        d.setTitle("Year Picker");
        d.setContentView(R.layout.yeardialog);
        Button b1 = (Button) d.findViewById(R.id.button2);
        Button b2 = (Button) d.findViewById(R.id.button1);
        np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        np.setMaxValue(year);
        np.setMinValue(1940);
        np.setWrapSelectorWheel(false);
        np.setValue(year);
        // Blocks focus on the picker's inner text field, so the year is chosen by scrolling rather
        // than typed in.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        b1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                yearBox.setText(String.valueOf(np.getValue()));
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                d.dismiss();
            }
        });
        d.show();

    }

    @Override
    public void onBackPressed()
    {
        finish();
        Intent intent = new Intent(File_Case_Activity.this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private final Calendar cldr = Calendar.getInstance();
    /**
     * Read once when the activity is constructed. The default year, the reset value and the
     * picker's upper limit all use it.
     */
    private int year = cldr.get(Calendar.YEAR);

    static {
        // Runs when the class is loaded, so the native methods are linked before any CaseTypeTask
        // calls them.
        System.loadLibrary("native-lib");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_case_activity);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        pageTitle=getTitle().toString();

        elv = (ExpandableListView) findViewById(R.id.lvExp);

        expandablehandler = new MainMenuHandler(elv,this);
        // The bench code must be read before the title logic below, which labels "JU" as Jodhpur
        // and any other value as Jaipur.
        estt =  expandablehandler.getBench();
        expandablehandler.buildMenu();

        setupDrawer();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        numberInput = (EditText) findViewById(R.id.Inward_No);

        titleBox = (TextView) findViewById(R.id.textView_Title);

        // Four title and hint pairs per bench. Detail type "Det_File" picks the filing/defect
        // wording and any other value picks case status. Option "Opt_File" asks for a filing/diary
        // number and any other value asks for a registration number.
        if(estt.equals("JU")){
            if(expandablehandler.getDetailType().equals("Det_File")) {
                if (expandablehandler.getOptionType().equals("Opt_File"))
                {
                    titleBox.setText("FILING/ DEFECT STATUS \n ENQUIRY BY FILING No. \n JODHPUR");
                    numberInput.setHint("Filing/ Diary No.");}
                else{
                    titleBox.setText("FILING/ DEFECT STATUS \n ENQUIRY BY CASE No. \n JODHPUR");
                    numberInput.setHint("Reg. No.");}
            }
            else{
                if(expandablehandler.getOptionType().equals("Opt_File"))
                {
                    titleBox.setText("CASE STATUS \n ENQUIRY BY FILING No. \n JODHPUR");
                    numberInput.setHint("Filing/ Diary No.");}
                else{
                    titleBox.setText("CASE STATUS \n ENQUIRY BY CASE No. \n JODHPUR");
                    numberInput.setHint("Reg. No.");}
            }
        }
        else {
            if(expandablehandler.getDetailType().equals("Det_File")) {
                if(expandablehandler.getOptionType().equals("Opt_File"))
                {
                    titleBox.setText("FILING/ DEFECT STATUS \n ENQUIRY BY FILING No. \n JAIPUR");
                    numberInput.setHint("Filing/ Diary No.");}
                else
                {  titleBox.setText("FILING/ DEFECT STATUS \n ENQUIRY BY CASE No. \n JAIPUR");
                    numberInput.setHint("Reg. No.");
                }
            }
            else
            {
                if(expandablehandler.getOptionType().equals("Opt_File"))
                {
                    titleBox.setText("CASE STATUS \n ENQUIRY BY FILING No. \n JAIPUR");
                    numberInput.setHint("Filing/ Diary No."); }
                else
                {     titleBox.setText("CASE STATUS \n ENQUIRY BY CASE No. \n JAIPUR");
                    numberInput.setHint("Reg. No.");
                }
            }}


        // One builder is shared by every validation alert. Each caller sets the message and then
        // calls create(), so each alert shows the latest message.
        alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        reset_button = (Button) findViewById(R.id.button_reset);

        // The listener uses mainTypeSelector, caseTypebox and yearBox, which are assigned further
        // down. This works only because clicks arrive after onCreate has finished.
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving back to the placeholder also lets the spinner listener run its clearing
                // branch when the selection actually changes.
                mainTypeSelector.setSelection(0);
                caseTypebox.setText("");

                // The adapter stays null until the first successful fetch, so the list is cleared
                // only if it exists.
                if(caseTypeAdapter!=null)
                {caseTypeAdapter.clear();
                    caseTypeAdapter.notifyDataSetChanged();
                }
                numberInput.setText("");

                yearBox.setText(""+year);
            }
        });


        yearBox = (TextView) findViewById(R.id.Date_Picker);

        yearBox.setText(""+year);

        yearBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker();
            }
        });


        mainTypeSelector = (Spinner) findViewById(R.id.app_type);

        mainTypeAdapter=new ArrayAdapter<String>(this,R.layout.spinner_item,mainTypeArray);

        mainTypeSelector.setAdapter(mainTypeAdapter);

        mainTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);


        caseTypebox = (TextView) findViewById(R.id.X_Case_Activity_Case_Type);

        // The dialog is built anew on each click and shows the current caseTypeAdapter, so it
        // reflects the latest fetch. It requires a main type, and picking an item writes the
        // visible text into caseTypebox.
        caseTypebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainTypeSelector.getSelectedItemPosition()!=0) {
                    dialog = new Dialog(File_Case_Activity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(DialogInterface dialog) {


                            // Clears any text filter left from typing, so the next dialog shows
                            // the full list again.
                            caseTypeAdapter.getFilter().filter("");


                        }
                    });
                    dialog.setContentView(R.layout.dialog_case);

                    caseTypeFilter = (EditText) dialog.findViewById(R.id.dialog_case_type);

                    caseList = (ListView) dialog.findViewById(R.id.x_case_list);
                    caseList.setAdapter(caseTypeAdapter);

                    dialog.show();

                    caseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            cas = position;
                            caseTypebox.setText(caseTypeAdapter.getItem(position));
                            dialog.dismiss();
                            caseTypeAdapter.getFilter().filter("");
                        }
                    });


                    // Each keystroke narrows the shared adapter to the matching descriptions. The
                    // filter is reset on item pick and on dismiss.
                    caseTypeFilter.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // When user changed the Text
                            caseTypeAdapter.getFilter().filter(s);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                        }
                    });

                }
                else
                {
                    alertDialogBuilder.setMessage("Please Select Main Type");
                    alertDialogBuilder.create().show();
                }

            }
        });

        mainTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Decides by the item text rather than the position. Any real main type starts a
                // new fetch; the placeholder empties the case-type list and the chosen case type.
                String s=mainTypeSelector.getSelectedItem().toString().trim();
                if(!s.equals("SELECT MAIN TYPE"))
                {
                    try {
                        new CaseTypeTask().execute();
                    }
                    catch (Exception e)
                    {

                    }
                }
                else {
                    if(caseTypeAdapter!=null)
                    {caseTypeAdapter.clear();
                        caseTypebox.setText("");
                        caseTypeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        copy_button = (Button) findViewById(R.id.button_Copy);

        // Checks run in order: main type, then case type, then number, and only the first failing
        // check shows an alert. The number must parse as a positive integer, so "0" or "-5" is
        // rejected, while "007" passes and is sent as typed, trimmed.
        copy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainTypeSelector.getSelectedItemPosition()==0)
                {
                    alertDialogBuilder.setMessage("Please Select Main Type");
                    alertDialogBuilder.create().show();
                }
                else if(caseTypebox.getText().toString().equals(""))
                {
                    alertDialogBuilder.setMessage("Please Select Case Type");
                    alertDialogBuilder.create().show();
                }
                else if(numberInput.getText().toString().trim().equals("")||new BigInteger(numberInput.getText().toString().trim()).signum()<=0)
                {
                    if(expandablehandler.getOptionType().equals("Opt_File")){alertDialogBuilder.setMessage("Please Enter a valid Inward Number");}
                    else{alertDialogBuilder.setMessage("Please Enter a valid Registration Number");}
                    alertDialogBuilder.create().show();
                }
                else
                {

                    // With no network, the form stays open; otherwise this activity ends before
                    // the result screen starts.
                    if(!expandablehandler.isNetworkConnected()){Toast.makeText(getApplicationContext(),"No Network Connectivity", Toast.LENGTH_SHORT).show();}
                    else
                    {
                        finish();
                        Intent intent;
                        Bundle bundle=new Bundle();
                        // "Det_Case" opens Case_Result; any other detail type opens Filing_Result.
                        if(expandablehandler.getDetailType().equals("Det_Case")){intent=new Intent(File_Case_Activity.this,Case_Result.class);}
                        else{intent=new Intent(File_Case_Activity.this,Filing_Result.class);}

                        bundle.putString("Estt",estt);
                        bundle.putString("urgord",urgOrd);
                        bundle.putString("No",numberInput.getText().toString().trim());
                        // Maps the shown text back to its code through the shared index. For
                        // example, if result 2 had CaseType "X" and CaseDesc "A.B", then
                        // caseArray[2] is "A B" and the code sent is "X". If two descriptions are
                        // the same, indexOf returns the first one's code.
                        bundle.putString("Type",caseTypeArray[caseArray.indexOf(caseTypebox.getText().toString())]);
                        bundle.putString("Year",yearBox.getText().toString().trim());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

            }
        });

    }




    /**
     * Fetches the case types for the selected main type. Its outcome is passed through status: 0
     * means the arrays were filled, 1 means the server's Status was not 1, and 2 means an
     * exception was thrown. The returned string is always "ok" and is not used.
     */
    private class CaseTypeTask extends AsyncTask<String, Void, String>
    {
        int status=0;
        JSONArray results;
        JSONObject currentResultJson;

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(File_Case_Activity.this,"", " Loading...");
            caseTypebox.setText("");
            // Maps the spinner position to request flags: 1 (CRIMINAL) gives 1/2/0, 2 (CIVIL)
            // gives 2/1/0 and 3 (WRIT) gives 3/3/1. Any other position keeps the previous values.
            int sel=mainTypeSelector.getSelectedItemPosition();
            switch (sel)
            {
                case 1:urgOrd="1";typeflag="2";mattertype ="0";break;
                case 2:urgOrd="2";typeflag="1";mattertype ="0";break;
                case 3:urgOrd="3";typeflag="3";mattertype ="1";break;
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                StringBuilder urlString = new StringBuilder();

                urlString.append(getCaseType());

                StringBuilder obj = new StringBuilder();
                obj.append(TokSe());


                URL url = new URL(urlString.toString());

                connection = (HttpURLConnection) url.openConnection();

                // Only the connect step has a time limit here, 5 seconds.
                connection.setConnectTimeout(5 * 1000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.connect();

                // The JSON body carries the bench, the native token and the three flags set in
                // onPreExecute. Its keys must match what the server expects.
                JSONObject postDataParam = new JSONObject();

                postDataParam.put("Estt", estt.trim());
                postDataParam.put("TokSe", obj.toString());
                postDataParam.put("urgord", urgOrd);
                postDataParam.put("typeflag", typeflag);
                postDataParam.put("mattertype", mattertype);

                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(postDataParam.toString());
                outputStream.flush();

                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line;

                // readLine drops line breaks, so the body is joined into one string before
                // parsing. That is fine for JSON.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }


                JSONObject serverResponse = new JSONObject(sb.toString());


                if(serverResponse.getInt("Status")==1)
                {
                    results=serverResponse.getJSONArray("result");
                    // All three arrays share the same length and indexes, which lets the copy
                    // button turn a description index into a code.
                    caseTypeArray = new String[results.length()];
                    caseDescArray=new String[results.length()];
                    caseDescriptionArray=new String[results.length()];

                    for(int i=0;i<results.length();i++)
                    {
                        currentResultJson=results.getJSONObject(i);
                        caseTypeArray[i]=currentResultJson.getString("CaseType");
                        caseDescArray[i]=currentResultJson.getString("CaseDesc");
                        // Only the display text has dots replaced by spaces, so "A.B.C" becomes "A
                        // B C". The raw description stays in caseDescArray.
                        caseDescriptionArray[i]=caseDescArray[i].replace(".", " ");
                    }
                }
                else {status=1;}


                if (reader != null) {
                    reader.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }



            catch (Exception e) {
                // Error
                status=2;





                // Any failure, including a non-JSON reply or a missing key, lands here with status
                // 2. The connection is released before the finally block closes the output stream.
                if(connection!=null)
                {connection.disconnect();}
            }

            finally {
                // Closing errors are ignored so that they cannot replace the status already
                // recorded.
                try{
                    if(outputStream!=null)
                    {outputStream.close();}

                }catch(Exception ex){
                }
            }

            return "ok";

        }

        @Override
        protected void onPostExecute(String result) {


            // Runs on the UI thread. Exactly one status branch runs, and each one dismisses the
            // progress dialog that onPreExecute opened.
            if(status==0)
            {
                try {

                    // Empties the old adapter before replacing it, so a dialog still bound to it
                    // shows no stale entries.
                    if(caseTypeAdapter!=null){caseTypeAdapter.clear();}
                    // caseArray has to be rebuilt from the same fetch as caseTypeArray, or the
                    // code lookup in the copy button would use mismatched indexes.
                    caseArray=new ArrayList<String>(Arrays.asList(caseDescriptionArray));

                    caseTypeAdapter=new ArrayAdapter<String>(File_Case_Activity.this,R.layout.spinner_item,caseArray);
                    caseTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

                    caseTypeAdapter.notifyDataSetChanged();

                    progressDialog.dismiss();
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(),"Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    finish();
                    Intent intent = new Intent(File_Case_Activity.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
            // An empty lookup leaves the form: the user sees a message and returns to
            // MainActivity, just as on an error.
            if(status==1)
            {Toast.makeText(getApplicationContext(),"No Records Found", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                finish();
                Intent intent = new Intent(File_Case_Activity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            if(status==2){
                Toast.makeText(getApplicationContext(),"Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                finish();
                Intent intent = new Intent(File_Case_Activity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
}
