/*
 * Shows the display board web page for the current bench in a WebView with pull-to-refresh.
 * onCreate picks the title from helper.getBench() and calls loadDisplayBoard, which the refresh
 * listener calls again. Each call reconfigures the WebView, loads the page chosen by bench and
 * shows the spinner until onPageFinished clears it. Pages that open new windows get a child
 * WebView whose link taps are handed to other apps.
 */
package rajasthan.rajhc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class Display_Board_Web extends DrawerActivity {

     @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(Display_Board_Web.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private DrawerLayout drawer;
    private ExpandableListView listView;
    private MainMenuHandler helper;
    private TextView titleView;
    private String language =new String("");
    private WebView webView;
    SwipeRefreshLayout swipeRefresh;

    /**
     * swipeRefresh is used without a null check, so it must be assigned before this runs; onCreate
     * assigns it before the first call.
     */
    public void loadDisplayBoard() {

        webView = findViewById(R.id.free_text_search);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // JP selects the first page; every other bench value, including an empty one, selects the
        // second.
        if (language.equals("JP"))
            webView.loadUrl("https://board.example/displayboard/mapp-jp.php");
        else
            webView.loadUrl("https://board.example/displayboard/mapp-jdp.php");
        // Supports pages that open new windows. The child WebView is handed back through the
        // transport in resultMsg, sendToTarget completes the request, and returning true reports
        // that a window was created.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                WebView newWebView = new WebView(Display_Board_Web.this);
                WebSettings settings = newWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setSupportMultipleWindows(true);
                // The child view is added inside the main WebView, on top of the page, rather than
                // on a separate screen.
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

        // The spinner turns on for every load, including the first from onCreate, and only
        // onPageFinished below turns it off. The client is installed after loadUrl, which returns
        // before the page finishes.
        swipeRefresh.setRefreshing(true);


        webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageFinished(WebView loadedWebView, String url) {
            swipeRefresh.setRefreshing(false);
        }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display__board__web);

        drawer = findViewById(R.id.drawer_layout);
        drawerLayout =drawer;
        pageTitle = getTitle().toString();
        listView = findViewById(R.id.lvExp);
        helper = new MainMenuHandler(listView,this);
        helper.buildMenu();
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        language = helper.getBench();

        titleView = findViewById(R.id.textView_Title);
        if (language.equals("JP"))
            titleView.setText("DISPLAY BOARD : JAIPUR");
        else
            titleView.setText("DISPLAY BOARD : JODHPUR");


        swipeRefresh = findViewById(R.id.swipeContainer);
        // A pull reruns the whole setup and page load, not just a reload of the current page.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDisplayBoard();
            }
        });

        loadDisplayBoard();
    }
}
