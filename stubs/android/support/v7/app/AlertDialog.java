/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends d {
    public static class Builder extends d.a {
        public Builder(Context context) {
            super(context);
        }
    }
}
