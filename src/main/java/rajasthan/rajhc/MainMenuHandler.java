/*
 * Runs the app's side navigation menu. buildMenu fills an ExpandableListView with fourteen
 * top-level entries, two of which expand into four search choices each, and attaches listeners
 * that turn taps into screen changes. Most taps finish the current activity and start the target
 * one in a cleared task, and several first require isNetworkConnected to find a connected network.
 * State is shared with other screens through the private "MyPrefs" SharedPreferences file: taps
 * write the bench, detail, option and mode keys, and the getters read them back with "" meaning
 * unset. Construct with the list and its hosting activity, then call buildMenu before the menu can
 * respond to taps.
 */
package rajasthan.rajhc;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the hosting activity for its whole life and uses it as the Context for preferences,
 * intents, dialogs, toasts and system services, including inside listeners that run after the
 * activity has been finished.
 */
public class MainMenuHandler {

    Activity activity;
    private ExpandableListView expandableList;
    private List<String> groupTitles;
    /**
     * Child rows keyed by the exact group title text; only the "Filing/Defect Status" and "Case
     * Status" titles get entries, so every other group has no children to expand.
     */
    private HashMap<String, List<String>> childItems;
    private GroupedListAdapter menuAdapter;

    /**
     * A fixed id, so each notification posted from the exit handler replaces the previous one
     * instead of stacking.
     */
    final int notificationId = 1;
    /**
     * On Android O and later, posting needs a channel with this id; keep it the same so the
     * existing channel is reused rather than a second one being registered.
     */
    String channelId = "my_channel_01";      // The id of the channel.
    CharSequence channelName = "Rajasthan High Court";
    /**
     * Both notification fields stay null until the user confirms Exit while an update is running,
     * because they are only assigned in that handler.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    MainMenuHandler(ExpandableListView expandableList, Activity activity) {
        this.expandableList = expandableList;
        this.activity = activity;
    }

    /**
     * Converts a day/month/year string with slashes into an abbreviated month name, a two-digit
     * day, a comma and a four-digit year, for example "dd/MM/yyyy" input rendered as "MMM dd,
     * yyyy".
     */
    protected String formatDate(String str_date) {
        try {

            // SimpleDateFormat is lenient by default, so an out-of-range field rolls over rather
            // than failing (a day of 32 moves into the next month), and parse ignores any text
            // after a valid date; month names use the default locale.
            DateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = inputFormat.parse(str_date);

            DateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
            return outputFormat.format(date);

        } catch (Exception e) {
            // A null or unparsable input lands here, so callers must handle a null result rather
            // than an empty string.
            System.out.println(e);
            return null;
        }
    }

