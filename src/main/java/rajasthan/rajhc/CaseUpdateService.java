/*
 * Refreshes the locally saved case list for the bench stored in the MyPrefs preferences, on a
 * background thread. onStartCommand compares the bench's last update date with today. When an
 * update is due or the last run was not marked finished, it starts a worker that runs syncCases
 * and then stops the service. syncCases asks a server for each saved case, using a base URL and
 * token from native methods, writes the returned details and a log entry through
 * CaseDatabaseHelper, and shows progress in one notification. On success it stores today's date,
 * the sync time and status A in MyPrefs, which the next start reads to decide whether to run
 * again.
 */
package rajasthan.rajhc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseUpdateService extends Service {

    private HttpURLConnection connection;
    private BufferedReader reader;
    private DataOutputStream printout;
    private CaseDatabaseHelper mydb;
    private JSONObject json_details;
    private JSONArray jarr;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int status=0;

    /**
     * One id for every notify call, so each progress step and the final message replace the same
     * notification instead of stacking.
     */
    int notificationId = 1;
    // The id of the channel.
    String id = "my_channel_01";
    // The user-visible name of the channel.
    CharSequence name = "Case Diary Updates";


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Bench picks which saved date is checked: JU reads UDateJU and JP reads UDateJP; any
        // other bench leaves udateJU empty, which counts as never updated.
        SharedPreferences sp20 = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String estt = sp20.getString("Bench", "");
        String udateJU = "";
        if (estt.equals("JU")) {
            udateJU = sp20.getString("UDateJU", "");
        }
        if (estt.equals("JP")) {
            udateJU = sp20.getString("UDateJP", "");
        }

        // Empty or A means the last run finished, since syncCases writes A only after its loop
        // completes; any other value skips the date check and reruns at once.
        String Update_Status = sp20.getString("UPDStatus", "");

        // Today is formatted and then parsed back with the same dd/MM/yyyy pattern, which drops
        // the time of day so only calendar dates are compared.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String current_date = formatter.format(new Date());

        if (Update_Status == null || Update_Status.equals("") || Update_Status.equals("A")) {
            try {
                // With no bench saved, no sync starts.
                if (estt != null && !estt.equals("")) {
                    if (udateJU != null && !udateJU.equals("")) {

                        Date d1 = formatter.parse(current_date);
                        Date d2 = formatter.parse(udateJU);
                        Calendar dt1 = Calendar.getInstance();
                        Calendar dt2 = Calendar.getInstance();
                        // dt1 holds the stored date and dt2 today: a stored date of yesterday is
                        // before today and starts a sync, while today's own date is not before
                        // itself and stops the service.
                        dt1.setTime(d2);
                        dt2.setTime(d1);
                        if (dt1.before(dt2)) {

                            // syncCases does network and database work, so it runs off the main
                            // thread, where Android rejects network calls; stopSelf follows it on
                            // the same thread so the service stops only after the loop ends.
                            new Thread("New Thread") {

                                public void run() {
                                    syncCases();
                                    stopSelf();
                                }

                            }.start();
                            SharedPreferences.Editor ed = sp20.edit();
                            ed.commit();
                        } else {
                            // already updated today
                            stopSelf();
                            return START_STICKY;
                        }

                    } else {
                        // No saved date for this bench means no update has been recorded, so a
                        // sync starts without a date check.
                        new Thread("New Thread") {

                            public void run() {
                                syncCases();
                                stopSelf();
                            }

                        }.start();
                        SharedPreferences.Editor ed = sp20.edit();
                        ed.commit();
                    }

                }

            } catch (Exception ex) {
                // A saved date that does not parse as dd/MM/yyyy ends up here, so only the error
                // toast is shown and no sync starts.
                if (estt.equals("JU")) {
                    showToast(getApplicationContext(), "Some Error Occurred during Updation of My Diary (JODHPUR) : Please Try Later");
                } else {
                    showToast(getApplicationContext(), "Some Error Occurred during Updation of My Diary (JAIPUR) : Please Try Later");
                }
            }
        } else {
            // a previous update did not finish, run it again
            new Thread("New Thread") {

                public void run() {
                    syncCases();
                    stopSelf();
                }

            }.start();
            sp20.edit().commit();
        }
        return START_STICKY;
    }

    void syncCases() {
        SharedPreferences sp = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String estt = sp.getString("Bench", "");
        // Running_Status is true while the loop runs and false otherwise; an empty value is first
        // written as false.
        String r_status = sp.getString("Running_Status", "");
        if (r_status.equals("") || r_status == null) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("Running_Status", "false");
            ed.commit();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String current_date = formatter.format(new Date());

        mydb = new CaseDatabaseHelper(this);
        // Only cases saved under the current bench are refreshed; with none, or with no connected
        // network, nothing is sent and no notification is posted.
        List<CaseDetails> allcases = mydb.getCasesByEstt(estt);
        int total_count = allcases.size();

        if (isNetworkAvailable() && total_count != 0) {

            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Context context = getApplicationContext();
            Intent intent = new Intent(context, MyDiary_Tabs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping the notification opens MyDiary_Tabs; FLAG_CANCEL_CURRENT replaces any
            // pending intent left by an earlier run.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the notification channel.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Android 8 and later post nothing without a channel; the builder below is tied to
                // this channel by the same id.
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                mNotifyManager.createNotificationChannel(mChannel);
                mBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
            } else {
                mBuilder = new NotificationCompat.Builder(getApplicationContext());
            }
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
            // Only the first post alerts, so the per-case progress updates stay silent.
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setContentTitle("My Diary").setContentText("Updation in Progress").setSmallIcon(R.drawable.app_icon_rd_not);

            SharedPreferences.Editor ed2 = sp.edit();
            ed2.putString("Running_Status", "true");
            ed2.commit();


            try {
                // The bar shows cases done before this one: with 4 cases it reads 0/4, 1/4, 2/4,
                // 3/4, and the final message clears it with setProgress(0, 0, false).
                for (int count = 0; count < total_count; ++count) {
                    // Updates the progress bar.
                    mBuilder.setProgress(total_count, count, false);
                    mNotifyManager.notify(notificationId, mBuilder.build());

                    // A new token from TokSe is taken for each case, and getCaseData supplies the
                    // start of the request URL that the query string is added to.
                    String tok = TokSe();
                    StringBuilder sb2 = new StringBuilder(tok);
                    String data = getCaseData();
                    StringBuilder sb_url = new StringBuilder(data);

                    // The query carries the saved case's three fields, request_type=C, the token
                    // and the bench.
                    sb_url.append("?").append("type=" + allcases.get(count).getCaseNo()).append("&no=" + allcases.get(count).getCaseYear())
                            .append("&yr=" + allcases.get(count).getCaseType()).append("&request_type=C").append("&token=" + sb2.toString())
                            .append("&estt=" + estt);
                    URL url = new URL(sb_url.toString());

                    connection = (HttpURLConnection) url.openConnection();
                    // 80000 ms gives 80 seconds each for connecting and for reading the reply.
                    connection.setConnectTimeout(80000);
                    connection.setReadTimeout(80000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    connection.connect();
                    // getInputStream throws on an HTTP error status or a failed connection; that
                    // exception leaves the loop for the catch below, so later cases are not
                    // requested and the update date is not saved.
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    String response = sb.toString();
                    JSONObject jObject = new JSONObject(response);
                    // Only the first entry of data is used; a missing key throws and ends the run
                    // in the catch, while any status other than Success leaves this case as saved
                    // and moves on to the next.
                    if (jObject.getString("status").equals("Success")) {
                        jarr = jObject.getJSONArray("data");
                        json_details = jarr.getJSONObject(0);

                        mydb.updateCase(new CaseDetails(json_details.getString("type_name").trim(), json_details.getString("reg_no").trim(), json_details.getString("reg_year").trim(),
                                json_details.getString("casestatus").trim(), json_details.getString("pet_name").trim(), json_details.getString("pet_adv").trim(),
                                json_details.getString("res_name").trim(), json_details.getString("res_adv").trim(), json_details.getString("date_of_filing").trim(), json_details.getString("dt_regis").trim(),
                                json_details.getString("under_obj").trim(), json_details.getString("isfinalized"), json_details.getString("date_next_list").trim(), json_details.getString("stg").trim(), json_details.getString("date_of_decision").trim(), json_details.getString("urgord").trim(), estt,

                                json_details.getString("orderdetail"), json_details.getString("court_no"), json_details.getString("cino"), json_details.getString("case_no"), json_details.getString("causelist_type"), json_details.getString("sno"), json_details.getString("stg"), json_details.getString("croom")));

                        // A second copy of the same details is built only to compare its state
                        // with the saved case's.
                        CaseDetails case_details = new CaseDetails(json_details.getString("type_name").trim(), json_details.getString("reg_no").trim(), json_details.getString("reg_year").trim(),
                                json_details.getString("casestatus").trim(), json_details.getString("pet_name").trim(), json_details.getString("pet_adv").trim(),
                                json_details.getString("res_name").trim(), json_details.getString("res_adv").trim(), json_details.getString("date_of_filing").trim(), json_details.getString("dt_regis").trim(),
                                json_details.getString("under_obj").trim(), json_details.getString("isfinalized"), json_details.getString("date_next_list").trim(), json_details.getString("stg").trim(), json_details.getString("date_of_decision").trim(), json_details.getString("urgord").trim(), estt,
                                json_details.getString("orderdetail"), json_details.getString("court_no"), json_details.getString("cino"), json_details.getString("case_no"), json_details.getString("causelist_type"), json_details.getString("sno"), json_details.getString("stg"), json_details.getString("croom"));
                        String Updated_Flag = new String("N");
                        // Change is judged only by how many #-separated parts the state has. An
                        // empty string splits into one part, so it is set to 0. A saved a#b
                        // against a new a#b#c gives 2 and 3, so Y; a#b against a#x gives 2 and 2,
                        // so N.
                        String arr1[] = case_details.getState().split("#");
                        int l1 = allcases.get(count).getState().split("#").length;
                        int l2 = arr1.length;
                        if (case_details.getState().equals("")) {
                            l2 = 0;
                        }
                        if (allcases.get(count).getState().equals("")) {
                            l1 = 0;
                        }
                        if (l2 != l1) {
                            Updated_Flag = new String("Y");
                        }

                        // Each case with a Success reply gets a log row with today's date, N and
                        // the Y or N change flag.
                        mydb.saveLogEntry(new CaseRecord(json_details.getString("type_name").trim(), json_details.getString("reg_no").trim(), json_details.getString("reg_year").trim(), estt, "N", current_date, Updated_Flag));
                    } else {
                        status = 1;
                    }

                    // The reader and connection are closed after each case, since the next pass
                    // opens new ones.
                    if (reader != null) {
                        reader.close();
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (mydb != null) {
                        mydb.close();
                    }
                }

                // Reached only after every case was tried: marks the run finished, saves today as
                // the bench's update date and sets UPDStatus to A, so the next start does the date
                // check again.
                ed2.putString("Running_Status", "false");
                if (estt.equals("JU")) {
                    ed2.putString("UDateJU", current_date);
                }
                if (estt.equals("JP")) {
                    ed2.putString("UDateJP", current_date);
                }
                ed2.putString("UPDStatus", "A");
                ed2.commit();

                // The final text replaces the progress notification, and setProgress(0, 0, false)
                // removes the bar.
                if (estt.equals("JU")) {
                    mBuilder.setContentText("My Diary (JODHPUR) has been updated successfully").setProgress(0, 0, false);
                } else {
                    mBuilder.setContentText("My Diary (JAIPUR) has been updated successfully").setProgress(0, 0, false);
                }
                mNotifyManager.notify(notificationId, mBuilder.build());
                saveSyncTime(estt);

                if (estt.equals("JU")) {
                    showToast(getApplicationContext(), "My Diary (JODHPUR) has been Updated Successfully");
                } else {
                    showToast(getApplicationContext(), "My Diary (JAIPUR) has been Updated Successfully");
                }

            } catch (Exception ex) {
                // Any exception in the loop lands here: a failure notification and Running_Status
                // set to false, with no change to the update date or UPDStatus, so the next start
                // tries again.
                if (estt.equals("JU")) {
                    mBuilder.setContentText("My Diary (JODHPUR) updation unsuccessful, Please try later").setProgress(0, 0, false);
                } else {
                    mBuilder.setContentText("My Diary (JAIPUR) updation unsuccessful, Please try later").setProgress(0, 0, false);
                }
                mNotifyManager.notify(notificationId, mBuilder.build());

                ed2.putString("Running_Status", "false");
                ed2.commit();

                if (estt.equals("JU")) {
                    showToast(getApplicationContext(), "Some Error Occurred during Updation of My Diary (JODHPUR) : Please Try Later");
                } else {
                    showToast(getApplicationContext(), "Some Error Occurred during Updation of My Diary (JAIPUR) : Please Try Later");
                }
                status = 2;
                if (connection != null) {
                    connection.disconnect();
                }
                if (mydb != null) {
                    mydb.close();
                }
            } finally {
                if (printout != null) {
                    try {
                        printout.close();
                    } catch (Exception ee) {
                        if (estt.equals("JU")) {
                            mBuilder.setContentText("My Diary (JODHPUR) updation unsuccessful, Please try later").setProgress(0, 0, false);
                        } else {
                            mBuilder.setContentText("My Diary (JAIPUR) updation unsuccessful, Please try later").setProgress(0, 0, false);
                        }
                        mNotifyManager.notify(notificationId, mBuilder.build());

                        ed2.putString("Running_Status", "false");
                        ed2.commit();

                        if (estt.equals("JU")) {
                            showToast(getApplicationContext(), "Some Error Occurred during Updation of My Diary (JODHPUR) : Please Try Later");
                        } else {
                            showToast(getApplicationContext(), "Some Error Occurred during Updation of My Diary (JAIPUR) : Please Try Later");
                        }
                    }
                }


                // The database is closed whichever way the loop ended.
                if (mydb != null) {
                    mydb.close();
                }
            }
        }


    }

    /**
     * Keeps a date-and-time stamp of the last finished sync, separate from the date-only UDate
     * keys that onStartCommand compares.
     */
    void saveSyncTime(String estt) {
        try {
            Calendar c = Calendar.getInstance();
            // hh is a 1 to 12 hour read together with the a marker, so a mid-afternoon sync is
            // stored with a time like 03:05 PM; only JU or JP writes a key, and any exception is
            // ignored.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            String strDateASTime = sdf.format(c.getTime());
            SharedPreferences spf = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = spf.edit();
            if (estt.equals("JU")) {
                ed1.putString("SyncTimeJU", strDateASTime);
            }
            if (estt.equals("JP")) {
                ed1.putString("SyncTimeJP", strDateASTime);
            }
            ed1.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, which the plain worker thread running syncCases
     * does not have.
     */
    public void showToast(final Context context, final String text) {
        // Shown from the main thread's looper, so this returns at once on any thread, the worker
        // included.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Implemented in native code; syncCases sends its result as the token query value.
     */
    public native String TokSe();

    /**
     * Implemented in native code; its result is the start of each request URL.
     */
    public native String getCaseData();

    /**
     * True as soon as any network reports CONNECTED, and false when the service or its list is
     * missing; it checks the connection state only, not that the server answers.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            // Get all the available networks.
            NetworkInfo[] all = connectivity.getAllNetworkInfo();
            if (all != null) {
                //Loop through all the networks available, in case both wifi and mobile network are available.
                for (int index = 0; index < all.length; index++) {
                    //Checking if network is connected.
                    if (all[index].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
