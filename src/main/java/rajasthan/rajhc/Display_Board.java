/*
 * Shows a court's display board and keeps it current by refreshing every 10 seconds. Each cycle of
 * refreshTask runs a fresh DisplayBoardTask. That task POSTs today's date, the stored
 * establishment code and a token to a URL supplied by native code, then GETs a note. On the main
 * thread it rebuilds two TableLayouts with court and item numbers. A drawer built in setupMenu
 * leads to other screens, and every path away first stops the loop in one order: cancel a running
 * task, remove queued refreshTask runs, dismiss the progress dialog, disconnect the connection,
 * then finish and start the next activity in a cleared task. The fields connection, reader,
 * outputStream, rec_cnt, tv_cno, tv_itn and tblRow are written on the background thread and read
 * by onPostExecute and the exit paths.
 */
package rajasthan.rajhc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Display_Board extends android.support.v7.app.AppCompatActivity {
    private Handler handler;
    /**
     * Holds whichever request was opened last in the current cycle: the board POST, then the note
     * GET. The background thread writes it and the main-thread exit paths read it, so disconnect()
     * on leaving reaches only the latest of the two.
     */
    private HttpURLConnection connection;
    /**
     * Reassigned for each of the two requests and closed once its response has been read to the
     * end.
     */
    private BufferedReader reader;

    private ProgressDialog progressDialog;
    private DrawerLayout drawerLayout;

    private List<String> menuList;

    private HashMap<String, List<String>> menuData;

    private ActionBarDrawerToggle drawerToggle;

    private String mainTitle;
    private GroupedListAdapter expandableAdapter;

    private  ExpandableListView ExpList;

    private NotificationManager mNM;
    private NotificationCompat.Builder mBuilder;

    /**
     * Set only by the board request. Both finally blocks close it when non-null, and neither
     * resets it to null.
     */
    DataOutputStream outputStream;
    private String bench;
    /**
     * Number of board rows from the last response whose Status was 1. onPostExecute loops exactly
     * this many times, and it must match the sizes given to tv_cno and tv_itn.
     */
    private int rec_cnt=0;

    // A task that never ran is PENDING, so the exit paths' status check holds before the first
    // refresh too.
    private DisplayBoardTask dtask = new DisplayBoardTask();

    /**
     * Both arrays are sized to the record count in doInBackground: text view i shows record i's
     * court number or item number.
     */
    private TextView tv_cno[];
    private TextView tv_itn[];

    /**
     * One slot longer than the record count, because index 0 holds the column-header row and
     * record i goes into slot i+1. With 3 records the array has length 4.
     */
    private TableRow tblRow[];

    final int pageCode=1;



    static {
        // Runs once when the class is loaded, before any instance can call the three native
        // methods below.
        System.loadLibrary("native-lib");
    }

    /**
     * Its result is used unchanged as the board URL for the POST request.
     */
    public native String DispBoard();
    /**
     * Its result is the base of the note URL; doInBackground appends an establishment suffix to
     * it.
     */
    public native String DispBoardNote();
    /**
     * Its result is sent as the TokSe field of the request JSON; a fresh value is fetched for each
     * request.
     */
    public native String TokSe();

    /**
     * Used only on API 26 and above, where a channel must exist before the interrupted-update
     * notification can be posted.
     */
    String CHANNEL_ID = "my_channel_01";
    CharSequence name = "Rajasthan High Court";

    /**
     * Does not call super. Instead it runs the stop sequence and restarts MainActivity in a
     * cleared task, so Back always lands on the home screen rather than whatever was beneath.
     */
    @Override
    public void onBackPressed ()
    {

        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
            dtask.cancel(true);
        }
        // refreshTask reposts itself. A run that is already queued would still fire after finish()
        // and start another task unless it is removed here.
        handler.removeCallbacks(refreshTask);
        progressDialog.dismiss();
        if(connection != null) {
            connection.disconnect();
        }
        // finish() comes before startActivity, so isFinishing() is already true for any
        // refreshTask run or dialog dismissal that follows, and neither reposts the loop.
        finish();
        Intent i = new Intent(Display_Board.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    /**
     * Forwarded so the drawer toggle can update its indicator for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here. bench is read before setupMenu because the Estt. Choice label depends on
     * it. The layout is set before any findViewById. handler and progressDialog exist before
     * refreshTask.run() because that run and every exit path use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            // Empty when no establishment has been stored. setupMenu and the rest of the screen
            // then take their non-JU branches.
            bench=getBench();

            setContentView(R.layout.displayboard);
            drawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout);
            // Saved so the drawer's close callback can restore the title after replacing it on
            // open.
            mainTitle = getTitle().toString();
            setupMenu();
            setupDrawerToggle();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            handler = new Handler();
            // Replaced by each refresh; until then the exit paths dismiss this one, never shown.
            progressDialog = new ProgressDialog(this);

            //FETCH DISPLAY BOARD DATA AND DISPLAY NOTE
            refreshTask.run();
        }
        catch(Exception e)
        {
            // Any exception during setup, including a missing view or action bar, ends here: a
            // toast, then back to MainActivity in a cleared task.
            Toast.makeText(getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
            if(connection != null) {
               connection.disconnect();
            }
            finish();
            Intent i = new Intent(Display_Board.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }


    }



    /**
     * Inflates main_menu into the action bar; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate( R.menu.main_menu, menu);
        return true;
    }



    /**
     * The drawer toggle consumes taps on the home/up button and opens or closes the drawer; every
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Swaps the action-bar title between a prompt while the drawer is open and mainTitle when it
     * closes. invalidateOptionsMenu asks the system to rebuild the options menu after each swap.
     */
    private void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close ){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Display_Board.this.getSupportActionBar().setTitle("Select an option");
                invalidateOptionsMenu();

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Display_Board.this.getSupportActionBar().setTitle(mainTitle);
                invalidateOptionsMenu();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener is what makes the onDrawerOpened and
        // onDrawerClosed overrides run.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * syncState runs after the activity has restored the drawer's state, so the indicator matches
     * whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Builds 14 drawer groups in a fixed order: Home 0, Cause List 1, Display Board 2,
     * Filing/Defect Status 3, Case Status 4, Certified Copies 5, Judgments 6, Free Text Search 7,
     * My Diary 8, Estt. Choice 9, Help 10, Contact Us 11, Disclaimer 12, Exit 13. The click
     * listeners below match on these numeric positions, so reordering or inserting an add() call
     * means updating every index check.
     */
    private void setupMenu() {

        String T_Mode = new String("");


        // Only "JU" shows Jodhpur. "JP", an empty value or any other string shows Jaipur.
        String benchDisplay = (bench.equals("JU")) ? " (Jodhpur)" : " (Jaipur)";
        menuList = new ArrayList<String>();
        menuData = new HashMap<String, List<String>>();

        menuList.add("Home");
        menuList.add("Cause List");
        menuList.add("Display Board");

        menuList.add("Filing/Defect Status");
        List<String> FillingStatus = new ArrayList<String>();

        FillingStatus.add("Filing/ Diary No.");
        FillingStatus.add("Case No.");
        FillingStatus.add("Advocate Name");
        FillingStatus.add("Party Name");
        // menuData is keyed by group title, so the adapter finds this child list under
        // "Filing/Defect Status". Only groups 3 and 4 get children, four each.
        menuData.put(menuList.get(3), FillingStatus);


        menuList.add("Case Status");
        List<String> CaseStatus = new ArrayList<String>();

        CaseStatus.add("Filing/ Diary No.");
        CaseStatus.add("Case No.");
        CaseStatus.add("Advocate Name");
        CaseStatus.add("Party Name");

        menuData.put(menuList.get(4), CaseStatus);


        menuList.add("Certified Copies");
        menuList.add("Judgments/ Orders");
        menuList.add("Free Text Search");
        menuList.add("My Diary");
        menuList.add("Estt. Choice" + benchDisplay);
        menuList.add("Help");
        menuList.add("Contact Us");
        menuList.add("Disclaimer");
        menuList.add("Exit");

        ExpList = (ExpandableListView) findViewById( R.id.lvExp);
        // The adapter receives the same list and map objects that the click handlers later index
        // into.
        expandableAdapter = new GroupedListAdapter(this,menuList, menuData);
        ExpList.setAdapter(expandableAdapter);



        // Returning true consumes the click, so the group neither expands nor collapses. Positions
        // with no matching branch, such as 3 and 4, reach return false at the end, and the list's
        // default handling expands them to show their children.
        ExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {

                // Each navigation branch first stops the refresh loop the same way as
                // onBackPressed, so no task or queued run outlives the screen, and then replaces
                // the task stack with the target activity.
                if(groupPosition == 0)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }

                    finish();
                    Intent intent = new Intent(Display_Board.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }
                if(groupPosition == 1)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent intent = new Intent(Display_Board.this, Causelist.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }
                // Display Board restarts this very activity, which gives a fresh onCreate and an
                // immediate fetch.
                if(groupPosition==2)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent intent = new Intent(Display_Board.this, Display_Board.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }

                if(groupPosition==5)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent intent = new Intent(Display_Board.this, Copying.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }

                if(groupPosition==6)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent intent = new Intent(Display_Board.this, JudOrd_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }
                if(groupPosition==7)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent intent = new Intent(Display_Board.this, FreeText_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }
                if(groupPosition == 8)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                   // Writes J_Mode as offline before opening My Diary. The Case Status children
                   // write online, so the stored value records which path opened the next screen
                   // last.
                   SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                    SharedPreferences.Editor Ed1 = sp1.edit();
                    Ed1.putString("J_Mode", "offline");
                    Ed1.commit();
                    finish();
                    Intent intent = new Intent(Display_Board.this, MyDiary_Tabs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }
                if(groupPosition == 10)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent intent = new Intent(Display_Board.this, AppHelp.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;


                }
                if(groupPosition == 11)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent intent = new Intent(Display_Board.this, Contactus.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }
                // Exit stops the loop before asking. If the user answers No or cancels, the
                // dismiss listener restarts it. The Running_Status preference decides which dialog
                // appears; only the exact string "true" selects the warning.
                if(groupPosition == 13)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }

                    SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                    SharedPreferences.Editor Ed = sp1.edit();

                    String Running_Status = sp1.getString("Running_Status","");

                    if(Running_Status.equals("true")){
                        new AlertDialog.Builder(Display_Board.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Confirm")
                                .setMessage("Your My Diary is getting updated, Press No/ Minimize to Wait, Press Yes to exit anyway")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finishAffinity closes every activity in this task. The
                                        // service is stopped, a notice is posted that the diary
                                        // update was interrupted, and Running_Status is reset to
                                        // "false" so the next launch does not see a stale flag.
                                        // System.exit then ends the process.
                                        ActivityCompat.finishAffinity(Display_Board.this);

                                        finish();
                                        System.runFinalization();
                                        stopService(new Intent(Display_Board.this, CaseUpdateService.class));

                                        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                        // From API 26 on, a notification needs a channel. Creating
                                        // one with an existing ID is allowed, so repeated exits do
                                        // not fail here.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                            int importance = NotificationManager.IMPORTANCE_HIGH;

                                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name , importance);
                                            mNM.createNotificationChannel(mChannel);
                                            mBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
                                        }

                                        else
                                        {
                                            // Below API 26 there are no channels, so the builder
                                            // is made without a channel ID.
                                            mBuilder = new NotificationCompat.Builder(getApplicationContext());
                                        }

                                        mBuilder.setAutoCancel(true);
                                        mBuilder.setContentTitle("My Diary - Updation Process Interuppted").setContentText("Updation Interuppted").setSmallIcon(R.drawable.app_icon_rd_not);
                                        // This second setContentText replaces the text set on the
                                        // line above. setProgress(0, 0, false) shows no progress
                                        // bar.
                                        mBuilder.setContentText("Retry and Wait/ Minimize till successful Updation").setProgress(0, 0, false);
                                        // Posting with id 1 replaces any notification this app is
                                        // already showing under the same id.
                                        mNM.notify(1, mBuilder.build());

                                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                                        SharedPreferences.Editor Ed1 = sp1.edit();
                                        Ed1.putString("Running_Status", "false");
                                        // commit() writes synchronously, which matters because
                                        // System.exit follows at once. An asynchronous apply()
                                        // could be lost when the process ends.
                                        Ed1.commit();

                                        System.exit(0);

                                    }
                                })
                                .setNegativeButton("No", null)
                                .show().setOnDismissListener(resumeRefresh);


                    }
                    else {
                        new AlertDialog.Builder(Display_Board.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Confirm")
                                .setMessage("Do you really want to exit?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The plain exit does the same shutdown without touching
                                        // notifications or Running_Status.
                                        ActivityCompat.finishAffinity(Display_Board.this);
                                        finish();

                                        System.runFinalization();
                                        stopService(new Intent(Display_Board.this, CaseUpdateService.class));
                                        System.exit(0);
                                    }


                                })
                                .setNegativeButton("No", null)
                                .show().setOnDismissListener(resumeRefresh);
                    }
                }
                // Disclaimer sits at position 12 because Exit was added last, at 13.
                if(groupPosition == 12)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent 	intent = new Intent(Display_Board.this, Disclaimer_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }

                // Estt. Choice stops the loop while the list dialog is open. When the user picks
                // an item, onClick calls finish() before the dialog is dismissed, so resumeRefresh
                // sees isFinishing() and does not restart. Cancelling the dialog without picking
                // restarts the loop.
                if(groupPosition == 9)
                {

                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }


                    // The position in this array is the which value below: 0 stores "JU" and 1
                    // stores "JP".
                    final CharSequence[] Options = {"Principal Seat Jodhpur", "Bench Jaipur"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(Display_Board.this);
                    builder.setTitle(Html.fromHtml("<font color='#1361c6'><b>Set your Estt. Choice</b></font>"));

                    builder.setItems(Options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // This local shadows the activity's bench field. Only the stored
                            // preference changes here, and MainActivity is restarted so screens
                            // read the new value.
                            String bench = "JU";
                            if (which == 0) {
                                bench = "JU";
                            } else if (which == 1) {
                                bench = "JP";
                            }

                            SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                            SharedPreferences.Editor Ed1 = sp1.edit();
                            Ed1.putString("Bench", bench);
                            Ed1.commit();
                            finish();
                            Intent intent = new Intent(Display_Board.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });

                    builder.show().setOnDismissListener(resumeRefresh);
                    return true;
                }



                return false;
            }
        });

        // Loops over every group index, including childless ones. collapseGroup on a group that is
        // not expanded has no effect.
        ExpList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // keep only one group expanded at a time
                for(int j = 0;j<menuList.size();j++)
                {
                    if(j!=groupPosition)
                    {
                        ExpList.collapseGroup(j);
                    }
                }




            }
        });

        ExpList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Children of group 3 (Filing/Defect Status) store J_Det as Det_File. Children of group 4
        // (Case Status) store Det_Case and also J_Mode online. Within either group, children 0 and
        // 1 open File_Case_Activity with J_Opt Opt_File or Opt_Case. Children 2 and 3 open
        // Adv_Party_Activity with Opt_Adv or Opt_Party. The listener always returns true.
        ExpList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                if(groupPosition==3 && childPosition==0)
                {


                    // Connectivity is checked before the loop is stopped. An offline tap only
                    // shows a toast, and the board keeps refreshing.
                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();
                        Ed1.putString("J_Det", "Det_File");
                        Ed1.putString("J_Opt", "Opt_File");
                        // The choices are committed before the next activity starts, so they are
                        // already on disk when it reads them.
                        Ed1.commit();
                        finish();
                        Intent intent = new Intent(Display_Board.this, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }

                }


                if(groupPosition==3 && childPosition==1)
                {


                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();
                        Ed1.putString("J_Det", "Det_File");
                        Ed1.putString("J_Opt", "Opt_Case");
                        Ed1.commit();
                        finish();
                        Intent intent = new Intent(Display_Board.this, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }


                if(groupPosition==3 && childPosition==2)
                {

                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();
                        Ed1.putString("J_Det", "Det_File");
                        Ed1.putString("J_Opt", "Opt_Adv");
                        Ed1.commit();
                        finish();
                        Intent intent = new Intent(Display_Board.this, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if(groupPosition==3 && childPosition==3)
                {

                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();
                        Ed1.putString("J_Det", "Det_File");
                        Ed1.putString("J_Opt", "Opt_Party");
                        Ed1.commit();
                        finish();
                        Intent intent = new Intent(Display_Board.this, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }


                if(groupPosition==4 && childPosition==0)
                {


                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();

                        Ed1.putString("J_Det", "Det_Case");
                        Ed1.putString("J_Opt", "Opt_File");
                        Ed1.putString("J_Mode", "online");
                        Ed1.commit();

                        finish();
                        Intent intent = new Intent(Display_Board.this, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }


                if(groupPosition==4 && childPosition==1)
                {

                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();
                        Ed1.putString("J_Det", "Det_Case");
                        Ed1.putString("J_Opt", "Opt_Case");
                        Ed1.putString("J_Mode", "online");
                        Ed1.commit();
                        finish();
                        Intent intent = new Intent(Display_Board.this, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if(groupPosition==4 && childPosition==2)
                {

                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();
                        Ed1.putString("J_Det", "Det_Case");
                        Ed1.putString("J_Opt", "Opt_Adv");
                        Ed1.putString("J_Mode", "online");
                        Ed1.commit();
                        finish();
                        Intent intent = new Intent(Display_Board.this, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if(groupPosition==4 && childPosition==3)
                {

                    if(isNetworkAvailable()) {
                        if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                            dtask.cancel(true);
                        }
                        handler.removeCallbacks(refreshTask);
                        progressDialog.dismiss();
                        if(connection != null) {
                            connection.disconnect();
                        }
                        SharedPreferences sp1 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                        SharedPreferences.Editor Ed1 = sp1.edit();
                        Ed1.putString("J_Det", "Det_Case");
                        Ed1.putString("J_Opt", "Opt_Party");
                        Ed1.putString("J_Mode", "online");
                        Ed1.commit();
                        finish();
                        Intent intent = new Intent(Display_Board.this, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                return true;
            }
        });
    }

    //FUNCTION FOR CHECKING CONNECTIVITY STATUS
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;
    }




    /**
     * Each instance runs once. doInBackground makes the board request and then the note request,
     * one after the other. Status_Flag carries the board outcome to onPostExecute on the main
     * thread. The note is written to its view straight from the background step, whatever the flag
     * says.
     */
    private class DisplayBoardTask extends AsyncTask{


        /**
         * Neither field is read in the shown code; the response JSON is held in a local of the
         * same name.
         */
        StringBuilder result;
        String url;
        /**
         * Kept so onPostExecute can read each record after the background step has filled it.
         */
        JSONArray resultSet;
        /**
         * 0 means records to show, 1 means the server answered but with a non-1 Status or an empty
         * list, and 2 means the board request threw. Only the board request sets it; the note
         * request never does.
         */
        int Status_Flag = 0;


        @Override
        protected Object doInBackground(Object[] params) {
            try {
                int statusCode;
                StringBuilder UrlStr = new StringBuilder(DispBoard());
                StringBuilder TokenKey = new StringBuilder(TokSe());
                url = UrlStr.toString();

                URL dbUrl = new URL(url);
                connection = (HttpURLConnection) dbUrl.openConnection();
                // The connect timeout is 5 seconds and the read timeout 3 seconds, so a stalled
                // server ends the cycle as an exception long before the 10-second refresh
                // interval.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.setReadTimeout(3000);
                connection.connect();


                JSONObject parent = new JSONObject();
                // The body carries three fields: today's date as eight digits, year then month
                // then day; the trimmed establishment code; and a fresh token from native code.
                parent.put("DispDt", todayDateKey());
                parent.put("Estt", bench.trim());
                parent.put("TokSe", TokenKey.toString());

                // The body is written and flushed before getInputStream, which completes the
                // request and waits for the response.
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(parent.toString());
                outputStream.flush();

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder sb_db = new StringBuilder();
                String row;
                // Lines are joined without separators, which is harmless for JSON because newlines
                // between tokens carry no meaning.
                while((row = reader.readLine()) != null)
                {
                    sb_db.append(row);
                }
                reader.close();
                JSONObject result = new JSONObject(sb_db.toString());
                // getInt throws if "Status" is missing or not numeric, and that ends in the catch
                // with flag 2.
                statusCode = result.getInt("Status");
                if(statusCode == 1)
                {
                    resultSet = result.getJSONArray("result");
                    // Arrays are sized only when there are records. With 5 records, tv_cno and
                    // tv_itn get length 5 and tblRow length 6. With 0 records, flag 1 sends the
                    // user away before any array is used.
                    rec_cnt = resultSet.length();
                    if(resultSet.length() != 0) {
                        tv_cno = new TextView[resultSet.length()];
                        tv_itn = new TextView[resultSet.length()];

                        tblRow = new TableRow[resultSet.length() + 1];
                    }

                    else
                    {

                        Status_Flag = 1;
                    }
                }
                else
                {
                    Status_Flag = 1;
                }


            }
            catch (Exception e)
            {

                // Any failure in the board step ends here: a bad URL, a timeout, an HTTP error
                // stream, unparseable JSON or a missing key. The note request still runs
                // afterwards.
                Status_Flag = 2;
            }
            finally{
                if(outputStream != null)
                {
                    try
                    {
                        outputStream.close();

                    }
                    catch(Exception e)
                    {
                    }
                }
            }

            //DISPLAY BOARD NOTE FETCHING.....
            try
            {
                // The note URL is the native base with "JP" appended for Jaipur. "JU", an empty
                // value or any other bench gets "JDP".
                StringBuilder DBNoteUrlStr = new StringBuilder(DispBoardNote());
                StringBuilder NoteTokenKey = new StringBuilder(TokSe());
                url = DBNoteUrlStr.toString();

                url = (bench.equals("JP")) ? (url + "JP") : (url + "JDP");

                URL dbUrl = new URL(url);
                connection = (HttpURLConnection) dbUrl.openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.setReadTimeout(3000);
                connection.connect();



                // This object is built but not sent, because this request writes no body.
                JSONObject parent = new JSONObject();
                parent.put("DispDt", todayDateKey());
                parent.put("Estt", bench.trim());
                parent.put("TokSe", NoteTokenKey.toString());

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = reader.readLine()) != null )
                    sb.append(output);
                reader.close();

                JSONObject result = new JSONObject(sb.toString());


                // This response is checked under lowercase "status", while the board response uses
                // "Status". org.json keys are case-sensitive, so each must match its own server
                // reply.
                if(result.getInt("status") == 1)
                {
                    final String MsgNote = result.getString("note");

                    // The view is set on the main thread, as views may only be touched there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                    TextView tv = (TextView)findViewById(R.id.textNote);
                    // An empty note clears the view, so a note from an earlier cycle does not stay
                    // on screen.
                    if(MsgNote.length() != 0) {
                    tv.setText("NOTE:" + System.getProperty("line.separator") + System.getProperty("line.separator")+ MsgNote);
                        tv.setTextColor(Color.RED);
                    }
                    else
                    {
                        tv.setText("");
                    }
                        }
                    });


                }

            }

            catch (Exception e)
            {

            }

            finally{
                if(outputStream != null)
                {
                    try
                    {
                        outputStream.close();


                    }
                    catch(Exception e)
                    {
                    }

                }

            }


            // The return value is only cast in onPostExecute; outcomes travel through Status_Flag.
            return "ok";
        }

        /**
         * Runs on the main thread. Flags 1 and 2 stop the loop and leave for MainActivity with
         * different toasts. Flag 0 builds the tables. Because the task is recreated each cycle, a
         * flag never carries over from an earlier refresh.
         */
        @Override
        protected void onPostExecute(Object o) {
            String string = (String) o;


            if(Status_Flag == 1)
            {
                if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                    dtask.cancel(true);
                }
                handler.removeCallbacks(refreshTask);
                if(connection != null) {
                    connection.disconnect();
                }
                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "No Records to Display", Toast.LENGTH_SHORT).show();

                finish();
                Intent i = new Intent(Display_Board.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }

            if(Status_Flag == 2)
            {
                Toast.makeText(Display_Board.this, "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                    dtask.cancel(true);
                }
                handler.removeCallbacks(refreshTask);

                progressDialog.dismiss();
                if(connection != null) {
                    connection.disconnect();
                }
                finish();
                Intent i = new Intent(Display_Board.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

            // Rows go into two tables: display_board0 holds the title and the column headers, and
            // display_board1 holds the records. onPreExecute emptied both, so each refresh
            // replaces the board rather than appending to it.
            if(Status_Flag==0)
            {

                TextView name = new TextView(Display_Board.this);
                TextView purpose = new TextView(Display_Board.this);
  /* The first Row of the table for Court List here*/
                TableLayout tl = (TableLayout)findViewById(R.id.display_board0);
                TableRow row = new TableRow(Display_Board.this);
                TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                lp1.setMargins(0, 0, 0, 1);
                lp1.weight=1;
                row.setLayoutParams(lp1);
    /* Adding Court List Header into the first Row */
                TextView tv = new TextView(Display_Board.this);
                TableRow.LayoutParams lpHead1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                lpHead1.setMargins(0, 0, 1, 1);
                lpHead1.weight=1;
                tv.setLayoutParams(lpHead1);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(15);
                tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv.setTextColor(getResources().getColor(R.color.actionbar_background));
                tv.setTypeface(null, Typeface.BOLD);
                // Only "JU" and "JP" set the title. With any other bench the title row is added
                // with no text.
                if(bench.equals("JU"))
                tv.setText("DISPLAY BOARD JODHPUR : "+ todayDisplayDate());
                if(bench.equals("JP"))
                    tv.setText("DISPLAY BOARD JAIPUR : "+ todayDisplayDate());

                row.addView(tv);
                tl.addView(row);

           /* The Row containing the column headers */

                TableRow.LayoutParams lp4 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                lp4.setMargins(0, 0, 0, 1);
                lp4.weight=1;
                tblRow[0] = new TableRow(Display_Board.this);
                tblRow[0].setLayoutParams(lp4);
                // Both columns share this width 0, weight 20 setting, so they split the row width
                // equally.
                TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);

                lp2.setMargins(0, 0, 1, 1);
                lp2.weight=20;
                name.setLayoutParams(lp2);
                name.setGravity(Gravity.CENTER);
                name.setTextSize(15);
                name.setTextColor(Color.parseColor("#FFFFFF"));
                name.setTypeface(null, Typeface.BOLD);
                name.setText("Court Number");

                purpose.setLayoutParams(lp2);
                purpose.setGravity(Gravity.CENTER);
                purpose.setTextSize(15);
                purpose.setTextColor(Color.parseColor("#FFFFFF"));
                purpose.setTypeface(null, Typeface.BOLD);
                purpose.setText("Item Number");

              /* Adding column headers into table row*/

                tblRow[0].addView(name);
                tblRow[0].addView(purpose);
                tl.addView(tblRow[0]);
           /* End of First Row  */

                TableLayout temptl1 = (TableLayout)findViewById(R.id.display_board1);
                try
                {
                    // The loop runs rec_cnt times, and rec_cnt equals the length of resultSet,
                    // tv_cno and tv_itn. Rows alternate grey and white: record 0 is grey, 1 white,
                    // 2 grey.
                    for (int i = 0; i <rec_cnt; i++) {

                        StringBuilder color = new StringBuilder();
                        color.setLength(0);
                        color.append((i % 2 == 0) ? "#DCDCDE" : "#FFFFFF");
                        tblRow[i+1] = new TableRow(Display_Board.this);
                        tblRow[i+1].setLayoutParams(lp4);

                        // A record missing "cno" or "itemno" throws here. The catch then leaves
                        // the screen, even though the rows added before it were already on screen.
                        JSONObject child = resultSet.getJSONObject(i);
                        tv_cno[i] = new TextView(Display_Board.this);
                        tv_cno[i].setLayoutParams(lp2);
                        tv_cno[i].setGravity(Gravity.CENTER);
                        tv_cno[i].setTextSize(15);
                        tv_cno[i].setTypeface(null, Typeface.BOLD);
                        tv_cno[i].setBackgroundColor(Color.parseColor(color.toString()));
                        tv_cno[i].setTextColor(getResources().getColor(R.color.actionbar_background));
                        tv_cno[i].setText(child.getString("cno"));

                        tv_itn[i] = new TextView(Display_Board.this);
                        tv_itn[i].setLayoutParams(lp2);
                        tv_itn[i].setGravity(Gravity.CENTER);
                        tv_itn[i].setTextSize(15);
                        tv_itn[i].setBackgroundColor(Color.parseColor(color.toString()));
                        tv_itn[i].setTextColor(getResources().getColor(R.color.actionbar_background));
                        tv_itn[i].setText(child.getString("itemno"));


                        tblRow[i+1].addView(tv_cno[i]);
                        tblRow[i+1].addView(tv_itn[i]);
                        temptl1.addView(tblRow[i+1]);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error Occured : Please Try Again", Toast.LENGTH_SHORT).show();
                    if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                        dtask.cancel(true);
                    }
                    handler.removeCallbacks(refreshTask);
                    progressDialog.dismiss();
                    if(connection != null) {
                        connection.disconnect();
                    }
                    finish();
                    Intent i = new Intent(Display_Board.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }


                // The loading dialog is dismissed here only on success; the other two branches
                // dismiss it themselves before leaving.
                progressDialog.dismiss();
            }




        }

        /**
         * Runs on the main thread before doInBackground. When offline it sends the user to
         * MainActivity. Otherwise it clears both tables and shows the loading dialog, replacing
         * the progressDialog field so the exit paths dismiss the one that is actually visible.
         */
        @Override
        protected void onPreExecute() {

            if(!isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                if(dtask.getStatus() == AsyncTask.Status.RUNNING) {
                    dtask.cancel(true);
                }
                handler.removeCallbacks(refreshTask);
                if(connection != null) {
                    connection.disconnect();
                }
                finish();
                Intent i = new Intent(Display_Board.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else {

                  TableLayout temptl1 = (TableLayout)findViewById(R.id.display_board0);
                  TableLayout temptl2 = (TableLayout)findViewById(R.id.display_board1);
                  // Both tables are emptied before the new data arrives, so the board briefly
                  // shows only the loading dialog.
                  temptl1.removeAllViewsInLayout();
                  temptl2.removeAllViewsInLayout();


                // Guarded so no dialog is attached to a screen that is already closing.
                if(!isFinishing())
                progressDialog = ProgressDialog.show(Display_Board.this, "", " Loading...");

            }
        }
    }

    /**
     * Exit and Estt. Choice stop the refresh loop before asking. Answering No or cancelling the
     * dialog leaves the user on this board, so the loop starts again.
     */
    private final DialogInterface.OnDismissListener resumeRefresh = new DialogInterface.OnDismissListener() {
        // Posts rather than calling run(), so the next cycle starts after the dismissal completes.
        // The dialog's opener had already removed queued runs, so this starts a single new chain.
        public void onDismiss(DialogInterface dialog) {
            if(!isFinishing())
            handler.post(refreshTask);
        }
    };

    private final Runnable refreshTask = new Runnable() {
        public void run() {
            // Connectivity is checked first. When offline, no task starts, but the next attempt is
            // still scheduled below, so the board retries every 10 seconds.
            if(isNetworkAvailable()) {
                // A new task object is created for each cycle because an AsyncTask instance can be
                // executed only once. This also means Status_Flag and resultSet start fresh on
                // every refresh. A cycle still waiting for the server is left to finish first.
                if(dtask.getStatus() != AsyncTask.Status.RUNNING) {
                dtask = new DisplayBoardTask();

                try {
                    //Execute the task; its result arrives in onPostExecute
                    dtask.execute();

                }
                catch(Exception e)
                {

                }
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "Unable to Refresh :Lost Network Connectivity", Toast.LENGTH_SHORT).show();
            }
            // The 10 s gap is measured from the start of one cycle. onPreExecute may already
            // have left the screen, and then no next cycle is posted.
            if(!isFinishing())
            handler.postDelayed(this, 10000);
        }
    };

    /**
     * Formats the current device time in its default time zone as year, month and day with no
     * separators. This is the DispDt value in both request objects.
     */
    private String todayDateKey(){
        String mark = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        return mark.trim();
    }

    /**
     * Day/month/year form, shown after the bench name in the table title.
     */
    private String todayDisplayDate(){
        String mark = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        return mark.trim();
    }

    /**
     * Returns "" when no establishment was ever stored. That empty value makes setupMenu show
     * Jaipur, gives the note URL the "JDP" suffix, is sent as an empty Estt and leaves the board
     * title blank.
     */
    private String getBench()
    {
        SharedPreferences sp2 = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        return sp2.getString("Bench", "");

    }

}
