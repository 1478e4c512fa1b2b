/*
 * Shows a case search form and hands the filled criteria to a CaseListFragment. The form has party
 * name, advocate name, case number, a case status choice and a next-date field. onCreateView
 * inflates the layout, binds the views to fields and wires the buttons. The date field opens a
 * picker, which writes its result back into the date view as text. The search button refuses to
 * proceed when every criterion is empty. Otherwise it packs the trimmed values into a Bundle and
 * replaces the fragment in R.id.Fragment_Layout with the list fragment.
 */
package rajasthan.rajhc;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 */
public class CaseSearchFragment extends android.support.v4.app.Fragment
{
    private TextView partyNameView;
    /**
     * Filled in onCreateView from the saved "Bench" preference; it is "" when none is saved.
     */
    private String bench = new String();
    private TextView advNameView;
    private TextView caseNoView;
    private Button copyButton;
    private Button resetButton;
    /**
     * Position 0 means both pending and disposed, and the search check counts that as no
     * criterion.
     */
    private Spinner caseStatusSpinner;
    private AlertDialog.Builder dialogBuilder;
    private TextView datePickerView;

    public CaseSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Resets every input, including moving the spinner back to position 0. Afterwards the search
     * button reports that no criterion is given. Needs the views assigned in onCreateView, and it
     * runs only from the reset button, which is wired there.
     */
    private void clearFields()
    {
        partyNameView.setText("");
        advNameView.setText("");
        caseStatusSpinner.setSelection(0);
        datePickerView.setText("");
        caseNoView.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myFragmentView = inflater.inflate(R.layout.fragment_fsearchcase, container, false);
        // Reads preferences through getActivity(), so the fragment must already be attached, which
        // it is during onCreateView.
        bench = getBench();

        dialogBuilder = new AlertDialog.Builder(this.getActivity());
        dialogBuilder
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        resetButton = (Button)myFragmentView.findViewById(R.id.button_reset);
        // The listener is set before the text fields are found below. This works because
        // clearFields runs only on a later click, after all fields are assigned.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });

        partyNameView = (EditText)myFragmentView.findViewById(R.id.x_searchdiary_party_name);
        partyNameView.setHint("Party Name");
        advNameView = (EditText)myFragmentView.findViewById(R.id.x_searchdiary_adv_name);
        advNameView.setHint("Advocate Name");
        caseNoView = (EditText)myFragmentView.findViewById(R.id.x_searchdiary_caseno);
        caseNoView.setHint("Case No.");

        caseStatusSpinner = (Spinner)myFragmentView.findViewById(R.id.x_searchdiary_case_status);
        // This order fixes the meaning of the status sent on search: 0 is both, 1 is pending only
        // and 2 is disposed only.
        String[] ddList = {"Pending/ Disposed", "Pending Only", "Disposed Only"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),
                R.layout.spinner_item, ddList);
        caseStatusSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

        datePickerView = (TextView)myFragmentView.findViewById(R.id.xsearchcase_date_picker);
        datePickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });

        copyButton = (Button)myFragmentView.findViewById(R.id.button_Copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each empty criterion lowers count by one, and spinner position 0 counts as
                // empty. With five checks, count reaches -5 only when all five are empty. For
                // example, a case number with everything else blank gives -4, and the search goes
                // ahead.
                int count = 0;
                if (caseStatusSpinner.getSelectedItemPosition() == 0) count -=1;
                if (partyNameView.getText().toString().trim().length() == 0) count -= 1;
                if (advNameView.getText().toString().trim().length() == 0) count -= 1;
                if (caseNoView.getText().toString().trim().length() == 0) count -= 1;
                if (datePickerView.getText().toString().trim().length() == 0) count -= 1;
                if (count == -5)
                {
                    Toast.makeText(getActivity(), "Please provide atleast one Search Criteria", Toast.LENGTH_SHORT).show();
                }

                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("D_Party", partyNameView.getText().toString().trim());
                    bundle.putString("D_Adv", advNameView.getText().toString().trim());
                    // Sends the status as the spinner position in text, "0", "1" or "2", not as
                    // the label.
                    bundle.putString("D_CaseStatus", Integer.toString(caseStatusSpinner.getSelectedItemPosition()));
                    bundle.putString("D_NextDate", datePickerView.getText().toString().trim());
                    bundle.putString("D_CaseNo", caseNoView.getText().toString().trim());
                    bundle.putString("D_NewOJFlag", "N");

                    CaseListFragment caseListFragment = new CaseListFragment();
                    caseListFragment.setArguments(bundle);
                    // Replaces whatever fragment is in R.id.Fragment_Layout, this form included,
                    // with the list. The commit is applied asynchronously, not at once.
                    getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, caseListFragment).commit();
                }
            }
        });
        return myFragmentView;
    }

    /**
     * Returns the "Bench" string from the private "MyPrefs" preferences, or "" when the key is
     * absent.
     */
    protected String getBench() {
        SharedPreferences settings = this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String bench = settings.getString("Bench", "");
        return bench;
    }

    public void showDatePickerDialog(View v)
    {
        // The picker opens on the current date from the device calendar. Calendar.MONTH is
        // 0-based, which is the form DatePickerDialog expects, so it is passed unchanged.
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this.getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        // Pads day and month to two digits and joins them as day/month/year. For
                        // example, day 7 with month index 0 gives "07/01/" followed by the year.
                        selectedMonth = selectedMonth + 1; //0 based monthOfYear
                        String mn = Integer.toString(selectedMonth);
                        String dy = Integer.toString(selectedDay);
                        if (selectedDay < 10)
                        {
                            dy = "0" + Integer.toString(selectedDay);
                        }
                        if (selectedMonth < 10)
                        {
                            mn = "0" + Integer.toString(selectedMonth);
                        }
                        String selectedDate = dy + "/" + mn + "/" + Integer.toString(selectedYear);
                        // The picked date becomes the text of the date view, which the search
                        // handler then sends as D_NextDate.
                        datePickerView.setText(selectedDate);

                    }
                },
                year, month, day);

        dialog.show();
    }

}
