/*
 * Collects a copying-application lookup, made of a main type, an inward number and a year, and
 * hands it to Copying_Result. onCreate wires the drawer, a shared alert builder, the reset button,
 * the year field and the type spinner. The Copy button checks the type first and then the inward
 * number, and only then checks the network. The values are passed as strings in a Bundle, together
 * with the bench code from the drawer helper, and this form is finished so back from the result
 * does not return to it.
 */
package rajasthan.rajhc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigInteger;
import java.util.Calendar;

public class Copying extends DrawerActivity {

	private Spinner appTypeSpinner;
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Captured at construction; it is the default year and the upper limit of the picker.
	 */
	private int currentYear = calendar.get(Calendar.YEAR);
	private TextView titleView, dateView;
	private Button copyButton, resetButton;
	private AlertDialog.Builder alertBuilder;
	private EditText inwardNoField;
	private String courtCode = new String("");
	private NumberPicker yearPicker;
	private MainMenuHandler drawerHelper;
	private ExpandableListView expandableList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.copying);

		super.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		super.pageTitle = getTitle().toString();

		expandableList = (ExpandableListView) findViewById(R.id.lvExp);
		drawerHelper = new MainMenuHandler(expandableList, this);
		drawerHelper.buildMenu();
		setupDrawer();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setHomeButtonEnabled(true);

		courtCode = drawerHelper.getBench();

		titleView = (TextView) findViewById(R.id.textView_Title);

		// Only "JU" and "JP" set a title; any other bench code keeps the layout's default text.
		if (courtCode.equals("JU")) {

			titleView.setText("COPYING APPLICATION STATUS JODHPUR");

		}

		if (courtCode.equals("JP")) {

			titleView.setText("COPYING APPLICATION STATUS JAIPUR");

		}

		// A single builder serves every validation alert; its message is replaced before each
		// create(), and OK just closes the alert.
		alertBuilder = new AlertDialog.Builder(this);

		alertBuilder.setPositiveButton("OK",

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});

		resetButton = (Button) findViewById(R.id.button_reset);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				resetForm();
			}
		});

		inwardNoField = (EditText) findViewById(R.id.Inward_No);
		dateView = (TextView) findViewById(R.id.Date_Picker);
		// The year is kept as the text of this view and sent from it as Appl_Year.
		dateView.setText("" + currentYear);

		dateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showYearPicker();
			}
		});

		appTypeSpinner = (Spinner) findViewById(R.id.app_type);

		// The placeholder must stay at index 0, because the Copy handler rejects position 0.
		ArrayAdapter<String> appTypeSpinnerAdapter = new ArrayAdapter<String>(
				this,

				R.layout.spinner_item,

				new String[] { "Select Main Type", "CRIMINAL", "CIVIL", "WRIT" }

		);

		appTypeSpinner.setAdapter(appTypeSpinnerAdapter);

		appTypeSpinnerAdapter
				.setDropDownViewResource(R.layout.spinner_item_dropdown);

		copyButton = (Button) findViewById(R.id.button_Copy);

		copyButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Position 0 is the "Select Main Type" placeholder. The empty check runs first so
				// empty text is never parsed. The trimmed text is parsed without a size limit, so
				// surrounding spaces or a long number reach the check instead of throwing.
				if (appTypeSpinner.getSelectedItemPosition() == 0) {

					alertBuilder.setMessage("Please Select Main Type");
					alertBuilder.create().show();

				}

				else if ((inwardNoField.getText().toString().trim().equals("") || (new BigInteger(
						inwardNoField.getText().toString().trim()).signum() <= 0))) {

					alertBuilder.setMessage("Please Enter a valid Inward Number");
					alertBuilder.create().show();

				}

				else {

					// Connectivity is only checked at submit time; without it the form stays
					// filled in.
					if (drawerHelper.isNetworkConnected() == true) {

						finish();

						Intent intent = new Intent(Copying.this,
								Copying_Result.class);

						Bundle bundle = new Bundle();

						// Estt carries the bench code. Appl_Type carries the spinner text, for
						// example "CIVIL".
						bundle.putString("Estt", courtCode);
						bundle.putString("Inward_No", inwardNoField.getText()
								.toString().trim());
						bundle.putString("Appl_Type", appTypeSpinner
								.getSelectedItem().toString().trim());

						bundle.putString("Appl_Year", dateView.getText()
								.toString().trim());

						intent.putExtras(bundle);

						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(),
								"No Network Connectivity", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

		});

	}

	/**
	 * Restores the initial state: placeholder type, empty inward number and the current year.
	 */
	private void resetForm() {

		appTypeSpinner.setSelection(0);
		inwardNoField.setText("");
		dateView.setText("" + currentYear);

	}

	/**
	 * Builds a new dialog on each call, with a range of 1940 to the current year and no
	 * wrap-around. It always starts at the current year, not at the year already shown. Blocking
	 * descendant focus keeps the picker's text field from opening the keyboard, so values come
	 * only from the wheel; Set copies the value into dateView.
	 */
	public void showYearPicker() {

		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Year Picker");
		dialog.setContentView(R.layout.yeardialog);
		Button setButton = (Button) dialog.findViewById(R.id.button2);
		Button cancelButton = (Button) dialog.findViewById(R.id.button1);
		yearPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
		yearPicker.setMaxValue(currentYear);
		yearPicker.setMinValue(1940);
		yearPicker.setWrapSelectorWheel(false);
		yearPicker.setValue(currentYear);
		yearPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dateView.setText(String.valueOf(yearPicker.getValue()));
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Clears the task and opens MainActivity fresh, as Contactus does.
	 */
	public void onBackPressed() {

		finish();

		Intent intent = new Intent(Copying.this, MainActivity.class);

		// Close all views before launching Dashboard
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(intent);
	};

}
