/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v4.app;

import android.app.Activity;

/** Activity helpers: a(activity) finishes the activity and those below it in the task. */
public class a {
    public static void a(Activity activity) {
        activity.finishAffinity();
    }
}
