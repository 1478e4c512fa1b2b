/*
 * Drives a cause list search screen where the user picks a document kind (cause list or note) with
 * radio buttons, a date and a list type, and can add a court, judge, case number and party or
 * lawyer names. Choosing a list type or a date runs CourtListTask, which posts JSON to an address
 * returned by a native method and refills the court and judge drop-downs from the reply. The
 * download button runs PdfDownloadTask, which posts Base64-encoded form fields and receives a
 * relative file path. It then hands the full address to DownloadManager and opens the PDF when the
 * matching completion broadcast arrives. The view button instead passes the same selections to
 * Cause_HTML in a Bundle. Both tasks write the shared connection field, so back navigation and
 * onDestroy can disconnect a running request, and resetForm returns every field and drop-down to
 * its placeholder.
 */
package rajasthan.rajhc;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on DrawerActivity for the side drawer: onCreate must assign the inherited drawerLayout
 * and pageTitle before it calls setupDrawer.
 */
public class Causelist extends DrawerActivity  {

	//-----------INTERFACE AND NETWORK RELATED CLASS OBJECTS------------------------

	private RadioGroup causeTypeGroup;  // ONE OPTION OUT OF 2 NEEDS TO BE SELECTED BY THE USER - THEY ARE "CAUSELIST" AND "NOTE"
	private DrawerLayout drawerLayout;

	/**
	 * Bench code read from the menu helper in onCreate. Only "JU" and "JP" set a title, and the
	 * download code treats every value other than "JU" as the second bench.
	 */
	private String esttCode;
	private TextView titleText;
	/**
	 * Tracks the checked radio button. Every request reads its label, and only the exact text
	 * "Causelist" maps to type C; any other label maps to N.
	 */
	private int checkedTypeId;
	private RadioButton selectedTypeButton;
	private MainMenuHandler expandableListHelper;

	private ExpandableListView expandableList;

	private TextView dateText;

	private EditText caseNoInput;   // INPUT BOX FOR CASE NUMBER BY USER
	private EditText lawyerInput;   // INPUT BOX FOR LAWYER NAME BY USER 
	private EditText petitionerInput;   // INPUT BOX FOR PETITIONER NAME BY USER
	private EditText respondentInput;   // INPUT BOX FOR RESPONDENT NAME BY USER

	private Button resetButton;   // RESET BUTTON - RESETS THE FORM TO DEFAULT VALUES
	private Button viewButton;  // VIEW BUTTON - DISPLAYS CAUSELIST/NOTE AS HTML DOCUMENT IN NEW ACTIVITY 
	private Button causelistButton; //DOWNLOAD BUTTON - DOWNLOADS SELECTED CAUSELIST/NOTE AS PDF FILE

	private Spinner courtSpinner;   //DROP DOWN LIST FOR COURT NUMBER
	private Spinner judgeSpinner;   //DROP DOWN LIST FOR JUDGE NAME
	private Spinner causelistTypeSpinner;  // DROP DOWN LIST FOR CAUSELIST TYPE - OPTIONS INCLUDE "DAILY","SUPPLEMENTARY","REGULAR","WEEKLY"

	/**
	 * Parallel arrays indexed like the court drop-down: slot 0 always holds the placeholder and
	 * slot i+1 holds the i-th court from the server. The drop-down shows courtIds, while requests
	 * send courtNames at the same position, so both arrays must be replaced together and keep the
	 * same length.
	 */
	private String [] courtNames=
		{
				"Select Court Number"
		};
	private String [] courtIds=
		{
				"Select Court Number"
		};

	/**
	 * Judge drop-down contents, with the placeholder in slot 0. The selected text itself is sent
	 * as the judge name.
	 */
	private String []judgeNames=
		{
				"Select Judge Name"
		};

	private ArrayAdapter<String> courtAdapter;
	private ArrayAdapter<String> judgeAdapter;
	
	/**
	 * Rebuilt from the arrays each time the drop-downs are refilled, and their contents are copied
	 * into the adapters with addAll.
	 */
	private ArrayList<String> courtItems;
	private ArrayList<String> judgeItems;


	/**
	 * Holds whichever request is running. Both background tasks set it, so onBackPressed,
	 * onDestroy and the view button can disconnect it.
	 */
	private HttpURLConnection connection; // OBJECT FOR HTTP REQUESTS TO SERVER


	/**
	 * Assigned each time a download is queued, and unregistered in onDestroy.
	 */
	private BroadcastReceiver downloadReceiver; //RECEIVER TO RECEIVE DOWNLOADS COMPLETE INTENT
	private DataOutputStream requestWriter; //OBJECT TO WRITE HTTP REQUESTS TO SERVER
	private BufferedReader responseReader; //OBJECT TO READ RESPONSE FROM SERVER

