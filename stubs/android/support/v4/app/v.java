/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Notifications; v.b is the builder: a(auto cancel), a(tap intent), b(alert once), a(title),
 * b(text), a(small icon), a(max, progress, indeterminate), b() builds.
 */
public class v {
    public static class b {
        private final Notification.Builder builder;

        public b(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public b(Context context) {
            builder = new Notification.Builder(context);
        }

        public b a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public b a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public b b(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public b a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public b b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public b a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public b a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
