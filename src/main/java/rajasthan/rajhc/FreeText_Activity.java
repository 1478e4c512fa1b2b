/*
 * Shows the court's free-text search page in a WebView. It loads the Jaipur page when the menu
 * handler's bench is "JP" and the Jodhpur page for any other value. Downloads started by the page
 * are passed, with the WebView's cookies, to the system DownloadManager. Windows that page script
 * opens get a child WebView, and that child hands every link it would load to another app. The
 * back key starts MainActivity as the only activity in a new task.
 */
package rajasthan.rajhc;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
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

public class FreeText_Activity extends DrawerActivity
{

    private MainMenuHandler navMenu;
    private ExpandableListView menuList;
    private WebView webView;
    private TextView titleView;
    /**
     * Bench code read from the menu handler. Both the title and the page address branch on it.
     */
    private String courtCode = new String("");

    @Override
    public void onBackPressed()
    {
        // NEW_TASK together with CLEAR_TASK wipes the whole task, so MainActivity becomes its only
        // activity.
        finish();
        Intent go_Back = new Intent(FreeText_Activity.this, MainActivity.class);
        go_Back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(go_Back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_freetext_activity);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pageTitle = getTitle().toString();
        menuList = (ExpandableListView) findViewById(R.id.lvExp);
        navMenu = new MainMenuHandler(menuList, FreeText_Activity.this);
        navMenu.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        courtCode = navMenu.getBench();

        titleView = (TextView) findViewById(R.id.textView_Title);

        // Any code other than "JP", including an empty string, is treated as Jodhpur.
        if (courtCode.equals("JP"))
            titleView.setText("FREE TEXT SEARCH - JAIPUR");
        else
            titleView.setText("FREE TEXT SEARCH - JODHPUR");

        webView = (WebView) findViewById(R.id.free_text_search);
        // Script and multiple-window support must both be on for the page's window.open calls to
        // reach onCreateWindow below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode fits the page to the screen width. Pinch zoom works
        // while the on-screen zoom buttons stay hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        if (courtCode.equals("JP"))
            webView.loadUrl("https://court.example/cis-jp/ftsMob");
        else
            webView.loadUrl("https://court.example/cis-jdp/ftsMob");

        try
        {
            webView.setDownloadListener(new DownloadListener()
            {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
                {
                    // DownloadManager takes only http and https links; a blob: or data: link made by
                    // page script is not downloaded.
                    if (!URLUtil.isNetworkUrl(url)) return;

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    // The WebView's cookies for this URL are forwarded, so a download that depends
                    // on the page's session also works in the system download service.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    // guessFileName builds the name from Content-Disposition, the URL and the MIME
                    // type. The same name is used for the title and for the saved file.
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file is saved in the public Downloads folder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // enqueue only queues the request and returns at once. The toast therefore
                    // means the download has started, not that it finished.
                    dManager.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File..", Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception ignored) {}

        webView.setWebChromeClient(new WebChromeClient()
        {
            // Hands the page a new WebView for each window it opens. Returning true tells the
            // WebView that a window was made.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                WebView newWebView = new WebView(FreeText_Activity.this);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);
                // The popup is added as a child of the WebView that opened it, so it is drawn
                // inside that view.
                view.addView(newWebView);
                // The message carries a WebViewTransport. Setting the new view on it and then
                // sending the message completes the window hand-off.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // links opened in the popup window go to an external viewer
                newWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // A link that no installed app opens is left alone.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        // Returning true stops the popup from loading the link itself.
                        return true;
                    }
                });
                return true;
            }
        });
    }
}
