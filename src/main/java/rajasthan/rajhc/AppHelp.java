/*
 * Shows the app's help screen: the menu in a navigation drawer, built by MainMenuHandler, beside a
 * WebView that loads a fixed help page. The WebView passes file downloads to the system
 * DownloadManager. When page script opens a new window, it gets a child WebView whose link taps
 * are handed to other apps as ACTION_VIEW intents. Back does not go to an earlier screen; it
 * finishes this activity and starts MainActivity in a fresh task.
 */
package rajasthan.rajhc;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

public class AppHelp extends DrawerActivity {

    private ExpandableListView myList;
    private WebView wv;
    private MainMenuHandler menuHandler;
    private TextView txtTitle;
    private String bench = new String("");

    @Override
    public void onBackPressed() {
        // CLEAR_TASK with NEW_TASK removes every activity in the task before MainActivity starts,
        // so back from help lands on a single new MainActivity, whatever screens were open below.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        // set the new task and clear flags
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_help_activity);
        // drawerLayout and pageTitle are not declared here, so they come from DrawerActivity; both
        // are filled in before setupDrawer() is called.
        drawerLayout = findViewById(R.id.drawer_layout);
        pageTitle = getTitle().toString();
        myList = findViewById(R.id.lvExp);
        menuHandler = new MainMenuHandler(myList, AppHelp.this);
        menuHandler.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        bench = menuHandler.getBench();

        txtTitle = findViewById(R.id.textView_Title);
        txtTitle.setText("HELP");
        wv = (WebView) findViewById(R.id.app_help);
        // JavaScript, multiple-window support and automatic window opening together let page
        // script reach onCreateWindow below; without setSupportMultipleWindows(true) a new-window
        // request loads in this same WebView.
        wv.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport lays the page out at its own viewport width and zooms
        // out to fit the screen.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setSupportMultipleWindows(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setAllowFileAccess(true);
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.loadUrl("https://help.example/androidhelp.html");

        // Any exception while registering the listener is ignored, and the WebView is then left
        // with no download handling.
        try {
            wv.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimeType,
                                            long contentLength) {
                    // Downloads go to the system DownloadManager. The page's cookies and user
                    // agent are forwarded so the server sees the same session as the WebView.
                    // DownloadManager takes only http and https links; a blob: or data: link made by
                    // page script is not downloaded.
                    if (!URLUtil.isNetworkUrl(url)) return;
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(url));
                    request.setMimeType(mimeType);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    // The name is guessed from the URL, the Content-Disposition header and the
                    // MIME type, so a header of attachment; filename="form.pdf" gives form.pdf;
                    // the same guess is the title and the file name in the public Downloads
                    // folder.
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    // enqueue hands the download to the system service, so it keeps going after
                    // this activity finishes; the returned download id is not kept.
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File..", Toast.LENGTH_LONG).show(); //Notify user
                }
            });
        } catch (Exception e1) {
        }

        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // The popup WebView is added as a child of the view that asked for it and passed
                // back through the WebViewTransport in resultMsg; sendToTarget lets the page's new
                // window load into it, and returning true reports that a window was made.
                WebView newWebView = new WebView(AppHelp.this);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true keeps each link the popup would navigate to out of the
                        // popup and sends it to whatever app handles the URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // A link that no installed app opens is left alone.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        return true;
                    }
                });
                return true;
            }
        });

    }


}
