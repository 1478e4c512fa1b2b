/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v4.app;

import android.content.Context;

public class NotificationCompat {
    public static class Builder extends v.b {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        public Builder(Context context) {
            super(context);
        }
    }
}
