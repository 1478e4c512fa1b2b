/*
 * Lets the user look up one court case by filing or registration number and store the returned
 * record on the device. Choosing a main type starts CaseTypeTask, which POSTs to a service and
 * fills parallel arrays of case-type codes and descriptions; the descriptions back a filterable
 * list shown in a dialog when the case-type field is tapped. The Add button checks the form in a
 * fixed order and starts CaseDataTask, which sends the chosen code, number, year, search type,
 * token and bench as query parameters, keeps the first returned record in caseData and passes it
 * to saveCaseRecord. Both tasks share the connection, reader and stream fields and report their
 * outcome through an integer status that onPostExecute turns into a toast, a save, or a restart of
 * MainActivity. The bench and judge option are read from the MyPrefs shared preferences.
 */
package rajasthan.rajhc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class FragmentAddCase extends android.support.v4.app.Fragment
{
    private Spinner searchTypeSpinner,appTypeSpinner;
    private EditText caseTypeFilter;
    private ListView caseListView;
    private Button addButton,resetButton;
    private TextView dateText, caseTypeText;
    private EditText inwardNumberInput;
    /**
     * Read once when the fragment is constructed; CurrentYear is the picker's upper bound and the
     * year shown by default and after a reset.
     */
    private final Calendar calendar = Calendar.getInstance();
    private NumberPicker yearPicker;
    private int CurrentYear = calendar.get(Calendar.YEAR);
    private Dialog dialog;
    /**
     * Filled from preferences in onCreateView, sent as the estt parameter by CaseDataTask and
     * stored with every saved record.
     */
    private String benchCode = new String();
    /**
     * Position 0 is a placeholder the Add check rejects; position 1 sends request_type=F and
     * position 2 sends request_type=C.
     */
    private String[] searchTypeOptions = {"Add Using","Filing No.","Registration No."};
    /**
     * Position 0 is a placeholder: the Add check and the case-type dialog test the position, while
     * the selection listener tests the text.
     */
    private String[] appTypeOptions = {"Select Main Type","Criminal", "Civil", "Writ"};
    /**
     * Parallel arrays filled by CaseTypeTask: index i of CaseCode, caseDescriptions and
     * caseDescriptionsPlain all describe the same result entry, and only the plain form is
     * displayed.
     */
    private String[] caseDescriptions, caseDescriptionsPlain;
    private String[] CaseCode;
    /**
     * Backing list of caseTypeAdapter in service order, so an index into it is also an index into
     * CaseCode.
     */
    private ArrayList<String> caseTypeList;
    private ArrayAdapter<String> caseTypeAdapter, appTypeAdapter, srchTypeAdapter;
    /**
     * Request parameters chosen from the main type in CaseTypeTask.onPreExecute and read later in
     * its doInBackground.
     */
    private String urgord = new String();
    private String flag = new String();
    private String matter_type = new String();
    private ProgressDialog progressDialog;
    /**
     * Shared by both tasks, so their network work should not overlap.
     */
    private BufferedReader reader;
    private HttpURLConnection connection;
    private DataOutputStream outputStream;
    /**
     * Written by CaseDataTask in the background and read by saveCaseRecord once the task reports
     * success.
     */
    private JSONObject caseData;
    /**
     * Holds the tapped position within the list as currently filtered, not the position in
     * caseTypeList.
     */
    private int selectedIndex;
    private AlertDialog.Builder alertDialogBuilder;

    public FragmentAddCase() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_faddcase, container, false);
        // Cached once per view; CaseTypeTask reads the preference again on every request, while
        // CaseDataTask and saveCaseRecord use this copy.
        benchCode = getBench();
        inwardNumberInput = (EditText) rootView.findViewById(R.id.add_case_inward_no);
        inwardNumberInput.setHint("Registration/ Filing No.");
        // One builder is reused for every validation message: each failure sets its message and
        // then creates a new dialog, whose OK button only cancels it.
        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        resetButton = (Button) rootView.findViewById(R.id.button_add_case_reset);
        resetButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                resetForm();
            }
        });
        dateText = (TextView) rootView.findViewById(R.id.add_case_date_picker);
        dateText.setText(""+CurrentYear);
        dateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showYearPicker();
            }
        });
        appTypeSpinner = (Spinner) rootView.findViewById(R.id.add_case_app_type);
        appTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, appTypeOptions);
        appTypeSpinner.setAdapter(appTypeAdapter);
        appTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        searchTypeSpinner = (Spinner) rootView.findViewById(R.id.add_case_search_type);
        srchTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, searchTypeOptions);
        searchTypeSpinner.setAdapter(srchTypeAdapter);
        srchTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

        caseTypeText = (TextView) rootView.findViewById(R.id.add_case_case_type);
        caseTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
             // The list is only filled after a main type is chosen, so the dialog is refused while
             // the placeholder is selected.
             if(appTypeSpinner.getSelectedItemPosition() != 0)
             {
                 // A fresh dialog is built on every tap, so the filter field, list view and their
                 // listeners are bound anew each time.
                 dialog = new Dialog(getActivity());
                 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialog)
                     {
                         // Clearing the filter on dismiss means the next opening starts from the
                         // full list instead of the last search.
                         caseTypeAdapter.getFilter().filter("");
                     }
                 });
                 dialog.setContentView(R.layout.dialog_case);
                 caseTypeFilter = (EditText) dialog.findViewById(R.id.dialog_case_type);
                 caseListView = (ListView) dialog.findViewById(R.id.x_case_list);
                 caseListView.setAdapter(caseTypeAdapter);
                 dialog.show();
                 caseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                         // getItem on the filtered adapter returns the entry at the tapped
                         // position, so the field shows what was actually tapped even while a
                         // filter is active.
                         selectedIndex = arg2;
                         caseTypeText.setText(caseTypeAdapter.getItem(arg2));
                         dialog.dismiss();
                         caseTypeAdapter.getFilter().filter("");
                     }
                 });
                 caseTypeFilter.addTextChangedListener(new TextWatcher() {
                     @Override
                     public void afterTextChanged(Editable s) {
                     }

                     @Override
                     public void beforeTextChanged(CharSequence s, int start,
                                                   int count, int after) {

                     }

                     @Override
                     public void onTextChanged(CharSequence s, int start,
                                               int before, int count) {
                         // Each keystroke refilters the adapter against the typed text, narrowing
                         // the list shown in the dialog.
                         caseTypeAdapter.getFilter().filter(s);
                     }
                 });
             }
                else {
                    alertDialogBuilder.setMessage("Please Select Main Type");
                    alertDialogBuilder.create().show();
                }
            }
        });
        //Check change in ApporderType
        appTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // A real main type refetches the case-type list; CaseTypeTask also clears any case
                // type picked earlier, since it may not belong to the new main type.
                if(!appTypeSpinner.getSelectedItem().toString().trim().equals("Select Main Type"))
                {
                    try
                    {
                        if (isNetworkAvailable())
                        {
                            new CaseTypeTask().execute();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception ex) {}
                }
                else
                {
                    // The adapter stays null until the first successful fetch, so choosing the
                    // placeholder before then changes nothing.
                    if(caseTypeAdapter!=null)
                    {
                        caseTypeAdapter.clear();
                        caseTypeText.setText("");
                        caseTypeAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Listener On Add Case Button
        addButton = (Button) rootView.findViewById(R.id.button_add_case);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Checks run in this order and stop at the first failure, so only one message is
                // shown per tap.
                if(searchTypeSpinner.getSelectedItemPosition() == 0)
                {
                    alertDialogBuilder.setMessage("Please Select Search Type");
                    alertDialogBuilder.create().show();
                }
                else if(appTypeSpinner.getSelectedItemPosition() == 0)
                {
                    alertDialogBuilder.setMessage("Please Select Add Using Type");
                    alertDialogBuilder.create().show();
                }
                else if(caseTypeText.getText().toString().equals(""))
                {
                    alertDialogBuilder.setMessage("Please Select Case Type");
                    alertDialogBuilder.create().show();
                }
                else if (inwardNumberInput.getText().toString().trim().equals("") || (new BigInteger(inwardNumberInput.getText().toString().trim()).signum() <= 0))
                {
                    //if option = File
                    if(getJudgeOption().equals("Opt_File"))
                    {
                        alertDialogBuilder.setMessage("Please Enter a valid Inward Number");
                        alertDialogBuilder.create().show();
                    }
                    else
                    {
                        alertDialogBuilder.setMessage("Please Enter a valid Registration Number");
                        alertDialogBuilder.create().show();
                    }
                }
                else
                {
                    try
                    {
                        if(isNetworkAvailable())
                        {
                            // Constructing the task snapshots the form values in its field
                            // initializers on the UI thread, before the background work starts.
                            new CaseDataTask().execute();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                        }

                    }
                    catch (Exception ex) {}

                }
            }
        });
        return rootView;
    }
    /**
     * Shows a dialog with a year wheel from 1940 up to the current year, starting at the current
     * year; OK copies the chosen year into dateText, and Close leaves the field as it was.
     */
    public void showYearPicker() {
         final Dialog d = new Dialog(getActivity());
           d.setTitle("Year Picker");
           d.setContentView(R.layout.yeardialog);
           Button button_OK = (Button) d.findViewById(R.id.button2);
           Button button_Close = (Button) d.findViewById(R.id.button1);
           yearPicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
           yearPicker.setMaxValue(CurrentYear);
           yearPicker.setMinValue(1940);
           // Without wrapping, scrolling stops at 1940 and at the current year instead of jumping
           // from one end to the other.
           yearPicker.setWrapSelectorWheel(false);
           yearPicker.setValue(CurrentYear);
           // Blocking descendant focus keeps the picker's inner text field from taking focus, so
           // the year is chosen by scrolling rather than typed.
           yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
           button_OK.setOnClickListener(new View.OnClickListener() {

               public void onClick(View v) {

                       dateText.setText(String.valueOf(yearPicker.getValue()));

                       d.dismiss();
               }
           });
           button_Close.setOnClickListener(new View.OnClickListener() {

               public void onClick(View v) {
                   d.dismiss();
               }
           });
           d.show();
            }
    //Stores the fetched case record
    public void saveCaseRecord()
    {
        // A new helper is created for each save.
        CaseDatabaseHelper caseDB = new CaseDatabaseHelper(getActivity());
        try
        {
            // CaseDetails takes its values by position, so this order must match its constructor:
            // benchCode sits between urgord and orderdetail, and some values are trimmed while
            // others are passed as received. Any key missing from caseData throws here, the catch
            // below swallows it, and no toast appears.
            switch (caseDB.saveCase(new CaseDetails(
                    caseData.getString("type_name").trim(),
                    caseData.getString("reg_no").trim(),
                    caseData.getString("reg_year").trim(),
                    caseData.getString("casestatus").trim(),
                    caseData.getString("pet_name").trim(),
                    caseData.getString("pet_adv").trim(),
                    caseData.getString("res_name").trim(),
                    caseData.getString("res_adv").trim(),
                    caseData.getString("date_of_filing").trim(),
                    caseData.getString("dt_regis").trim(),
                    caseData.getString("under_obj").trim(),
                    caseData.getString("isfinalized"),
                    caseData.getString("date_next_list").trim(),
                    caseData.getString("fld_by").trim(),
                    caseData.getString("date_of_decision").trim(),
                    caseData.getString("urgord").trim(),
                    benchCode.trim(),
                    caseData.getString("orderdetail"),
                    caseData.getString("court_no"),
                    caseData.getString("cino"),
                    caseData.getString("case_no"),
                    caseData.getString("causelist_type"),
                    caseData.getString("sno"),
                    caseData.getString("stg"),
                    caseData.getString("croom"))
                     ))
            {
                // The result code chooses the toast: 1 saved, 2 failed, 0 the record is already
                // stored; any other value shows nothing.
                case 1:
                    Toast.makeText(getActivity(), "Record has been saved sucsessfully!!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), "Error Occured : Please Try Later!!", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(getActivity(), "Record already exsist, please update in My Cases!!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {

        }
    }
    //Check if Application connected to a Network
    protected boolean isNetworkAvailable()
    {
        // A null manager or a null network list falls through to false.
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
            {
                // Returns true at the first network in CONNECTED state; connecting or disconnected
                // networks do not count.
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        return false;
    }
    //Resets Entire Form
    private void resetForm()
    {
        // Moving the main type back to position 0 can also fire the spinner listener, whose
        // placeholder branch empties the list in the same way.
        searchTypeSpinner.setSelection(0);
        appTypeSpinner.setSelection(0);
        caseTypeText.setText("");
        if(caseTypeAdapter!=null)
        {
            caseTypeAdapter.clear();
            caseTypeAdapter.notifyDataSetChanged();
        }
        inwardNumberInput.setText("");
        // The year goes back to the current year, matching the first display.
        dateText.setText(""+CurrentYear);
    }
    //Get Bench
    protected String getBench()
    {
        String retValue = "";
        // Returns an empty string when no bench has been stored.
        SharedPreferences prfs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        retValue = prfs.getString("Bench", "");
        return retValue;
    }
    //Get Judge Option
    protected String getJudgeOption()
    {
        String retValue = "";
        SharedPreferences prfs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Returns an empty string when unset; Opt_File is the only value the code compares
        // against.
        retValue = prfs.getString("J_Opt", "");
        return retValue;
    }
    //Get casetype Service URL
    public native String getCaseType();
    //Get Casedata Service URL
    public native String getCaseData();
    //Get Token
    public native String TokSe();
    //Inner Class
    private class CaseTypeTask extends AsyncTask
    {
        //temp data store
        int CheckStatus = 0;
        /**
         * Scratch holders for the result array and its current element while parsing.
         */
        JSONArray jsonArray;
        JSONObject object;
        @Override
        protected void onPreExecute()
        {
            // Uses the outer progressDialog field; onPostExecute dismisses it on every status
            // path.
            progressDialog = ProgressDialog.show(getActivity(), "", " Loading...");
            caseTypeText.setText("");
            // Positions 1 to 3 map to fixed parameter sets, for example position 2 gives urgord
            // "2", typeflag "1", mattertype "0"; position 0 is filtered out by the selection
            // listener before the task runs, so the previous values would simply remain.
            switch (appTypeSpinner.getSelectedItemPosition())
            {
                case 1:
                    urgord = "1"; flag = "2"; matter_type = "0";
                    break;
                case 2:
                    urgord = "2"; flag = "1"; matter_type = "0";
                    break;
                case 3:
                    urgord = "3"; flag = "3"; matter_type = "1";
                    break;
            }
        }
        @Override
        protected Object doInBackground(Object[] params)
        {
            try
            {
                // The service address comes from the native getCaseType and the token from the
                // native TokSe.
                StringBuilder caseTypeURL = new StringBuilder(getCaseType());

                StringBuilder Res = new StringBuilder(TokSe());
                URL url = new URL(caseTypeURL.toString());
                connection = (HttpURLConnection) url.openConnection();
                // Gives up after 5 seconds if the connection cannot be made; that failure lands in
                // the catch as status 2.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.connect();
                // The parameters go as a JSON body, with the bench under Estt and the token under
                // TokSe.
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("Estt",getBench());
                jsonParams.put("TokSe", Res.toString());
                jsonParams.put("urgord", urgord);
                jsonParams.put("typeflag", flag);
                jsonParams.put("mattertype", matter_type);
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(jsonParams.toString());
                outputStream.flush();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, which is enough for the JSON parse that
                // follows.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                JSONObject jsonResp = new JSONObject(sb.toString());
                // Only a Status of 1 fills the arrays; any other value leaves them as they were
                // and marks status 1.
                if (jsonResp.getInt("Status") == 1) {
                    jsonArray = jsonResp.getJSONArray("result");
                    CaseCode = new String[jsonArray.length()];
                    caseDescriptions = new String[jsonArray.length()];
                    caseDescriptionsPlain = new String[jsonArray.length()];
                    for (int i = 0; i < (jsonArray.length()); i++)
                    {
                        object = jsonArray.getJSONObject(i);
                        CaseCode[i] = object.getString("CaseType");
                        caseDescriptions[i] = object.getString("CaseDesc");
                        // Dots become spaces in the displayed text, so "A.B" shows as "A B";
                        // CaseCode keeps the value the service sent.
                        caseDescriptionsPlain[i] = caseDescriptions[i].replace(".", " ");
                    }
                }
                else
                {
                    CheckStatus = 1;
                }
                if (reader != null)
                {
                    reader.close();
                }
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
            catch (Exception ex)
            {
                // Any failure in this block, such as a refused connection, malformed JSON or a
                // missing key, gives status 2.
                CheckStatus = 2;
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
            finally
            {
                // The body stream is closed here so it is released on both the success and the
                // failure paths.
                try
                {
                    if(outputStream!=null)
                    {
                        outputStream.close();
                    }
                }
                catch (Exception ex){}
            }
            // The outcome reaches onPostExecute through CheckStatus; this return value is ignored
            // there.
            return "ok";
        }
        //UI Update
        @Override
        protected void onPostExecute(Object result) {
            // CheckStatus is 0 when the list was loaded, 1 when the service returned another
            // Status, and 2 on any exception.
            if (CheckStatus == 0)
            {
                try
                {
                    // The old adapter is emptied before being replaced, so anything still holding
                    // it shows no stale entries.
                    if(caseTypeAdapter!=null)
                    {
                        caseTypeAdapter.clear();
                    }
                    caseTypeList = new ArrayList<String>(Arrays.asList(caseDescriptionsPlain));
                    // A dialog opened after this point binds the new adapter, because the click
                    // handler reads the field at click time.
                    caseTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, caseTypeList);
                    caseTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    caseTypeAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
                catch (Exception ex)
                {
                    // A failure while building the list is handled like status 2: toast, close
                    // this activity and start MainActivity.
                    Toast.makeText(getActivity(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    getActivity().finish();
                    Intent x = new Intent(getActivity(), MainActivity.class);
                    x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(x);
                }
            }

            // The main screen is restarted with the task cleared, so the user does not return to
            // this form with an empty list.
            if (CheckStatus == 1)
            {
                Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                getActivity().finish();
                Intent x = new Intent(getActivity(), MainActivity.class);
                x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(x);
            }
            if (CheckStatus == 2)
            {
                Toast.makeText(getActivity(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                getActivity().finish();
                Intent x = new Intent(getActivity(), MainActivity.class);
                x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(x);
            }

        }

    }
    //Inner Class
    private class CaseDataTask extends AsyncTask
    {
        //Temp storage
        ProgressDialog progressDialog;
        /**
         * 0 means a registered case was found, 1 means the service status was not Success, 2 means
         * any exception, and 9 means the case was found without a registration number.
         */
        int CheckStatus = 0;
        JSONArray jsonArray;
        JSONObject object;
        String InwardNo = inwardNumberInput.getText().toString().trim();
        /**
         * The shown text is looked up in the unfiltered caseTypeList rather than by the tapped
         * position, because filtering changes positions; if two descriptions are identical,
         * indexOf returns the first, so that entry's code is used.
         */
        String selectedCaseCode = CaseCode[caseTypeList.indexOf(caseTypeText.getText().toString())];
        String Year = dateText.getText().toString().trim();
        /**
         * Only positions 1 and 2 add a request_type parameter.
         */
        int searchType = searchTypeSpinner.getSelectedItemPosition(); //Selected search type position

        @Override
        protected void onPreExecute()
        {
            // This task's own progressDialog field hides the outer one of the same name.
            progressDialog = ProgressDialog.show(getActivity(), "", " Loading...");
        }
        @Override
        protected Object doInBackground(Object[] params)
        {
            try
            {
                    StringBuilder Res = new StringBuilder(TokSe());
                    StringBuilder caseDetailsURLBuilder = new StringBuilder(getCaseData());
                    // Builds a query such as
                    // ?type=<code>&no=45&yr=<year>&request_type=F&token=<token>&estt=<bench>, with
                    // the values appended as typed.
                    caseDetailsURLBuilder.append("?");
                    caseDetailsURLBuilder.append("type=" + selectedCaseCode);
                    caseDetailsURLBuilder.append("&no=" + InwardNo);
                    caseDetailsURLBuilder.append("&yr=" + Year);
                    //setting by request type
                    if (searchType == 1)
                    {
                        caseDetailsURLBuilder.append("&request_type=F");
                    }
                    else if (searchType == 2)
                    {
                        caseDetailsURLBuilder.append("&request_type=C");
                    }

                    caseDetailsURLBuilder.append("&token=" + Res.toString());
                    caseDetailsURLBuilder.append("&estt=" + benchCode.trim());

                    URL url = new URL(caseDetailsURLBuilder.toString());
                    connection = (HttpURLConnection) url.openConnection();
                    // Allows 10 seconds each for connecting and for reading before falling into
                    // the catch as status 2.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Sent as a POST, but no body is written; every parameter travels in the query
                    // string.
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    connection.connect();
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject jsonResp = new JSONObject(sb.toString());
                    // This service reports a string status compared with "Success", unlike the
                    // integer Status used by the case-type service.
                    if (jsonResp.getString("status").equals("Success"))
                    {
                        jsonArray = jsonResp.getJSONArray("data");
                        // Only the first element of data is kept, and it becomes the record later
                        // saved.
                        object = jsonArray.getJSONObject(0);
                        caseData = object;
                        // A found case with a blank reg_no is not saved; status 9 tells the user
                        // it is not yet registered.
                        if (object.getString("reg_no").trim().equals("") || object.getString("reg_no") == null)
                        {
                            CheckStatus = 9;
                        }
                    }
                    else
                        {
                            CheckStatus = 1;
                        }
                    if (reader != null)
                        reader.close();
                    if (connection != null)
                        connection.disconnect();
            }
            catch (Exception ex)
            {
                // The catch sets status 2 and closes the connection if it was opened.
                CheckStatus = 2;
                if (connection != null)
                    connection.disconnect();
            }
            finally
            {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception ex) {
                }
            }
            return "ok";
        }
        @Override
        protected void onPostExecute(Object result)
        {
            // Only status 0 saves the record, on the UI thread, using the caseData just stored.
            if (CheckStatus == 0)
            {
                try
                {
                    saveCaseRecord();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getActivity(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
            // Statuses 1 and 2 close this activity and restart MainActivity with the task cleared.
            if (CheckStatus == 1)
            {
                Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                getActivity().finish();
                Intent x = new Intent(getActivity(), MainActivity.class);
                x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(x);
            }
            if (CheckStatus == 2)
            {
                Toast.makeText(getActivity(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                getActivity().finish();
                Intent x = new Intent(getActivity(), MainActivity.class);
                x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(x);
            }
            // Status 9 keeps the user on the form so the input can be changed.
            if(CheckStatus == 9)
            {
                Toast.makeText(getActivity(), "Case is yet to be registered", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            // Dismissing here covers status 0 too, since the save path does not close the dialog
            // on success.
            progressDialog.dismiss();
        }
    }

}
