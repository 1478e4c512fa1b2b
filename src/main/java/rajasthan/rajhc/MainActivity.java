/*
 * Serves as the app's home screen. Before its layout is built it requests storage and network
 * permissions, makes the user pick a bench once, and seeds per-bench sync timestamps, all in the
 * "MyPrefs" shared preferences. It then builds the navigation drawer through MainMenuHandler and
 * starts CaseUpdateService when the stored "Running_Status" is "false". Each image button ends up
 * finishing this screen and opening another activity, most of them only after the menu handler's
 * network check passes. The search buttons first write "J_Det", "J_Opt" and, for Case, "J_Mode"
 * into the same preferences so the next screen can read the choice. Back presses ask for
 * confirmation and end the whole process, posting an "interrupted" notification if an update was
 * running.
 */
package rajasthan.rajhc;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Extends DrawerActivity, whose inherited drawerLayout and pageTitle fields this class assigns in
 * onCreate before calling its setupDrawer method.
 */
public class MainActivity extends DrawerActivity {

    /**
     * Built in onCreate; besides filling the drawer menu it supplies isNetworkConnected, which
     * most button handlers consult before leaving this screen.
     */
    private MainMenuHandler navMenu;
    private ExpandableListView expandableList;
    /**
     * Assigned only when the user confirms exit during an update, then used to post the
     * interruption notification.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Fixed id, so each post made with it replaces any earlier notification this class showed
     * under the same id.
     */
    int notificationId = 1;
    /**
     * Channel id and name are used only on Android 8.0 and later, where a notification must belong
     * to a channel; creating a channel again with the same id does not add a second one.
     */
    String channelId = "my_channel_01";
    CharSequence channelName = "Rajasthan High Court";

    /**
     * Each button field is looked up from the layout in onCreate and given its own click listener
     * there.
     */
    private ImageButton causelistButton;
    private ImageButton displayBoardButton;
    private ImageButton myCaseButton;
    private ImageButton filingButton;
    private ImageButton caseButton;
    private ImageButton judOrderButton;
    private ImageButton freeTextButton;
    private ImageButton copyingButton;

    final int defaultIndex = 1;

    static {
        // Runs once when the class is loaded, before any instance exists; if the library cannot be
        // found, loading fails with UnsatisfiedLinkError and this activity cannot start.
        System.loadLibrary("native-lib");
    }

    /**
     * Asks for the bench only on first use: "Bench" is read with an empty default, so the dialog
     * appears when the key is missing or empty and is skipped once a code has been saved.
     */
    void showBenchChoiceDialog()
    {

        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String Bench = prefs.getString("Bench", "");

        if (Bench.equals(""))
        {
            // setup the alert builder
            CharSequence benchChoice[] = new CharSequence[] {"Principal Seat Jodhpur", "Bench Jaipur"};
            // The dialog has list items and no buttons, so dismissing it stores nothing and the
            // choice is offered again on the next onCreate.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Html.fromHtml("<font color='#1361c6'><b>Set your Estt. Choice</b></font>"));
            builder.setItems(benchChoice, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the user picked benchChoice[which]
                    String Bcode = new String("JU");
                    // Index 0 keeps "JU" and index 1 gives "JP"; for example, tapping "Bench
                    // Jaipur" (which = 1) stores "JP".
                    if (which == 1)
                        Bcode = "JP";

                    SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();


                    editor.putString("Bench", Bcode);
                    // commit writes synchronously, so the new bench code is saved before this
                    // instance is finished and a fresh one is started.
                    editor.commit();
                    // Restarting the activity reruns onCreate with the bench now set, so this
                    // dialog is not shown again.
                    finish();
                    final Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(intent);

                }
            });

