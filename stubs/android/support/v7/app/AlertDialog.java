/* Stand-in for the Android support library: only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    /**
     * Extends the framework builder; the support library's Builder is a class of its own.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
