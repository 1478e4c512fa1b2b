/*
 * Reads case summaries from CaseDatabaseHelper as a list of maps and binds them with a
 * SimpleAdapter: "Case_No" goes into txt_Case_no and "Case_Petitioner" into txt_case_Details. The
 * ListView's multiple-choice mode keeps each row's checked state by position. The row click
 * handler and the button both read items back from the list as those same maps.
 */
package rajasthan.rajhc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists saved case summaries with checkboxes. A tap shows the row's case number, and the button
 * lists the numbers of all checked rows.
 */
public class ListViewCheckboxesActivity extends android.support.v7.app.AppCompatActivity{

    /**
     * Source of the summary rows, created in onCreate before populateList runs.
     */
    private CaseDatabaseHelper listHelper;
    private ListView listView;
    private Button showButton ;
    private String caseLabel =new String();
    List<CaseDetails> caseItems =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_checkboxes);

        listHelper = new CaseDatabaseHelper(this);

        listView = (ListView) findViewById(R.id.user_list);
        showButton = (Button)findViewById(R.id.button);
        // In multiple-choice mode the list toggles a row's checked state on each tap, before the
        // click listener runs.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CheckedTextView ctv = (CheckedTextView)view.findViewById(R.id.txt_Case_no);
                            boolean currentCheck = ctv.isChecked();
                        // SimpleAdapter returns the row's own map, so "Case_No" here is the value
                        // that was bound to that row.
                        HashMap<String, String> c=(HashMap<String, String>)listView.getItemAtPosition(position);
                        Toast.makeText(ListViewCheckboxesActivity.this,c.get("Case_No"),Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder builder = new AlertDialog.Builder(ListViewCheckboxesActivity.this);
                        builder.setTitle("Dispose Case Message");
                        builder.setMessage(c.get("Case_No"));
                        // The OK handler is empty, and pressing the button just closes the dialog.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                            builder.show();
                    }
                }
        );

        showButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                showSelectedItems();
            }
        });

        populateList();

    }


    /**
     * Fetches all summaries again on each call and replaces the list's adapter.
     */
    private void populateList(){

        ArrayList<HashMap<String, String>> items =listHelper.getCaseSummaries();
        // The key and view-id arrays pair up by index, so the first key fills the first view.
        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.list_row, new String[]{"Case_No", "Case_Petitioner"}, new int[]{R.id.txt_Case_no, R.id.txt_case_Details});
        listView.setAdapter(adapter);

    }


    public void showSelectedItems(){
        // The array keeps every position that was ever toggled, with false for rows checked and
        // then unchecked, so valueAt must be tested.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < checked.size(); i++){
            if(checked.valueAt(i)){
                // Each number is prefixed with a space. For example, two checked rows give " 345
                // 77".
                result.append(" "+((HashMap<String, String>)listView.getItemAtPosition(checked.keyAt(i))).get("Case_No"));
            }
        }
        // When no row is checked, the message ends right after "Selected items are: ".
        Toast.makeText(this, "Selected items are: " + result.toString(), Toast.LENGTH_LONG).show();

    }

}