            // create and show the alert dialog
            builder.show();

        }

    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; if it is already granted no request is made, otherwise
     * all four permissions are requested together under request code 100, which
     * onRequestPermissionsResult matches.
     */
    void requestStoragePermissions()
    {
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);



        }
    }

    /**
     * Handles only request code 100; results for any other code fall through the switch and are
     * ignored. A grant needs no action here, while a denial or a cancelled request ends the app.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty. Index 2 is
                // WRITE_EXTERNAL_STORAGE, the permission the request is made for.
                if (grantResults.length > 2
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {


                } else {

                    Toast.makeText(getApplicationContext(), "Please Provide required Permission to App", Toast.LENGTH_SHORT).show();

                    // Runs pending finalizers, then finish and System.exit(0) end the activity and
                    // the whole process, so the user must relaunch the app and go through the
                    // permission request again.
                    System.runFinalization();
                    finish();
                    System.exit(0);

                }
                return;
            }

        }
    }


    /**
     * Writes a fixed default timestamp string into "SyncTimeJU" and "SyncTimeJP" only when they
     * are missing or empty; stored values are left as they are, so repeated calls from onCreate
     * change nothing after the first.
     */
    void initSyncTimes()
    {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // getString returns the given empty default when a key is absent, so an absent key and a
        // stored empty string are handled the same way.
        String SyncTimeJU = prefs.getString("SyncTimeJU","");
        String SyncTimeJP = prefs.getString("SyncTimeJP","");

        if (SyncTimeJU.equals("") || SyncTimeJU == null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SyncTimeJU", "00/00/0000 00:00:00");
            editor.commit();
        }
        if (SyncTimeJP.equals("") || SyncTimeJP == null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SyncTimeJP", "00/00/0000 00:00:00");
            editor.commit();
        }

    }

    /**
     * Picks the exit dialog from "Running_Status": only the exact string "true" selects the
     * update-in-progress warning, and any other value, including a missing key, gives the plain
     * exit confirmation. Pressing No in either dialog just closes it and keeps the app running.
     */
    @Override
    public void onBackPressed() {

        final SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        if (prefs.getString("Running_Status","").equals("true"))
        {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Confirm")
                    .setMessage("My Diary is getting updated, Press No/ Minimize to Wait, Press Yes to exit anyway")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                            // Finishes this activity and the ones below it in the same task, stops
                            // the background update service, and then, after posting the
                            // notification and resetting the flags, kills the process.
                            ActivityCompat.finishAffinity(MainActivity.this);
                            finish();
                            System.runFinalization();
                            stopService(new Intent(MainActivity.this, CaseUpdateService.class));

                            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

							// Tapping the notification opens MyDiary_Tabs; CLEAR_TOP with
							// SINGLE_TOP reuses an existing instance at the top of the task
							// instead of stacking a new one, and FLAG_CANCEL_CURRENT replaces any
							// earlier pending intent made with request code 0 for an equal intent.
							Intent intent = new Intent(getApplicationContext(), MyDiary_Tabs.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

							// Android 8.0 and later require a channel before posting, so one is
							// created and its id passed to the builder; earlier versions build
							// without a channel id.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                NotificationChannel mChannel = new NotificationChannel(
                                        channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

                                notificationManager.createNotificationChannel(mChannel);

							    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),channelId);
                            }
                            else
                            {
                                notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
                            }

                            // Auto-cancel removes the notification when it is tapped, and
                            // setOnlyAlertOnce keeps later posts under the same id from alerting
                            // again.
                            notificationBuilder.setAutoCancel(true);
							notificationBuilder.setContentIntent(pendingIntent);
                            notificationBuilder.setOnlyAlertOnce(true);
							notificationBuilder.setContentTitle("My Diary - Updation Process Interuppted").setContentText("Updation Interuppted").setSmallIcon(R.drawable.app_icon_rd_not);
							// This second setContentText replaces the text set on the line above,
							// and setProgress(0, 0, false) shows no progress bar, so the
							// notification carries only the title and the retry message.
							notificationBuilder.setContentText("Retry and Wait/ Minimize till successful Updation").setProgress(0, 0, false);

							notificationManager.notify(notificationId, notificationBuilder.build());

                            SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = prefs.edit();

                            // Setting the flag to "false" makes the next onCreate start
                            // CaseUpdateService again, and "UPDStatus" is set to "A"; commit
                            // completes before System.exit, so both values survive the process
                            // ending.
                            editor.putString("Running_Status", "false");
                            editor.putString("UPDStatus", "A");
                            editor.commit();

                            System.exit(0);
                        }
                    }).setNegativeButton("No", null).show();
        }
        else {

               // Plain exit path: the same teardown as the update case, without the notification
               // or any preference changes.
               new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Confirm")
                    .setMessage("Do you really want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.finishAffinity(MainActivity.this);
                            finish();
                            System.runFinalization();
                            stopService(new Intent(MainActivity.this, CaseUpdateService.class));
                            System.exit(0);
                        }
                    }).setNegativeButton("No", null).show();
            }


        }

    /**
     * Permission request, bench dialog and sync-time seeding all run before super.onCreate and
     * setContentView; requestPermissions and show both return at once, so the rest of onCreate
     * continues while those prompts are on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestStoragePermissions();
        showBenchChoiceDialog();
        initSyncTimes();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pageTitle = getTitle().toString();
        expandableList = (ExpandableListView) findViewById(R.id.lvExp);

        // The menu is built on the expandable list before setupDrawer is called, and this same
        // handler instance later answers the network checks in the button listeners.
        navMenu = new MainMenuHandler(expandableList, this);
        navMenu.buildMenu();

        setupDrawer();

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // Only the exact value "false" starts the service here; if "Running_Status" has never been
        // written, the empty default does not match and nothing is started.
        if (prefs.getString("Running_Status","").equals("false"))
            startService(new Intent(MainActivity.this, CaseUpdateService.class));


        //button click to advance to next activity using an intent, as the user moves to the next view
        //this will take the user to the corresponding activity. (what activity it moves to will be
        //dependent on which button/image was clicked on).

        // causelist
        causelistButton = (ImageButton) findViewById(R.id.Causelist);
        // Pattern shared by the network-gated buttons: when the check passes, this activity is
        // finished before the target is started, taking the home screen off the back stack;
        // otherwise only a toast is shown and the screen stays.
        causelistButton.setOnClickListener(new View.OnClickListener() {
            //on click listener
            @Override
            public void onClick(View v) {
                if (navMenu.isNetworkConnected()) {
                    finish();
                    //this will open the activity
                    final Intent intent = new Intent(MainActivity.this, Causelist.class);

                    //this will tell the android to start that activity
                    startActivity(intent);
                }
                else
                Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();
            }
        });

        // display board
        displayBoardButton = (ImageButton) findViewById(R.id.DisplayBoard);
        // Same network-gated pattern as the cause list button, opening Display_Board_Web.
        displayBoardButton.setOnClickListener(new View.OnClickListener() {
            //on click listener
            @Override
            public void onClick(View v) {
                if (navMenu.isNetworkConnected()) {
                    finish();
                    //this will open the activity
                    final Intent intent = new Intent(MainActivity.this, Display_Board_Web.class);
                    //this will tell the android to start that activity
                    startActivity(intent);
                }
                else
                Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();

            }
        });

        // freetext
        freeTextButton = (ImageButton) findViewById(R.id.FreeText);
        // Same pattern again, opening FreeText_Activity.
        freeTextButton.setOnClickListener(new View.OnClickListener() {
            //on click listener
            @Override
            public void onClick(View v) {
                if (navMenu.isNetworkConnected()) {
                    finish();
                    //this will open the activity
                    final Intent intent = new Intent(MainActivity.this, FreeText_Activity.class);
                    //this will tell the android to start that activity
                    startActivity(intent);
                }
                else
                Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();
            }
        });

        // Judgement/ Order
        judOrderButton = (ImageButton) findViewById(R.id.JudOrder);
        // Same pattern, opening JudOrd_Activity.
        judOrderButton.setOnClickListener(new View.OnClickListener() {
            //on click listener
            @Override
            public void onClick(View v) {
                if (navMenu.isNetworkConnected()) {
                    finish();
                    //this will open the activity
                    final Intent intent = new Intent(MainActivity.this, JudOrd_Activity.class);
                    //this will tell the android to start that activity
                    startActivity(intent);
                }
                else
                Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();

            }
        });

        // Copying
        copyingButton = (ImageButton) findViewById(R.id.Copying);
        // Same pattern, opening Copying.
        copyingButton.setOnClickListener(new View.OnClickListener() {
            //on click listener
            @Override
            public void onClick(View v) {
                if (navMenu.isNetworkConnected()) {
                    finish();
                    //this will open the activity
                    final Intent intent = new Intent(MainActivity.this, Copying.class);
                    //this will tell the android to start that activity
                    startActivity(intent);
                }
                else
                    Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();

            }
        });

        // MyCases
        myCaseButton = (ImageButton) findViewById(R.id.MyCase);
        // The only button with no network check; it stores "J_Mode" as "offline" before opening
        // MyDiary_Tabs, while the Case search writes "online" to the same key.
        myCaseButton.setOnClickListener(new View.OnClickListener() {
            //on click listener
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();


                editor.putString("J_Mode", "offline");
                editor.commit();

                finish();
                //this will open the activity
                final Intent intent = new Intent(MainActivity.this, MyDiary_Tabs.class);
                //this will tell the android to start that activity
                startActivity(intent);
            }
        });

        // Filing
        filingButton = (ImageButton) findViewById(R.id.Filing);
        // Offers four search criteria and records the pick before leaving: every branch stores
        // "J_Det" as "Det_File", and "J_Opt" follows the index (0 Opt_File, 1 Opt_Case, 2 Opt_Adv,
        // 3 Opt_Party). Unlike the Case button, this path leaves "J_Mode" at whatever value was
        // stored last.
        filingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (navMenu.isNetworkConnected()) {
                    // Dismissing this dialog without a pick writes nothing and leaves this screen
                    // open.
                    CharSequence benchChoice[] = new CharSequence[]{"Filing/ Diary No.", "Case No.", "Advocate Name", "Party Name"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(Html.fromHtml("<font color='#1361c6'><b>Select the Search Criteria</b></font>"));
                    builder.setItems(benchChoice, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // the user picked benchChoice[which]
                            if (which == 0) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_File");
                                editor.putString("J_Opt", "Opt_File");
                                // commit completes before finish, so the activity started next
                                // sees the new values.
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, File_Case_Activity.class);
                                startActivity(intent);
                            }

                            if (which == 1) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_File");
                                editor.putString("J_Opt", "Opt_Case");
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, File_Case_Activity.class);
                                startActivity(intent);
                            }

                            // Indexes 2 and 3 open Adv_Party_Activity, while 0 and 1 open
                            // File_Case_Activity; the four if blocks are separate, but a given
                            // index matches only one.
                            if (which == 2) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_File");
                                editor.putString("J_Opt", "Opt_Adv");
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, Adv_Party_Activity.class);
                                startActivity(intent);
                            }

                            if (which == 3) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_File");
                                editor.putString("J_Opt", "Opt_Party");
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, Adv_Party_Activity.class);
                                startActivity(intent);
                            }

                        }
                    });

                    // create and show the alert dialog
                    builder.show();

                }
                else
                Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();
            }
        });

        // Case
        caseButton = (ImageButton) findViewById(R.id.Case);
        // Same four criteria as Filing, but "J_Det" is stored as "Det_Case" and "J_Mode" as
        // "online". For example, choosing "Advocate Name" (which = 2) stores Det_Case, Opt_Adv and
        // online, then opens Adv_Party_Activity.
        caseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navMenu.isNetworkConnected()) {
                    CharSequence benchChoice[] = new CharSequence[]{"Filing/ Diary No.", "Case No.", "Advocate Name", "Party Name"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(Html.fromHtml("<font color='#1361c6'><b>Select the Search Criteria</b></font>"));
                    builder.setItems(benchChoice, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // the user picked benchChoice[which]
                            if (which == 0) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_Case");
                                editor.putString("J_Opt", "Opt_File");
                                editor.putString("J_Mode","online");
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, File_Case_Activity.class);
                                startActivity(intent);
                            }
                            if (which == 1) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_Case");
                                editor.putString("J_Opt", "Opt_Case");
                                editor.putString("J_Mode","online");
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, File_Case_Activity.class);
                                startActivity(intent);
                            }
                            if (which == 2) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_Case");
                                editor.putString("J_Opt", "Opt_Adv");
                                editor.putString("J_Mode","online");
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, Adv_Party_Activity.class);
                                startActivity(intent);
                            }
                            // Party Name search: same as index 2, except that "J_Opt" is
                            // "Opt_Party".
                            if (which == 3) {
                                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("J_Det", "Det_Case");
                                editor.putString("J_Opt", "Opt_Party");
                                editor.putString("J_Mode","online");
                                editor.commit();

                                finish();
                                final Intent intent = new Intent(MainActivity.this, Adv_Party_Activity.class);
                                startActivity(intent);
                            }

                        }
                    });

                    // create and show the alert dialog
                    builder.show();

                }
                else
                    Toast.makeText(getApplicationContext(),"No Network Connectivity",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