    /**
     * Rebuilds the whole menu and replaces all four listeners on the list; the numeric positions
     * tested in the click listeners depend on the exact order of the add calls below.
     */
    protected void buildMenu() {

        String selectedBench = new String("");
        selectedBench = getBench();

        String benchSubString = new String("");
        // Only an exact "JU" gives the Jodhpur suffix; "JP", the "" default from getBench, or any
        // other value gives " (Jaipur)", so a first run with no saved bench shows Jaipur.
        if (selectedBench.equals("JU")) {
            benchSubString = " (Jodhpur)";
        } else {
            benchSubString = " (Jaipur)";
        }

        // Fresh collections on every call, so calling buildMenu again rebuilds the menu instead of
        // appending duplicate rows.
        groupTitles = new ArrayList<String>();
        childItems = new HashMap<String, List<String>>();

        // Resulting positions: 0 Home, 1 Cause List, 2 Display Board, 3 Filing/Defect Status, 4
        // Case Status, 5 Certified Copies, 6 Judgments, 7 Free Text, 8 My Diary, 9 Estt. Choice,
        // 10 Help, 11 Contact Us, 12 Disclaimer, 13 Exit; reordering must be mirrored in both
        // click listeners.
        groupTitles.add("Home");
        groupTitles.add("Cause List");
        groupTitles.add("Display Board");

        groupTitles.add("Filing/Defect Status");
        List<String> subItem1 = new ArrayList<String>();
        subItem1.add("Filing/ Diary No.");
        subItem1.add("Case No.");
        subItem1.add("Advocate Name");
        subItem1.add("Party Name");
        // get(3) is the title just added, so the map key matches the group text exactly; group 4
        // below is keyed the same way.
        childItems.put(groupTitles.get(3), subItem1);

        groupTitles.add("Case Status");
        List<String> subItem2 = new ArrayList<String>();
        subItem2.add("Filing/ Diary No.");
        subItem2.add("Case No.");
        subItem2.add("Advocate Name");
        subItem2.add("Party Name");
        childItems.put(groupTitles.get(4), subItem2);

        groupTitles.add("Certified Copies");

        groupTitles.add("Judgments/ Orders");
        groupTitles.add("Free Text Search");
        groupTitles.add("My Diary");
        // The bench suffix is fixed when the menu is built, so the label only changes after
        // buildMenu runs again.
        groupTitles.add("Estt. Choice" + benchSubString);
        groupTitles.add("Help");
        groupTitles.add("Contact Us");
        groupTitles.add("Disclaimer");
        groupTitles.add("Exit");

        // The adapter is given the same list and map objects that this class keeps in its fields.
        menuAdapter = new GroupedListAdapter(activity, groupTitles, childItems);
        expandableList.setAdapter(menuAdapter);

        // Returning true consumes the tap; returning false lets the list do its default handling,
        // which is how groups 3 and 4, matched by no branch here, get expanded.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Home needs no network check and always restarts MainActivity.
                if (i == 0) {
                    activity.finish();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task and
                    // removes every other activity in it, so Back will not return to earlier
                    // screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return true;
                }

                // Network-gated entry: without a connection it shows a toast, matches no later
                // branch and reaches the final return false, so the user stays on the current
                // screen.
                if (i == 1) {
                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        activity.finish();
                        Intent intent = new Intent(activity, Causelist.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        return true;
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (i == 2) {
                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        activity.finish();
                        Intent intent = new Intent(activity, Display_Board.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        return true;
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (i == 5) {
                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        activity.finish();
                        Intent intent = new Intent(activity, Copying.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        return true;
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (i == 6) {
                    activity.finish();
                    Intent intent = new Intent(activity, JudOrd_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return true;
                }

                if (i == 7) {
                    activity.finish();
                    Intent intent = new Intent(activity, FreeText_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return true;
                }

                // My Diary opens without a network check and first stores "offline" as J_Mode,
                // which getMode later reports.
                if (i == 8) {
                    SharedPreferences prefs;
                    SharedPreferences.Editor editor;
                    prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("J_Mode", "offline");
                    // commit writes synchronously, so the mode is saved before the next screen
                    // starts.
                    editor.commit();

                    activity.finish();
                    Intent intent = new Intent(activity, MyDiary_Tabs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return true;
                }

                // Help is network-gated like Cause List, Display Board and Certified Copies;
                // Judgments, Free Text, Contact Us and Disclaimer are not.
                if (i == 10) {
                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        activity.finish();
                        Intent intent = new Intent(activity, AppHelp.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        return true;
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (i == 11) {
                    activity.finish();
                    Intent intent = new Intent(activity, Contactus.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return true;
                }
                if (i == 12) {
                    activity.finish();
                    Intent intent = new Intent(activity, Disclaimer_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return true;
                }
                // Exit always shows a confirmation dialog, whose content depends on whether an
                // update is flagged as running.
                if (i == 13) {
                    SharedPreferences prefs;
                    SharedPreferences.Editor editor;
                    prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    editor = prefs.edit();

                    // Only the exact string "true" counts as running; a missing key (default "")
                    // or any other value takes the plain exit dialog.
                    if (prefs.getString("Running_Status", "").equals("true")) {                   // if any service running

                        new AlertDialog.Builder(activity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Confirm")
                                .setMessage("Your My Diary is getting updated, Press No/ Minimize to Wait, Press Yes to exit anyway")

                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Finishes every activity in this task, then the current
                                        // one, before the service is stopped and the process ends.
                                        ActivityCompat.finishAffinity(activity);
                                        activity.finish();
                                        System.runFinalization();
                                        // Stops CaseUpdateService before the process is killed;
                                        // the running flag is reset further down.
                                        activity.stopService(new Intent(activity, CaseUpdateService.class));

                                        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                                        // Creating the channel again with the same id and settings
                                        // does not add a new one, so this can run on each exit.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                                            notificationManager.createNotificationChannel(mChannel);
                                            notificationBuilder = new NotificationCompat.Builder(activity, channelId);
                                        } else {
                                            notificationBuilder = new NotificationCompat.Builder(activity);
                                        }

                                        notificationBuilder.setAutoCancel(true);
                                        notificationBuilder.setContentTitle("My Diary - Updation Process Interuppted").setContentText("Updation Interuppted")
                                                .setSmallIcon(R.drawable.app_icon_rd_not);
                                        // This second setContentText replaces the earlier text,
                                        // and setProgress with max 0 and not indeterminate removes
                                        // any progress bar from the notification.
                                        notificationBuilder.setContentText("Retry and Wait/ Minimize till successful Updation").setProgress(0, 0, false);
                                        // Posting under notificationId replaces any notification
                                        // already shown with that id.
                                        notificationManager.notify(notificationId, notificationBuilder.build());

                                        SharedPreferences prefs;
                                        SharedPreferences.Editor editor;
                                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                        editor = prefs.edit();
                                        // The flag must be reset here, or the next Exit would
                                        // still see "true" and warn about an update that is no
                                        // longer running.
                                        editor.putString("Running_Status", "false");
                                        // commit rather than apply, so the value is written before
                                        // System.exit ends the process just after.
                                        editor.commit();

                                        // Ends the whole process, so nothing after this in the
                                        // handler or its caller runs.
                                        System.exit(0);
                                    }
                                })

                                .setNegativeButton("No", null)
                                .show();
                    } else {

                        // When no update is flagged, Yes does the same shutdown without posting a
                        // notification or touching Running_Status.
                        new AlertDialog.Builder(activity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Confirm")
                                .setMessage("Do you really want to exit?")

                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.finishAffinity(activity);
                                        activity.finish();
                                        System.runFinalization();
                                        activity.stopService(new Intent(activity, CaseUpdateService.class));
                                        System.exit(0);
                                    }
                                })

                                .setNegativeButton("No", null)
                                .show();
                    }
                }

                // Estt. Choice shows a two-item picker; the item order fixes the mapping from
                // index to stored code.
                if (i == 9) {

                    final CharSequence Bench[] = new CharSequence[]{"Principal Seat Jodhpur", "Bench Jaipur"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(Html.fromHtml("<font color='#1361c6'><b>Set your Estt. Choice</b></font>"));

                    builder.setItems(Bench, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences prefs;
                            SharedPreferences.Editor editor;

                            // Index 0 keeps the "JU" default and index 1 becomes "JP"; with only
                            // two items no other index can arrive.
                            String HCBench = new String("JU");

                            if (which == 1) {
                                HCBench = "JP";
                            }

                            prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            editor = prefs.edit();

                            editor.putString("Bench", HCBench);
                            editor.commit();

                            // Restarting MainActivity in a cleared task gives a new screen that
                            // can show the newly saved bench.
                            activity.finish();
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            return;
                        }
                    });
                    builder.show();
                    // True is returned as soon as the dialog is shown, before the user picks an
                    // item.
                    return true;

                }

                // Reached by unmatched groups (3 and 4) and by the network-gated entries when
                // offline.
                return false;
            }
        });

        // Collapses every other group when one expands, so at most one group is open at a time;
        // collapsing an already collapsed group does nothing.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < groupTitles.size(); i++) {
                    if (i != groupPosition) {
                        expandableList.collapseGroup(i);
                    }
                }
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {

            }
        });

        // Child taps only occur under groups 3 and 4; each branch stores search keys in "MyPrefs"
        // and opens a search screen, but only when a network is connected.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Children 0 and 1 (Filing/ Diary No., Case No.) open File_Case_Activity; children
                // 2 and 3 (Advocate Name, Party Name) open Adv_Party_Activity, with J_Opt telling
                // which field was chosen.
                if (groupPosition == 3 && childPosition == 0) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        // Group 3 stores "Det_File" as detail type and leaves J_Mode as previously
                        // saved, for example "offline" after My Diary was opened.
                        editor.putString("J_Det", "Det_File");
                        editor.putString("J_Opt", "Opt_File");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (groupPosition == 3 && childPosition == 1) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("J_Det", "Det_File");
                        editor.putString("J_Opt", "Opt_Case");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (groupPosition == 3 && childPosition == 2) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("J_Det", "Det_File");
                        editor.putString("J_Opt", "Opt_Adv");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (groupPosition == 3 && childPosition == 3) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("J_Det", "Det_File");
                        editor.putString("J_Opt", "Opt_Party");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                // Group 4 stores "Det_Case" and also forces J_Mode to "online", unlike group 3.
                if (groupPosition == 4 && childPosition == 0) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("J_Det", "Det_Case");
                        editor.putString("J_Opt", "Opt_File");
                        editor.putString("J_Mode", "online");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (groupPosition == 4 && childPosition == 1) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("J_Det", "Det_Case");
                        editor.putString("J_Opt", "Opt_Case");
                        editor.putString("J_Mode", "online");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, File_Case_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (groupPosition == 4 && childPosition == 2) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("J_Det", "Det_Case");
                        editor.putString("J_Opt", "Opt_Adv");
                        editor.putString("J_Mode", "online");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                if (groupPosition == 4 && childPosition == 3) {

                    boolean isNetAvl;
                    isNetAvl = isNetworkConnected();

                    if (isNetAvl) {
                        SharedPreferences prefs;
                        SharedPreferences.Editor editor;
                        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("J_Det", "Det_Case");
                        editor.putString("J_Opt", "Opt_Party");
                        editor.putString("J_Mode", "online");
                        editor.commit();

                        activity.finish();
                        Intent intent = new Intent(activity, Adv_Party_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "No Network Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }

                // Always true, so every child tap is consumed, including offline taps that only
                // show the toast.
                return true;
            }
        });
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager, a null
     * array or no connected entry gives false.
     */
    protected boolean isNetworkConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // Walks every network, not only the active one, so a connected network of any type is
            // enough.
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();

            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }

        return false;
    }

    /**
     * Saved bench code, "JU" or "JP" as written by the Estt. Choice dialog, or "" if none has been
     * chosen.
     */
    protected String getBench() {
        SharedPreferences prefs;

        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("Bench", "");
    }

    /**
     * "Det_File" or "Det_Case" as written by the child-click branches, or "" before any child was
     * tapped.
     */
    protected String getDetailType() {
        SharedPreferences prefs;

        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("J_Det", "");
    }

    /**
     * One of "Opt_File", "Opt_Case", "Opt_Adv" or "Opt_Party", matching the child position tapped,
     * or "" if unset.
     */
    protected String getOptionType() {
        SharedPreferences prefs;

        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("J_Opt", "");
    }

    /**
     * "online" after a Case Status search, "offline" after My Diary, or "" if neither has run.
     */
    protected String getMode() {
        SharedPreferences prefs;

        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("J_Mode", "");
    }

    /**
     * This class only reads the two sync-time keys, one per bench, and never writes them; "" is
     * returned when a key is missing.
     */
    protected String getSyncTimeJU() {
        SharedPreferences prefs;

        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("SyncTimeJU", "");
    }

    protected String getSyncTimeJP() {
        SharedPreferences prefs;

        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("SyncTimeJP", "");
    }
}
