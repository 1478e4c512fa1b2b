/*
 * Launches the app the way the system does and records what the user would see, driving the
 * bench-choice dialog when one appears. The launcher activity comes from the manifest through the
 * package manager. If the first screen shows an alert, the chosen bench item is clicked and the
 * started intent is built into the home screen. For each screen, show() idles the looper and
 * prints every visible non-empty text, including an open dialog's. It then renders the window into
 * a PNG under target/. The local court server is started first and stopped in a finally block, so
 * a failed launch still shuts it down.
 */
package rajasthan.rajhc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import courtservice.CourtServer;

/**
 * Starts the app as Android does, with Robolectric as the host: the court service stand-in, then
 * the manifest's launcher activity. Prints what each screen shows (dialogs included) and writes a
 * screenshot of it under target/. The bench picked in the first dialog is -Dbench (JU or JP,
 * default JU). Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CourtServer.ensureStarted();
        try {
            launchApp();
        } finally {
            CourtServer.stop();
        }
    }

    private static void launchApp() throws Exception {
        // The launch intent names whatever activity the manifest declares as launcher, so the test
        // follows manifest changes without naming a class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        show("start", home);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            // Item 1 is picked only when -Dbench is exactly JP; any other or no value picks item
            // 0.
            shadowOf(dialog).clickOnItem("JP".equals(System.getProperty("bench")) ? 1 : 0);
            Intent next = shadowOf(home).getNextStartedActivity();
            // The next screen is built with the launcher class and the intent the bench choice
            // started.
            home = Robolectric.buildActivity(launcher, next).setup().get();
            show("home", home);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        // Idling first lets posted work run, so loaded text and dialogs appear before printing.
        ShadowLooper.idleMainLooper();
        System.out.println("===== " + name + ": " + activity.getClass().getSimpleName() + " [" + activity.getTitle() + "]");
        print(activity.getWindow().getDecorView(), "  ");
        // getLatestDialog may return any kind of dialog, so it is printed only while still
        // showing.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  --- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup(); the whole window is drawn
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot: target/" + name + ".png)");
    }

    private static void print(View view, String indent) {
        // A hidden view returns before its children are visited, so a whole invisible subtree
        // prints nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become " / " so each text prints on a single output line.
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
