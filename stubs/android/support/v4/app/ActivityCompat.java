/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v4.app;

import android.app.Activity;

/** a(activity, permissions, code) asks for permissions. */
public class ActivityCompat extends a {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