	//-----------OTHER CLASSES AND OBJECTS------------------------------------------
	private int resultStatus =1; //VARIABLE TO STORE THE RESULT OF THE PDF REQUEST - 1 OK, 0 NO DATA, 2 ERROR
	private AlertDialog.Builder alertDialogBuilder; // OBJECT USED TO DISPLAY ALERT DIALOG BOXES


        /**
         * Written by reduceToUnit as a side result: the free space left after the divisions it
         * performed. checkStorageSpace reads it right after that call.
         */
        private long availableUnits;


	static{
		// Loads the JNI library behind the four native methods below. The static block runs on
		// class load, before any of those methods can be called.
		System.loadLibrary("native-lib");
	}

	// NATIVE METHODS -USED TO FETCH VALUES FROM JNI LIBRARY
	public native String Cause_Data();
	/**
	 * Cause_Data gives the address for the court and judge lists, the two Cause_PDFNew methods
	 * give the PDF path address for each bench, and TokSe gives a value sent in the JSON body
	 * under the same key.
	 */
	public native String Cause_PDFNewJP();
	public native String Cause_PDFNewJU();
	public native String TokSe();




	//--------------------------LIFE CYCLE METHODS-----------------------------------

	// PROCEDURE TO RETURN TO MAIN ACTIVITY
	@Override
	public void onBackPressed() {
		
		//DISCONNECT IF CONNECTED TO SERVER
		if(connection!=null)
		{
			connection.disconnect();
		}

		// Finishes this screen and starts MainActivity in a fresh task; the clear flags remove the
		// activities already in that task.
		finish();

		Intent i = new Intent (this,MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);


	}

