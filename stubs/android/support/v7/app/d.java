/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/** Alert dialog; d.a is its builder: a(title/icon/items/positive), b(message/negative), b() create, c() show. */
public class d {
    public static class a extends android.app.AlertDialog.Builder {
        public a(Context context) {
            super(context);
        }

        public a a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public a a(int iconId) {
            setIcon(iconId);
            return this;
        }

        public a a(CharSequence[] items, DialogInterface.OnClickListener listener) {
            setItems(items, listener);
            return this;
        }

        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public android.app.AlertDialog b() {
            return create();
        }

        public android.app.AlertDialog c() {
            return show();
        }
    }
}
