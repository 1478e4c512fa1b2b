package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallAsksBenchAndRestartsWithIt() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bench Jaipur", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);

        assertEquals("JP", first.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Bench", ""));
        Intent restart = shadowOf(first).getNextStartedActivity();
        MainActivity second = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ExpandableListView menu = second.findViewById(R.id.lvExp);
        assertEquals("Estt. Choice (Jaipur)", menu.getExpandableListAdapter().getGroup(9));
    }
}
