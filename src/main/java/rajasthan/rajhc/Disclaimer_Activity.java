/*
 * Shows a fixed disclaimer as justified HTML in a WebView beneath the shared drawer menu. Back
 * returns to MainActivity as the only screen of a fresh task.
 */
package rajasthan.rajhc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class Disclaimer_Activity extends DrawerActivity {

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(Disclaimer_Activity.this,MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task before MainActivity starts,
        // so Back from there does not come back here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private DrawerLayout drawer;
    private ExpandableListView listView;
    private MainMenuHandler helper;
    private TextView titleView;
    private WebView webView;
    private String language =new String("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_disclaimer_activity);

        // The inherited drawerLayout and pageTitle are assigned and the menu is built before
        // setupDrawer() is called, the same order the other screens use.
        drawer = findViewById(R.id.drawer_layout);
        drawerLayout =drawer;
        pageTitle = getTitle().toString();
        listView = findViewById(R.id.lvExp);
        helper = new MainMenuHandler(listView,this);
        helper.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        language = helper.getBench();

        titleView = findViewById(R.id.textView_Title);
        titleView.setText("DISCLAIMER");

       webView = findViewById(R.id.disclaimer_text);
       // With a null MIME type, loadData falls back to text/html. With a null encoding, the string
       // is not treated as base64, so the markup renders as written.
       webView.loadData("<html><body style='text-align:justify'>Contents of this Mobile Application are for general information or use only. They do not " +
               "constitute advice and should not be relied upon in making (or refraining from making) any decision. Before using or referring the contents " +
               "of this Mobile Application, the users are advised to ensure the accuracy and correctness of the same. Contoso Tribunal and " +
               "Fabrikam Systems, Office of Digital Affairs, Freedonia hereby excludes any warranty, express " +
               "or implied, as to the quality, accuracy, timeliness, completeness, performance, fitness for a particular purpose of the Mobile Application or " +
               "any of its content. Contoso Tribunal and Fabrikam Systems will not be liable for any damages (including, without limitation, " +
               "damages for loss of business projects or loss of profits) arising in contract, tort or otherwise from the use of or inability to use the Mobile " +
               "Application, or any of its contents, or from any action taken (or refrained from being taken) as a result of using the Mobile Application or " +
               "any such contents. Contoso Tribunal and Fabrikam Systems makes no warranty that the Mobile Application are free from infection " +
               "by viruses or anything else which has contaminating or destructive properties.</body></html>", null, null);
    }
}
