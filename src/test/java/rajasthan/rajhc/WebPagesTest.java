/*
 * Robolectric tests of the web-page screens. Each test sets the Bench pref, launches the screen,
 * checks its title and the URL its WebView loaded, and then drives the WebView's download listener
 * and popup handling through shadows. The judgment and free-text tests switch the bench and
 * relaunch to check the other bench's URL. The shared helper checks that a blob download queues
 * nothing, and that a popup link no app resolves is still handled without finishing the screen.
 */
package rajasthan.rajhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rajasthan.rajhc.TestSupport.followPopupLink;
import static rajasthan.rajhc.TestSupport.launch;
import static rajasthan.rajhc.TestSupport.nextStarted;
import static rajasthan.rajhc.TestSupport.setPrefs;
import static rajasthan.rajhc.TestSupport.text;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric gives each test a fresh application, so prefs and queued downloads do not carry over
 * between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static String loadedUrl(android.app.Activity activity, int webViewId) {
        // This is the last URL given to loadUrl; content given through loadData is not counted.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * A popup link that no installed app opens, and a download of a script-made blob: link, leave
     * the page as it was.
     */
    private static void noAppOpensAndBlobDownloadsAreSkipped(android.app.Activity activity, WebView page) {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Counted first, so downloads queued earlier in the same test do not affect the check.
        int queued = shadowOf(dm).getRequestCount();
        shadowOf(page).getDownloadListener().onDownloadStart("blob:https://court.example/5f1c", "agent", "", "application/pdf", 100);
        assertEquals(queued, shadowOf(dm).getRequestCount());
        // From here on, startActivity throws ActivityNotFoundException for intents that nothing
        // resolves, and this stays on for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // No installed app takes the court-app scheme, so the test passes only if the app handles
        // that failure and still returns true.
        assertTrue(followPopupLink(page, "court-app://order/77"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void judgmentsPageFollowsTheBenchAndDownloadsToDownloadManager() {
        // Set before launch, because the screen picks its title and URL as it starts.
        setPrefs("Bench", "JP");
        JudOrd_Activity jaipur = launch(JudOrd_Activity.class);
        assertEquals("JUDGEMENTS/ ORDERS - JAIPUR", text(jaipur, R.id.textView_Title));
        assertEquals("https://court.example/cis-jp/JudgementMobFilters", loadedUrl(jaipur, R.id.judord_search));

        WebView page = jaipur.findViewById(R.id.judord_search);
        // The file name in the content disposition becomes the request title, order_12.pdf below.
        shadowOf(page).getDownloadListener().onDownloadStart("https://court.example/files/order_12.pdf", "agent",
                "attachment; filename=\"order_12.pdf\"", "application/pdf", 100);
        DownloadManager dm = (DownloadManager) jaipur.getSystemService(Context.DOWNLOAD_SERVICE);
        // Index 0 is the first request this test queued; the outer shadowOf wraps the request
        // itself.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("order_12.pdf", request.getTitle().toString());
        assertEquals("https://court.example/files/order_12.pdf", request.getUri().toString());

        noAppOpensAndBlobDownloadsAreSkipped(jaipur, page);

        setPrefs("Bench", "JU");
        JudOrd_Activity jodhpur = launch(JudOrd_Activity.class);
        assertEquals("https://court.example/cis-jdp/JudgementMobFilters", loadedUrl(jodhpur, R.id.judord_search));
    }

    @Test
    public void freeTextPageFollowsTheBenchAndOpensPopupLinksOutside() {
        setPrefs("Bench", "JU");
        FreeText_Activity search = launch(FreeText_Activity.class);
        assertEquals("FREE TEXT SEARCH - JODHPUR", text(search, R.id.textView_Title));
        assertEquals("https://court.example/cis-jdp/ftsMob", loadedUrl(search, R.id.free_text_search));

        WebView page = search.findViewById(R.id.free_text_search);
        // Runs before the helper turns on activity checks, so this http link does not need to
        // resolve to an app.
        assertTrue(followPopupLink(page, "https://court.example/judgment/77.pdf"));
        // The popup link leaves the page as an ACTION_VIEW intent carrying the same URL.
        Intent view = nextStarted(search);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://court.example/judgment/77.pdf", view.getDataString());
        noAppOpensAndBlobDownloadsAreSkipped(search, page);

        setPrefs("Bench", "JP");
        assertEquals("https://court.example/cis-jp/ftsMob", loadedUrl(launch(FreeText_Activity.class), R.id.free_text_search));
    }

    @Test
    public void helpContactAndDisclaimerShowTheirPages() {
        setPrefs("Bench", "JU");
        AppHelp help = launch(AppHelp.class);
        assertEquals("HELP", text(help, R.id.textView_Title));
        assertEquals("https://help.example/androidhelp.html", loadedUrl(help, R.id.app_help));
        noAppOpensAndBlobDownloadsAreSkipped(help, help.findViewById(R.id.app_help));

        Contactus contact = launch(Contactus.class);
        assertEquals("Contact Us", text(contact, R.id.textView_Title));

        Disclaimer_Activity disclaimer = launch(Disclaimer_Activity.class);
        assertEquals("DISCLAIMER", text(disclaimer, R.id.textView_Title));
        // The disclaimer arrives through loadData, so the test checks its text instead of a URL.
        assertTrue(shadowOf((WebView) disclaimer.findViewById(R.id.disclaimer_text)).getLastLoadData().data
                .contains("Contents of this Mobile Application are for general information"));

        // Back restarts MainActivity with the task cleared; the intent must resolve, because the
        // activity check turned on earlier is still active.
        disclaimer.onBackPressed();
        Intent back = nextStarted(disclaimer);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