	@Override
	/*INITIAL PROCEDURE FOR THIS ACTIVITY IS USED TO SETUP GUI/INTERFACE*/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_causelist);


		expandableList =(ExpandableListView)findViewById(R.id.lvExp);
		expandableListHelper = new MainMenuHandler(expandableList,this);
		expandableListHelper.buildMenu();
		// The bench code decides the title here, and later the JSON Estt field, the bundle for the
		// HTML view and the download addresses.
		esttCode = expandableListHelper.getBench();

		titleText=(TextView)findViewById(R.id.textView_Title);

		if(esttCode.equals("JU")){

			titleText.setText("CAUSE LIST - JODHPUR");

		}

		if (esttCode.equals("JP")){

			titleText.setText("CAUSE LIST - JAIPUR");

		}

		dateText = (TextView) findViewById(R.id.Date_Picker);

		drawerLayout =(DrawerLayout) findViewById(R.id.drawer_layout);
		// Hands the layout to DrawerActivity; setupDrawer below depends on this field and on
		// pageTitle being set first.
		super.drawerLayout=drawerLayout;
		pageTitle =  getTitle().toString();

		setupDrawer();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

                // INITIALLY DISPLAYED DATE IS THE CURRENT DATE USING SYSTEM DATE AND TIME
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0, so one is added, and both day and month are zero-padded. Day
		// 5 in the third month gives "05/03/" followed by the year, which requests later turn into
		// ddMMyyyy by removing the slashes.
		month=month+1;
		String m= Integer.toString(month);
		String d = Integer.toString(day);
		if(day<10)
		{ d="0"+Integer.toString(day);}

		if(month<10)
		{m = "0"+Integer.toString(month);}

		dateText.setText(d+"/"+m+ "/"+ Integer.toString(year));




		causeTypeGroup=(RadioGroup) findViewById(R.id.c_type_group);
		// The button checked in the layout becomes the first selection. Listeners read
		// selectedTypeButton, so it has to be set before any of them can fire.
		checkedTypeId = causeTypeGroup.getCheckedRadioButtonId();
		selectedTypeButton=(RadioButton) findViewById(checkedTypeId);


		causeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Switching between cause list and note clears the form and the drop-downs,
				// because their court and judge lists were fetched for the previous kind. The
				// "radio" option keeps the new choice instead of forcing the Causelist button.
				resetForm("radio");
				selectedTypeButton = (RadioButton) findViewById(checkedId);
				String causeTypeVal = selectedTypeButton.getText().toString().trim();

				if(causeTypeVal.equals("Causelist")){

				}
			}

		});


		//---------OBJECTS FOR ALERT DIALOGBOXES------------------

		alertDialogBuilder= new AlertDialog.Builder(this);

		// The shared builder keeps a single OK button that only closes the dialog. Callers change
		// its message and create a new dialog each time.
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();

			}
		});

		//------------INITIALIZE DROP DOWN LISTS------------------------------


		causelistTypeSpinner = (Spinner)findViewById(R.id.causelist_type);

		// The first entry is the placeholder that every handler compares against. The other
		// entries are sent by their first letter only: D, W, S or R.
		String[] constantList=new String[]
				{
				"Select Causelist Type",
				"DAILY",
				"WEEKLY",
				"SUPPLEMENTARY",
				"REGULAR"
				};

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item,constantList);

		causelistTypeSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

		courtSpinner =(Spinner)findViewById(R.id.Court_No);
		// The court drop-down shows courtIds, not courtNames. The download and view code map the
		// selected position back into courtNames.
		courtItems = new ArrayList<String>(Arrays.asList(courtIds));
		courtAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item,courtItems);
		courtAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
		// The adapter works on the list it was given, so later refills go through clear and addAll
		// on the adapter. Reassigning courtItems or judgeItems alone would not change what is
		// shown.
		courtAdapter.setNotifyOnChange(true);
		courtSpinner.setAdapter(courtAdapter);

		judgeSpinner=(Spinner)findViewById(R.id.Judge_Name);
		judgeItems= new ArrayList<String>(Arrays.asList(judgeNames));
		judgeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item,judgeItems);


		judgeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
		judgeAdapter.setNotifyOnChange(true);
		judgeSpinner.setAdapter(judgeAdapter);


		causelistTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {


				// Fires on every selection, including the first layout pass and programmatic
				// resets to position 0. Only a real type starts a fetch, so the placeholder never
				// sends a request.
				String val = causelistTypeSpinner.getSelectedItem().toString().trim();

				if(!val.equals("Select Causelist Type"))
				{

					// The kind letter, the date without slashes and the type's first letter, in
					// the order CourtListTask reads them.
					String []params=new String[3];

					char type = 'N';

					if(selectedTypeButton.getText().toString().trim().equals("Causelist"))
					{type='C';}


					params[0]=Character.toString(type); 
					params[1]= dateText.getText().toString().trim().replace("/", "");
					params[2]=Character.toString(causelistTypeSpinner.getSelectedItem().toString().trim().charAt(0));
					new CourtListTask().execute(params);

				}




			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});



		caseNoInput =(EditText) findViewById(R.id.Case_No);
		lawyerInput= (EditText) findViewById(R.id.Lawyer);
		petitionerInput= (EditText) findViewById(R.id.Petitioner);
		respondentInput= (EditText) findViewById(R.id.Respondent);


		//----------------INITIALIZE DOWNLOAD BUTTON----------------------------

		causelistButton = (Button)findViewById(R.id.button_clist);

		causelistButton.setOnClickListener(new View.OnClickListener(){


			public void onClick(View view)
			{

				// Download needs a list type; the court, judge and text fields are optional.
				if(causelistTypeSpinner.getSelectedItem().toString().equals("Select Causelist Type"))
				{
					alertDialogBuilder.setMessage("Please Select a Causelist Type");
					alertDialogBuilder.create().show();

				}
				else
				{

					boolean isConnected = expandableListHelper.isNetworkConnected();
					if(isConnected)

					{


						// Eight fields in the order PdfDownloadTask reads them: the date with
						// slashes, the type letter, the court name, the judge name, the case
						// number, the lawyer, the petitioner and the respondent.
						String [] parameters=new String[8];



						try{


							parameters[0]=dateText.getText().toString().trim();
							parameters[1]=Character.toString(causelistTypeSpinner.getSelectedItem().toString().trim().charAt(0));
							String courtNo = courtSpinner.getSelectedItem().toString();
							if(!courtNo.equals("Select Court Number"))
							{
								
								// Position 0 is ruled out by the check above, so the selected
								// position indexes the court name that matches the displayed id.
								parameters[2]=courtNames[courtSpinner.getSelectedItemPosition()];
									

							}
							else
							{
								// An unselected court or judge is sent as an empty string rather
								// than as the placeholder text.
								parameters[2]="";
							}

							String judgeName = judgeSpinner.getSelectedItem().toString();
							if(!judgeName.equals("Select Judge Name"))
							{
								parameters[3]= judgeSpinner.getSelectedItem().toString().trim();
							}
							else
							{
								parameters[3]="";
							}

							parameters[4]= caseNoInput.getText().toString().trim();
							parameters[5]=lawyerInput.getText().toString().trim();
							parameters[6]=petitionerInput.getText().toString().trim();
							parameters[7]=respondentInput.getText().toString().trim();


							new PdfDownloadTask().execute(parameters);	

						}
						catch(Exception e)
						{
							// Any exception while reading the form is shown as a toast, and no
							// task is started.
							Toast.makeText(getApplicationContext(),"Error Occured : Please Try Again",Toast.LENGTH_SHORT).show();	
						}



					}
					else
					{


						Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();
					}
				}

			}
		});


		//-------------INITIALIZE RESET BUTTON--------------------------------

		resetButton = (Button)findViewById(R.id.button_reset);
		resetButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view){

				resetForm("reset");

			}
		});


		//------------INITIALIZE VIEW BUTTON---------------------------------


		viewButton=(Button)findViewById(R.id.button_view);
		viewButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view){

				if(causelistTypeSpinner.getSelectedItem().toString().equals("Select Causelist Type"))
				{
					alertDialogBuilder.setMessage("Please Select a Causelist Type");
					alertDialogBuilder.create().show();

				}
				else
				{
					//BUNDLES DATA USED TO LAUNCH Cause_HTML Class
					//Html Class is used to display Causelist/note as HTML Document


					if(connection!=null)
					{
						// Any running request is dropped and this screen is finished before
						// Cause_HTML starts, so this screen is not kept on the back stack.
						connection.disconnect();
					}

					finish();


					Bundle bundle = new Bundle();
					Intent i = new Intent(Causelist.this,Cause_HTML.class);


					String viewStatus="N";

					if(selectedTypeButton.getText().toString().trim().equals("Causelist"))
					{viewStatus ="C";}

					// Unlike the PDF request, this path removes the slashes from the date and
					// passes the bench code in the bundle.
					bundle.putString("ViewChoice", viewStatus);
					bundle.putString("Estt",expandableListHelper.getBench());
					bundle.putString("CDate", dateText.getText().toString().trim().replace("/", ""));
					bundle.putString("CType", Character.toString(causelistTypeSpinner.getSelectedItem().toString().trim().charAt(0)));

					String courtNo= courtSpinner.getSelectedItem().toString();
					if(!courtNo.equals("Select Court Number"))
					{
						bundle.putString("CourtNo", courtNames[courtSpinner.getSelectedItemPosition()]);
					}
					else
					{
						bundle.putString("CourtNo", "");
					}

					String judgeName = judgeSpinner.getSelectedItem().toString();
					if(!judgeName.equals("Select Judge Name"))
					{
						bundle.putString("JudName", judgeSpinner.getSelectedItem().toString().trim());
					}
					else
					{
						bundle.putString("JudName", "");
					}

					bundle.putString("CaseNo", caseNoInput.getText().toString().trim());
					bundle.putString("Lawyer", lawyerInput.getText().toString().trim());
					bundle.putString("Pet", petitionerInput.getText().toString().trim());
					bundle.putString("Res", respondentInput.getText().toString().trim());

					i.putExtras(bundle);
					startActivity(i);

				}
			}
		});


	}


	@Override
	public void onDestroy() {

		super.onDestroy();
		if(connection!=null)
		{
			connection.disconnect();
			

		}
		
		// The receiver exists only after a download was queued, so it is null when none was
		// requested.
		if(downloadReceiver!=null)
		{
			unregisterReceiver(downloadReceiver);
			

		}
		
		

	}

	@Override
	public void onResume() {

		super.onResume();

	}



	/**
	 * The picker opens on today's date, whatever date is currently shown.
	 */
	public void showDatePickerDialog(View v){

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);




		DatePickerDialog dialog =new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,
					int month, int day) {

				// Formats the chosen date the same way onCreate does. It then refetches courts and
				// judges, which depend on the date, but only if a list type is already chosen.
				month= month+1;
				String m= Integer.toString(month);
				String d = Integer.toString(day);
				if(day<10)
				{ d="0"+Integer.toString(day);}

				if(month<10)
				{m = "0"+Integer.toString(month);}

				dateText.setText(d+"/"+m+ "/"+ Integer.toString(year));


				if(!causelistTypeSpinner.getSelectedItem().toString().equals("Select Causelist Type"))
				{
					char type = 'N';
					String []params=new String[3];


					if(selectedTypeButton.getText().toString().trim().equals("Causelist"))
					{type='C';}


					params[0]=Character.toString(type); 
					params[1]= dateText.getText().toString().trim().replace("/", "");
					params[2]=Character.toString(causelistTypeSpinner.getSelectedItem().toString().trim().charAt(0));


					new CourtListTask().execute(params);

				}

			}
		}, year, month,day);

		dialog.show();
	}



	// FETCHES COURT AND JUDGE LISTS FOR THE SELECTED DATE AND CAUSELIST TYPE
	private class CourtListTask extends AsyncTask<String,Object,String>
	{
		/**
		 * Per-run state for one fetch. resultCode is 0 when the lists were replaced, 1 when the
		 * server status was not 1, and 2 when any exception occurred; onPostExecute picks its
		 * branch from it.
		 */
		ProgressDialog progressDialog;
		String url;
		StringBuilder response;
		int resultCode=0;



		@Override
		protected String doInBackground(String... params) {
			try{
				// The token from TokSe goes inside the JSON body and the address comes from
				// Cause_Data; neither value is inspected here.
				StringBuilder urlStringWithToken=new StringBuilder(TokSe());

				url = (new StringBuilder(Cause_Data())).toString();

				URL url1 = new URL(url);
				connection = (HttpURLConnection)url1.openConnection();
				// Only the connect step has a five-second limit; reads use the default timeout.
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setDoOutput(true);
				connection.connect();

				String type=params[0];
				String date = params[1];
				String CauseList_Type=params[2];

				JSONObject data = new JSONObject();
				data.put("downloadForCauselistOrNote",type);
				data.put("causeListDate",date);
				data.put("causeListType",CauseList_Type);
				// ParaCh is always "A" and Estt carries the bench code. The other keys come from
				// params in the order the callers build them.
				data.put("ParaCh","A");
				data.put("TokSe",urlStringWithToken.toString());
				data.put("Estt", expandableListHelper.getBench());




				requestWriter = new DataOutputStream(connection.getOutputStream());
				requestWriter.writeBytes(data.toString());
				requestWriter.flush();


				responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				response = new StringBuilder();

				String line;
				while((line=responseReader.readLine())!=null)
				{

					response.append(line);
				}

				// The reply must be a JSON object with an integer Status. A missing key or text
				// that is not JSON throws, which ends in resultCode 2.
				JSONObject dataResponse = new JSONObject(response.toString());
				int status = dataResponse.getInt("Status");
				if(status==1)
				{
					JSONObject data_JSON = dataResponse.getJSONObject("result");

					JSONArray courtList =  data_JSON.getJSONArray("courtList");
					// Each array is rebuilt one slot larger than the list so the placeholder stays
					// at index 0; three courts give four entries per array. When a list is empty,
					// the old arrays are kept as they were.
					if(courtList.length()!=0)
					{
						courtNames = new String[courtList.length()+1];
						courtIds = new String[courtList.length()+1];

						courtNames[0]="Select Court Number";
						courtIds[0]="Select Court Number";
						for(int i=0;i<courtList.length();i++)
						{
							JSONObject courtDetails =  courtList.getJSONObject(i);
							courtNames[i+1]= courtDetails.getString("courtName");
							courtIds[i+1]= courtDetails.getString("courtId");

						}
					}

					JSONArray judgeList =  data_JSON.getJSONArray("judgeList");
					if(judgeList.length()!=0)
					{

						judgeNames = new String[judgeList.length()+1];
						judgeNames[0]="Select Judge Name"; 
						for(int i=0;i<judgeList.length();i++)
						{
							JSONObject judgeDetails =  judgeList.getJSONObject(i);
							judgeNames[i+1]= judgeDetails.getString("judgeName");

						}
					}

					if(responseReader!=null)
					{
						responseReader.close();
					}
					if(connection!=null)
					{
						connection.disconnect();
					}

				}
				else
				{

					if(responseReader!=null)
					{
						responseReader.close();
					}
					if(connection!=null)
					{
						connection.disconnect();
					}
					// A status other than 1 means no data for this selection.
					resultCode=1;
				}


			}
			catch(Exception e){

				if(connection!=null)
				{
					connection.disconnect();
				}
				resultCode=2;
			}
			finally
			{
				
				// Closes the writer on every outcome. A failure while closing is ignored, so it
				// cannot change resultCode.
				try{
					if(requestWriter!=null)
					{
						requestWriter.close();
					}
				}
				catch(Exception e){
					
				}
				
				
			}

			// The return value is unused; outcomes travel through resultCode.
			return "ok";


		}

		@Override
		protected void onPreExecute() {


			// The dialog blocks input until one of the three branches in onPostExecute dismisses
			// it.
			progressDialog = ProgressDialog.show(Causelist.this, "", " Loading...");

		}

		@Override
		protected void onPostExecute(String result) {


			if(resultCode==0){

				
					// Runs on the UI thread, so the adapters can be refilled here from the arrays
					// written in the background.
					courtAdapter.clear();
					judgeAdapter.clear();

					courtItems = new ArrayList<String>(Arrays.asList(courtIds));
					judgeItems = new ArrayList<String>(Arrays.asList(judgeNames));

					courtAdapter.addAll(courtItems);
					judgeAdapter.addAll(judgeItems);
					courtAdapter.notifyDataSetChanged();
					judgeAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}

			if(resultCode==1){

			
			
				// Both failure branches drop earlier court and judge lists, so entries fetched for
				// a previous date or type cannot be chosen.
				courtNames = new String []{"Select Court Number"};
				courtIds = new String []{"Select Court Number"};
				judgeNames = new String[]{"Select Judge Name"}; 
				
				
				courtAdapter.clear();
				judgeAdapter.clear();

				courtItems = new ArrayList<String>(Arrays.asList(courtIds));
				judgeItems = new ArrayList<String>(Arrays.asList(judgeNames));

				courtAdapter.addAll(courtItems);
				judgeAdapter.addAll(judgeItems);

				courtAdapter.notifyDataSetChanged();
				judgeAdapter.notifyDataSetChanged();
				progressDialog.dismiss(); 
				
				Toast.makeText(getApplicationContext(),"No Data Found",Toast.LENGTH_SHORT).show();
			

			}
			if(resultCode==2)

			{
				
				
				courtNames = new String []{"Select Court Number"};
				courtIds = new String []{"Select Court Number"};
				judgeNames = new String[]{"Select Judge Name"}; 
				
				courtAdapter.clear();
				judgeAdapter.clear();

				courtItems = new ArrayList<String>(Arrays.asList(courtIds));
				judgeItems = new ArrayList<String>(Arrays.asList(judgeNames));

				courtAdapter.addAll(courtItems);
				judgeAdapter.addAll(judgeItems);
				courtAdapter.notifyDataSetChanged();
				judgeAdapter.notifyDataSetChanged();
				// Only the error branch also returns the type to its placeholder. The spinner
				// listener ignores that position, so this does not start another fetch.
				causelistTypeSpinner.setSelection(0);
				progressDialog.dismiss(); 
				
				Toast.makeText(getApplicationContext(),"Error Occured : Please Try Again",Toast.LENGTH_SHORT).show();
			}

		}

	}






	// REQUESTS THE PDF PATH FROM THE SERVER AND DOWNLOADS THE PDF WITH DownloadManager
	private class PdfDownloadTask extends AsyncTask<String,Object,String>{

		ProgressDialog progressDialog=null;
		String url;
		StringBuilder response;
		/**
		 * Read on the UI thread in onPreExecute so that doInBackground never touches the radio
		 * button: C for Causelist, N otherwise.
		 */
		String causeType="";

		@Override
		protected void onPreExecute() {

			// resultStatus is a field of the activity, so it is reset to 1 before each run and
			// lowered to 0 or 2 only in the background.
			resultStatus=1;
			progressDialog = ProgressDialog.show(Causelist.this, "", " Please Wait...");
			causeType = selectedTypeButton.getText().toString().trim()
					.equals("Causelist") ? "C" : "N";



		}

		@Override
		protected String doInBackground(String... parameters) {

			String requestParameters="";


			try{
				// The "JU" address is read first and is replaced when the bench is anything else.
				StringBuilder urlB = new StringBuilder(Cause_PDFNewJU());

				if(expandableListHelper.getBench().equals("JU"))
				{

					urlB = new StringBuilder(Cause_PDFNewJU());	

				}
				else 
				{

					urlB = new StringBuilder(Cause_PDFNewJP());

				}

				this.url=urlB.toString();


				URL url = new URL(this.url);
				connection = (HttpURLConnection)url.openConnection();

				connection.setConnectTimeout(5000);

				connection.setRequestMethod("POST");

				connection.setDoOutput(true);
				connection.setDoInput(true);

				// Every value except QueryType is Base64-encoded before the builder
				// percent-encodes it. With Base64.DEFAULT, each encoded value ends with a line
				// break, which is sent along with it.
				Uri.Builder buildRequestData = new Uri.Builder()
				.appendQueryParameter("cl",base64Encode(causeType))
				.appendQueryParameter("cldt", base64Encode(parameters[0]))
				.appendQueryParameter("cltype", base64Encode(parameters[1]))
				.appendQueryParameter("courtno", base64Encode(parameters[2]));

				// An empty judge name is sent as the encoded text "0" rather than as an empty
				// value.
				if(parameters[3].equals("") || parameters[3]==null)
				{
					buildRequestData.appendQueryParameter("judgename", base64Encode("0"));
				}
				else
				{
					buildRequestData.appendQueryParameter("judgename", base64Encode(parameters[3]));
				}

				buildRequestData.appendQueryParameter("caseno", base64Encode(parameters[4]))
				.appendQueryParameter("lawyrname", base64Encode(parameters[5]))
				.appendQueryParameter("petname", base64Encode(parameters[6]))
				.appendQueryParameter("resname", base64Encode(parameters[7]))
				.appendQueryParameter("format", base64Encode("2"))
				.appendQueryParameter("QueryType", "Causelist");

				// getEncodedQuery gives the form body as key=value pairs joined by &, which is
				// then written as UTF-8.
				requestParameters = buildRequestData.build().getEncodedQuery();

				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os,"UTF-8"));
				writer.write(requestParameters);
				writer.flush();
				writer.close();
				os.close();

				// Writing through getOutputStream already opened the connection, so this call is
				// ignored by HttpURLConnection.
				connection.connect();

				responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				response = new StringBuilder();

				String line;
				while((line=responseReader.readLine())!=null)
				{
					response.append(line);
				}
				responseReader.close();

				// The server answers with the text NA when nothing matches. Any other body is kept
				// in response as a path relative to the bench's download address.
				if(response.toString().equals("NA"))
				{
					resultStatus=0;
				}



			}
			catch(Exception e)
			{

				if(connection!=null)
				{
					connection.disconnect();
				}

				resultStatus=2;
			}
			finally
			{
				
				try{
					if(requestWriter!=null)
					{
						requestWriter.close();
					}
				}
				catch(Exception e){
					
				}
				
				
			}


			return "ok";   

		}




		@Override
		protected void onPostExecute(String result) {

			// Dismissed first, so every branch below, including the permission and storage checks,
			// runs without the dialog.
			progressDialog.dismiss();

			if(resultStatus==1){

				String downloadWebPage = new String("");
				// typeVal holds the char code of C or N, which the comparison below checks as a
				// character.
				int typeVal = selectedTypeButton.getText().toString()
						.trim().equals("Causelist") ? 'C' : 'N';

				StringBuilder urlB = new StringBuilder();

				if(expandableListHelper.getBench().equals("JU"))
				{

					urlB = new StringBuilder("https://portal.example/bench-a/");

				}
				else 
				{

					urlB = new StringBuilder("https://portal.example/bench-b/");
				}


				// The relative path from the server is appended to the bench's base address to
				// form the download URL.
				urlB.append(response);

				this.url = urlB.toString();


				Uri uri=Uri.parse(this.url);

				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setDescription("EXAMPLE JUDICIARY");

				downloadWebPage = new String();
				String docType = "";
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat tForm = new SimpleDateFormat("HHmmss");

				if(typeVal=='C')
				{
					docType="Causelist_";
				}

				else
				{
					docType="Note_";
				}


				// The file name is the prefix, the type letter, an underscore, the date as
				// ddMMyyyy and the current time as HHmmss, such as Causelist_D_ followed by
				// fourteen digits and .pdf. The time part keeps repeated downloads on the same day
				// apart.
				docType+=Character.toString(causelistTypeSpinner.getSelectedItem().toString().trim().charAt(0))
						+"_"
						+dateText.getText().toString().trim().replace("/", "")
						+tForm.format(cal.getTime())
						+".pdf"; 




				request.setTitle(docType);
				downloadWebPage=new String(docType);



				int internetPermission =ContextCompat.checkSelfPermission(Causelist.this,  			                        
						Manifest.permission.INTERNET);

				int networkStatePermission =ContextCompat.checkSelfPermission(Causelist.this,  			                        
						Manifest.permission.ACCESS_NETWORK_STATE);


				int writeStoragePermission =ContextCompat.checkSelfPermission(Causelist.this,  			                        
						Manifest.permission.WRITE_EXTERNAL_STORAGE);


				int readStoragePermission =ContextCompat.checkSelfPermission(Causelist.this,  			                        
						Manifest.permission.READ_EXTERNAL_STORAGE);

				// All four permissions must be granted. If any one is missing, nothing is queued
				// and the user is asked to grant it in settings.
				if(internetPermission==PackageManager.PERMISSION_GRANTED
						&& networkStatePermission==PackageManager.PERMISSION_GRANTED
						&& writeStoragePermission==PackageManager.PERMISSION_GRANTED
						&& readStoragePermission==PackageManager.PERMISSION_GRANTED)
				{


					String state = Environment.getExternalStorageState();
					// Requires shared storage to be mounted before free space is checked.
					if(!Environment.MEDIA_MOUNTED.equals(state))
					{


						Toast.makeText(getApplicationContext(),"Storage Problem : Unable to Download",Toast.LENGTH_SHORT).show();


					}
					else{

						// Needs at least 50 MB free on shared storage, as judged by
						// checkStorageSpace.
						String storageStatus = checkStorageSpace();
					
						if(!storageStatus.equals("OK"))
						{

							Toast.makeText(getApplicationContext(),"Insufficient Storage",Toast.LENGTH_SHORT).show();

						}
						else{

							// Saves into the public Downloads folder under the generated name.
							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadWebPage);




							
							request.setNotificationVisibility(
									DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
							Toast.makeText(getApplicationContext(),"Downloading Started",Toast.LENGTH_SHORT).show();

							progressDialog.dismiss();	
							request.setMimeType("application/pdf");
							// The receiver captures the id returned by enqueue and uses it to pick
							// this download's completion out of all others.
							final long downloadId = manager.enqueue(request);


							IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);


							downloadReceiver = new BroadcastReceiver() {
								@Override
								public void onReceive(Context context, Intent intent) {

								// The completion broadcast fires for every finished download. A
								// missing id extra yields -1, which never equals an id returned by
								// enqueue.
								long receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);



								if (downloadId == receivedDownloadId) {


									// Clears the form, then opens the file with any app that
									// handles its MIME type, or shows a toast when none exists.
									resetForm("download");
									Toast.makeText(getApplicationContext(),"Download Sucsessful",Toast.LENGTH_SHORT).show();
									Uri downloadedFileUri = manager.getUriForDownloadedFile(receivedDownloadId);

									Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
									pdfIntent.setDataAndType(downloadedFileUri,
											manager.getMimeTypeForDownloadedFile(receivedDownloadId));
									pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try{
										context.startActivity(pdfIntent);
									}
									catch(ActivityNotFoundException e){
										Toast.makeText(Causelist.this,"No Application available to view PDF",Toast.LENGTH_SHORT).show();
									}


								}
							}   
						};

						// Registered with a broadcast permission, so only senders holding it can
						// deliver the intent. A new receiver is created for each download.
						registerReceiver(downloadReceiver, filter,"android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null);






						}
					}


				} 

				else
				{
					Toast.makeText(getApplicationContext(),"Please Enable all the Required Permissions in App Settings and Try Again ",Toast.LENGTH_SHORT).show();
				}

			}

			if(resultStatus==0){


				Toast.makeText(getApplicationContext(),"No Data found for Selection ",Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();		




			}

			if(resultStatus==2){



				Toast.makeText(getApplicationContext(),"Server Error : Please Try Later",Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();



			}





		}



	}




	//==================HELPER METHODS============================================

	//METHOD TO CHECK ENOUGH STORAGE SPACE FOR DOWNLOADING FILE
	private String checkStorageSpace()
	{
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		// Free bytes are the available blocks times the block size. For 30 MB, reduceToUnit
		// returns 2 with 30 units, below 50, so the check fails. For 200 MB it returns 2 with 200
		// units, which passes, and 1 GB or more reaches level 3, which always passes.
		long sizeAvailOnDisk=availableBlocks * blockSize;
		int unit = reduceToUnit(sizeAvailOnDisk);
		
		// A result of 0 or 1 means less than 1 MB is free.
		if(unit<2)
		{
	return "INSUFFICIENT STORAGE";
		}
		else if(unit==2 && availableUnits<50)
		{
		return "INSUFFICIENT STORAGE";
		}
		else
		{
	return "OK";
		}
		
		
		
	}


	//HELPER METHOD TO DIVIDE THE SIZE BY 1024 WHILE IT IS AT LEAST 1024, AT MOST 3 TIMES - THE REDUCED VALUE IS STORED IN availableUnits
	//RETURNS COUNTER VALUE i.e how many times the value of sizeAvailOnDisk is divided with 1024
	private int reduceToUnit(long sizeAvailOnDisk)
	{

		// Integer division drops fractions. For 209,715,200 bytes, the first division gives
		// 204,800 (counter 1) and the second gives 200 (counter 2). Since 200 is below 1024,
		// availableUnits becomes 200 and 2 is returned.
		int sizeCounter=0;
		long sizeTemp;

		sizeTemp =sizeAvailOnDisk;


		if(sizeTemp>=1024)
		{
			sizeCounter=1;
			sizeTemp=sizeTemp/1024;
		}
		else
		{
			availableUnits=sizeTemp;
			return sizeCounter;
		}



		if(sizeTemp>=1024)
		{
			sizeCounter=2;
			sizeTemp=sizeTemp/1024;
		}

		else
		{
			availableUnits=sizeTemp;
			return sizeCounter;
		}

		// The third division is the last one, so at level 3 availableUnits can still be 1024 or
		// more.
		if(sizeTemp>=1024)
		{
			sizeCounter=3;
			sizeTemp=sizeTemp/1024;
		}
		availableUnits=sizeTemp;
		return sizeCounter;

	}


	//HELPER FUNCTION TO RESET THE FORM AFTER DOWNLOAD/RESET/TYPE CHANGE
	private void resetForm(String option){

		// Only reset and download force the Causelist button. The "radio" option comes from the
		// group's own listener and keeps the button just chosen. When check changes the selection,
		// that listener runs resetForm("radio") as well.
		if(option.equals("reset") || option.equals("download"))
		{
			causeTypeGroup.check(R.id.causelist);

		}

		

		// Returning the type to its placeholder does not start a fetch, because the spinner
		// listener ignores position 0.
		causelistTypeSpinner.setSelection(0);
		caseNoInput.setText("");
		lawyerInput.setText("");
		petitionerInput.setText("");
		respondentInput.setText("");


		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		month=month+1;
		String m= Integer.toString(month);
		String d = Integer.toString(day);
		if(day<10)
		{ d="0"+Integer.toString(day);}

		if(month<10)
		{m = "0"+Integer.toString(month);}

		dateText.setText(d+"/"+m+ "/"+ Integer.toString(year));
		

		// The arrays and adapters return to placeholder-only contents, so court and judge choices
		// are empty until the next fetch.
		judgeNames = new String[1];
	
		courtNames = new String[1];
		courtIds = new String[1];

		judgeNames[0]="Select Judge Name";
		courtNames[0]="Select Court Number";
		courtIds[0]="Select Court Number";

		courtAdapter.clear();
		judgeAdapter.clear();

		courtItems = new ArrayList<String>(Arrays.asList(courtIds));
		judgeItems = new ArrayList<String>(Arrays.asList(judgeNames));
		courtAdapter.addAll(courtItems);
		judgeAdapter.addAll(judgeItems);
		courtAdapter.notifyDataSetChanged();
		judgeAdapter.notifyDataSetChanged();

	}

	//HELPER FUNCTION TO BASE64 ENCODE STRINGS TO BE SENT WITH HTTP REQUESTS
	private String base64Encode(String stringToBeEncoded)
	{
		String encoded="";
		try {
			// Encodes the UTF-8 bytes of the text. If UTF-8 were unsupported, the empty string set
			// above would be returned and sent.
			encoded = Base64.encodeToString(stringToBeEncoded.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

}
