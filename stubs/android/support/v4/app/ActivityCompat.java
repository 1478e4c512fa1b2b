/* Stand-in for the Android support library: only the members the app calls, handing on to the framework. */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /** Finishes the activity and those below it in the task. */
    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
