/*
 * Collects an advocate or party name, a type and a date range, checks them, and hands them to
 * Adv_Party_Result in a Bundle. The menu handler built in onCreate supplies the bench, detail type
 * and option type. Those three values choose the title, the name hint, and whether the type
 * spinner is shown at all. They also decide what type value is passed on. The date pickers write
 * dd/MM/yyyy text into two TextViews. The submit listener reads those fields back, checks them in
 * a fixed order, and opens the result screen only when every check passes.
 */
package rajasthan.rajhc;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Adv_Party_Activity extends DrawerActivity
{
    /**
     * One builder serves every validation message. Each check sets its message on it and then
     * creates and shows a fresh dialog from it.
     */
    private AlertDialog.Builder alertBuilder;
    private LinearLayout mainLayout;
    private MainMenuHandler searchOptions;
    private ExpandableListView optionsList;
    private Spinner typeSpinner;
    private DrawerLayout d2;
    private TextView titleView,fromDateView,toDateView;
    private EditText nameField;
    private Button resetButton,copyButton;
    private final Calendar c = Calendar.getInstance();
    private int year= c.get(Calendar.YEAR);
    /**
     * Filled from the menu handler's bench in onCreate. "JU" selects the Jodhpur titles and any
     * other value the Jaipur ones.
     */
    private String courtCode=new String("");

    /**
     * Clears the name and both dates. The spinner is reset to its prompt entry only when it is on
     * screen, because the filing-by-advocate mode removes it from the layout.
     */
    private void resetForm()
    {
        nameField.setText("");
        if(!(searchOptions.getDetailType().equals("Det_File")&&searchOptions.getOptionType().equals("Opt_Adv")))
        {
            typeSpinner.setSelection(0);
        }
        toDateView.setText("");
        fromDateView.setText("");

    }

    /**
     * Returns 0 for a usable range, 1 when the from date is later than the to date, and 2 when the
     * span is too long. Both fields are parsed as dd/MM/yyyy. Any parse failure also yields 0, so
     * callers must make sure both fields hold text first.
     */
    private int compareDateRange()
    {
        int dateCompare=0;

        try
        {
            SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
            Date date1=sdf.parse(fromDateView.getText().toString().trim());
            Date date2=sdf.parse(toDateView.getText().toString().trim());
            Calendar cal1,cal2;

            if (date1.equals(date2))
            {
                return dateCompare;
            }
            else if (date1.after(date2))
            {
                dateCompare=1;
                return dateCompare;
            }
            else if (date1.before(date2))
            {
                cal1=Calendar.getInstance();
                cal2=Calendar.getInstance();
                cal1.setTime(date1);
                cal2.setTime(date2);
                // Adding 364 days and then testing before() allows a to date up to 364 days after
                // the from date. At 364 days apart cal1 equals cal2 and the result stays 0; at 365
                // days apart cal1 is before cal2 and the result is 2. A 364-day gap covers 365
                // calendar days when both ends are counted.
                cal1.add(Calendar.DATE,364);

                if (cal1.before(cal2))
                {
                    dateCompare=2;
                    return dateCompare;
                }
                else
                {
                    return dateCompare;
                }
            }
        }
        catch(Exception e)
        {
            return dateCompare;
        }

        return dateCompare;
    }

    /**
     * Back opens MainActivity in a fresh task. The clear flags drop this screen and anything under
     * it instead of resuming an earlier copy.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        Intent mn=new Intent(this,MainActivity.class);
        mn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mn);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_party_activity);
        //Drawer Start

        String[] advArray;
        d2 = (DrawerLayout) findViewById(R.id.drawer_layout);
        // drawerLayout and pageTitle are not declared in this class; they come from DrawerActivity
        // and are filled in before setupDrawer is called.
        drawerLayout=d2;
        pageTitle = getTitle().toString();
        optionsList = (ExpandableListView) findViewById(R.id.lvExp);
        searchOptions=new MainMenuHandler(optionsList,this);
        searchOptions.buildMenu();

        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The bench, detail type and option type all come from searchOptions. Together they choose
        // the title, the name hint, whether the type spinner exists, and what type value is sent
        // on.
        courtCode = searchOptions.getBench();

        //Drawer End

        titleView = (TextView) findViewById(R.id.textView_Title);
        mainLayout = (LinearLayout) findViewById(R.id.X_Adv_Party_Activity);

        // Bench (JU or other) times detail type (Det_File or other) times option (Opt_Adv or
        // other) gives eight possible titles.
        if(courtCode.equals("JU"))
        {
            if (searchOptions.getDetailType().equals("Det_File"))
            {

                if(searchOptions.getOptionType().equals("Opt_Adv"))
                {
                    titleView.setText("FILING/ DEFECT STATUS \n ENQUIRY BY ADVOCATE NAME \n JODHPUR");
                }
                else
                {
                    titleView.setText("FILING/ DEFECT STATUS \n ENQUIRY BY PARTY NAME \n JODHPUR");
                }
            } else
            {

                if(searchOptions.getOptionType().equals("Opt_Adv"))
                {
                    titleView.setText("CASE STATUS \n ENQUIRY BY ADVOCATE NAME \n JODHPUR");
                }
                else
                {
                    titleView.setText("CASE STATUS \n ENQUIRY BY PARTY NAME \n JODHPUR");
                }
            }
        }
        else
        {
            if (searchOptions.getDetailType().equals("Det_File"))
            {

                if(searchOptions.getOptionType().equals("Opt_Adv"))
                {
                    titleView.setText("FILING/ DEFECT STATUS \n ENQUIRY BY ADVOCATE NAME \n JAIPUR");
                }
                else
                {
                    titleView.setText("FILING/ DEFECT STATUS \n ENQUIRY BY PARTY NAME \n JAIPUR");
                }
            } else
            {

                if(searchOptions.getOptionType().equals("Opt_Adv"))
                {
                    titleView.setText("CASE STATUS \n ENQUIRY BY ADVOCATE NAME \n JAIPUR");
                }
                else
                {
                    titleView.setText("CASE STATUS \n ENQUIRY BY PARTY NAME \n JAIPUR");
                }
            }
        }

        // Alert dialog for validation messages, closed by its OK button

        alertBuilder = new AlertDialog.Builder(this);
        // OK only cancels the dialog, so the form keeps its values and the user can correct the
        // flagged field.
        alertBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        resetButton = (Button) findViewById(R.id.button_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetForm();
            }
        });


        nameField = (EditText) findViewById(R.id.X_Adv_First_Adv_Name);

        // Opt_Adv means an advocate-name search. Any other option type is treated as a party-name
        // search, both here and in every message below.
        if(searchOptions.getOptionType().equals("Opt_Adv"))
            nameField.setHint("Advocate Name (Min. 3 char)");
        else
            nameField.setHint("Party Name (Min. 3 char)");

        toDateView = (TextView) findViewById(R.id.X_Adv_First_To_Date_Picker);

        fromDateView = (TextView) findViewById(R.id.X_Adv_First_From_Date_Picker);

        typeSpinner = (Spinner) findViewById(R.id.X_Adv_First_Adv_Type);

        advArray=new String[0];


        // In filing-by-advocate mode the spinner is taken out of the layout, so no type is asked
        // for. Every other mode offers BOTH, PETITIONER or RESPONDENT behind a prompt entry at
        // position 0.
        if((searchOptions.getDetailType().equals("Det_File"))&&(searchOptions.getOptionType().equals("Opt_Adv")))
        {
            mainLayout.removeView(typeSpinner);
        }
        else
        {
            advArray = new String[]{(searchOptions.getOptionType().equals("Opt_Adv"))? "Select Advocate Type" : "Select Party Type","BOTH","PETITIONER", "RESPONDENT"};

        }
        // Runs only when the spinner was kept. Otherwise advArray stays an empty array and no
        // adapter is attached.
        if (!((searchOptions.getDetailType().equals("Det_File"))&&(searchOptions.getOptionType().equals("Opt_Adv"))))
        {
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, advArray);
            typeSpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        }

        copyButton = (Button) findViewById(R.id.button_Copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                String errorMessage;

                // The untrimmed text must be at least 3 characters long, so three spaces pass this
                // check even though the name is trimmed when it is sent.
                if (nameField.getText().toString().length() != 0& nameField.getText().toString().length() >= 3)
                {
                    // Position 0 is the prompt entry, so a type counts as chosen only at index 1
                    // to 3. The filing-by-advocate mode skips this check because it has no
                    // spinner.
                    if ((searchOptions.getDetailType().equals("Det_File")&&searchOptions.getOptionType().equals("Opt_Adv")) || (typeSpinner.getSelectedItemPosition() != 0))
                    {

                        if (fromDateView.getText().toString().equals("")) {
                            alertBuilder.setMessage("Please select From Date");
                            alertBuilder.create().show();
                        } else if (toDateView.getText().toString().equals("")) {
                            alertBuilder.setMessage("Please select To Date");
                            alertBuilder.create().show();
                        } else if (!(fromDateView.getText().toString().equals("")) & !(toDateView.getText().toString().equals("")))
                        {
                            // Reached only when both fields hold text, so a 0 here cannot come
                            // from an empty field, though unparsable text would still give 0.
                            int result = compareDateRange();
                            if (result == 1) {
                                alertBuilder.setMessage("From Date cannot be Higher than To Date");
                                alertBuilder.create().show();
                            } else if (result == 2) {
                                alertBuilder.setMessage("Please Refine your Search not more than 365 days");
                                alertBuilder.create().show();
                            } else
                            {
                                // This screen finishes before the result screen starts. Back from
                                // the results then relaunches a new, empty search form rather than
                                // returning to this one.
                                finish();
                                Intent statusIntent = new Intent(Adv_Party_Activity.this, Adv_Party_Result.class);
                                Bundle statusBundle = new Bundle();
                                // These keys must match the ones Adv_Party_Result reads. The name
                                // and dates are trimmed here, and the result screen uses them as
                                // given.
                                statusBundle.putString("B_Adv_Name", nameField.getText().toString().trim());
                                // With no spinner, filing-by-advocate searches always send
                                // PETITIONER, which the result screen maps to request type P.
                                statusBundle.putString("B_Adv_Type", (((searchOptions.getDetailType().equals("Det_File"))&&(searchOptions.getOptionType().equals("Opt_Adv")))? "PETITIONER" :  typeSpinner.getSelectedItem().toString().trim()));
                                statusBundle.putString("B_Adv_To_Date", toDateView.getText().toString().trim());
                                statusBundle.putString("B_Adv_From_Date", fromDateView.getText().toString().trim());
                                statusIntent.putExtras(statusBundle);
                                startActivity(statusIntent);
                            }
                        }
                    } else {
                        errorMessage = (searchOptions.getOptionType().equals("Opt_Adv")) ? "Please select Advocate Type" : "Please select Party Type";
                        alertBuilder.setMessage(errorMessage);
                        alertBuilder.create().show();
                    }
                }
                else
                {
                        errorMessage =(searchOptions.getOptionType().equals("Opt_Adv")) ? "Please Enter Minimum 3 Characters for Advocate Name" : "Please Enter Minimum 3 Characters for Party Name" ;
                        alertBuilder.setMessage(errorMessage);
                        alertBuilder.create().show();
                }
            }
        });

    }


    /**
     * Opens on today's date and writes the chosen date into the from field as dd/MM/yyyy. That is
     * the pattern both compareDateRange and the result screen's date conversion expect.
     */
    public void showFromDatePickerDialog(View v)
    {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                // DatePicker months are zero-based, so month 2 becomes "03" and day 5 becomes
                // "05". Each part is padded to two digits.
                int monthValue = month + 1;
                String yearValue = Integer.toString(year);
                String monthString = Integer.toString(monthValue);
                String dayString = Integer.toString(day);
                if (monthValue < 10)
                {
                    monthString = "0" + (Integer.toString(monthValue));
                }
                if (day < 10)
                {
                    dayString = "0" + (Integer.toString(day));
                }
                fromDateView.setText(dayString + "/" + monthString + "/" + yearValue);
            }
        }, year, month, day);
        // The picker's upper limit is the current moment, so no future from date can be chosen.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        fromDatePickerDialog.show();
    }

    /**
     * Works like the from picker but fills the to field. The two pickers are independent, so their
     * order is checked only when the submit button is tapped.
     */
    public void showToDatePickerDialog(View v)
    {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                int monthValue = month + 1;
                String yearValue = Integer.toString(year);
                String monthString = Integer.toString(monthValue);
                String dayString = Integer.toString(day);
                if (monthValue < 10)
                {
                    monthString = "0" + (Integer.toString(monthValue));
                }
                if (day < 10)
                {
                    dayString = "0" + (Integer.toString(day));
                }
                toDateView.setText(dayString + "/" + monthString + "/" + yearValue);
            }
        }, year, month, day);
        // The to date is likewise capped at the current moment, so a range can never reach into
        // the future.
        toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        toDatePickerDialog.show();
    }
}
