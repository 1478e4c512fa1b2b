/*
 * Shows a fixed contact screen with the shared navigation drawer and a title. The back key
 * discards the current task and opens MainActivity as the only screen.
 */
package rajasthan.rajhc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Calendar;

public class Contactus extends DrawerActivity {

	private TextView titleView;
	private ExpandableListView expandableList;
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Read once when the activity is constructed.
	 */
	private int currentYear = calendar.get(Calendar.YEAR);
	private String courtCode = new String("");
	private MainMenuHandler drawerHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.contactus);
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
		titleView.setText("Contact Us");

	}

	/**
	 * NEW_TASK combined with CLEAR_TASK empties the existing task, so pressing back again from
	 * MainActivity leaves the app instead of returning here.
	 */
	@Override
	public void onBackPressed() {

		finish();

		Intent intent = new Intent(Contactus.this, MainActivity.class);

		// Close all views before launching Dashboard
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(intent);
	};

}
