/*
 * Runs the app's main screen, a WebView whose page addresses come from a server configuration
 * fetched at start, with a splash logo, a bottom button bar and a notification counter. onCreate
 * sets up the view and calls requestData, which posts to the data URL through Ajax; a reply with
 * result 1 goes to setData, which replaces the URLs and the three string lists and then calls
 * loadWebsite to install the WebView clients and load the start page. Pages opened through loadURL
 * are pushed onto webHistory, which the back key walks backwards until it offers to exit. Links
 * matching an intent fragment leave the app as Android intents, and requests AdBlocker marks as
 * ads get an empty response. A finished page hides the splash and starts checkNotif, which
 * recounts pending stored notifications every five seconds and blinks the message views while any
 * remain.
 */
package com.ralrevel.apk;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrevel.apk.modul.AdBlocker;
import com.ralrevel.apk.modul.Initialize;
import com.ralrevel.apk.modul.progressbar.ProgressBarDot;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    ProgressBarDot progress;
    ProgressBar progressBar, progress2;
    WebView myWebView;
    String TAG = "MainActivity";
    final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    final String MOBILE_USER_AGENT2 = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>";
    String OLD_USER_AGENT = "";
    /**
     * URLs loaded through loadURL, oldest first; the last entry is the current page and
     * onBackPressed pops from the end.
     */
    ArrayList<String> webHistory = new ArrayList<>();
    /**
     * Starting endpoint for the configuration request; setData replaces it with the reply's
     * getDataURL, so a later Refresh tap posts to the server-supplied address.
     */
    String loadDataURL = Initialize.ip_server + "getData.php";
    /**
     * Start page until setData overwrites it; loadWebsite always loads whatever this holds at the
     * moment its delayed runnable runs.
     */
    String webViewURL = Initialize.webViewURL;
    String livedrawURL = Initialize.webViewURL;
    RelativeLayout logoView;
    LinearLayout notificationView;
    TextView notificationTxt;
    View reloadButton, notificationCancel;
    Ajax ajax;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Stays true only on a launch where no earlier run stored the "isFirst" flag; onPageFinished
     * uses it to load the start page a second time before hiding the splash.
     */
    boolean isFirst = true;
    View messageView, messageView2;
    /**
     * URL fragments filled by setData: links containing one are launched as intents instead of
     * loaded in the WebView.
     */
    ArrayList<String> openIntent = new ArrayList<>();
    /**
     * Exact URLs that loadURL loads without adding to webHistory.
     */
    ArrayList<String> noHistory = new ArrayList<>();
    /**
     * Exact URLs for which onPageFinished swaps the notification bar height for a negative 30dp
     * margin.
     */
    ArrayList<String> marginTopNegativeList = new ArrayList<>();
    Handler animateHandler;
    Runnable animateRunnable;
    Handler notifHandler = new Handler();
    /**
     * Guards against starting a second blink chain; animateHead stops reposting itself once this
     * is false.
     */
    boolean showAnimate = false;
    /**
     * Current background of both message views; animateHead flips it between the two colours on
     * each tick.
     */
    String oldColor = "#dd6c21";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        progress =  findViewById(R.id.progress);
        progressBar =  findViewById(R.id.progressBar);
        progress2 =  findViewById(R.id.progress2);
        logoView =  findViewById(R.id.logoView);
        notificationView = findViewById(R.id.notificationView);
        messageView = findViewById(R.id.messageView);
        messageView2 = findViewById(R.id.messageView2);
        notificationTxt = findViewById(R.id.notificationTxt);
        notificationCancel = findViewById(R.id.notificationCancel);
        reloadButton = findViewById(R.id.reloadButton);

        // The button appears only after the five-second timeout in requestData; it disables itself
        // until that timeout can show it again, so repeated taps cannot stack requests.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadButton.setEnabled(false);
                ((TextView) reloadButton.findViewById(R.id.reloadButtonText)).setText("Refreshing...");
                requestData();
            }
        });

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentInfo = new Intent(getBaseContext(), InfoActivity.class);
                startActivity(intentInfo);
            }
        });

        myWebView =  findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDisplayZoomControls(false);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setAllowContentAccess(true);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setScrollbarFadingEnabled(true);
        // Keeps the WebView's default user agent string before any override.
        OLD_USER_AGENT = myWebView.getSettings().getUserAgentString();
        myWebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
        myWebView.getSettings().setUserAgentString(OLD_USER_AGENT);

        // A non-empty stored flag means an earlier run reached the non-first branch of
        // onPageFinished, so the extra start-page load is skipped.
        if(!Initialize.getStorage(getBaseContext(), "isFirst").equals("")) {
            isFirst = false;
        }
        // Pull-to-refresh is allowed only at the very top of the page; otherwise a downward drag
        // inside a scrolled page would reload it instead of scrolling.
        myWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(myWebView.getScrollY()==0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        requestData();

        // Starts MyService only when Initialize reports it is not running already.
        if(!Initialize.isMyServiceRunning(getBaseContext(), MyService.class)){
            startService(new Intent(getBaseContext(), MyService.class));
        }

        initButton();
    }

    View homeBtn, paitoBtn, prediksiBtn, liveDrawBtn;

    /**
     * Wires the bottom bar; home, prediksi and live draw highlight their own button and load in
     * this WebView, while paito opens a separate activity and leaves the highlight unchanged.
     */
    void initButton(){
        homeBtn = findViewById(R.id.home_btn);
        paitoBtn = findViewById(R.id.paito_btn);
        prediksiBtn = findViewById(R.id.prediksi_btn);
        liveDrawBtn = findViewById(R.id.livedraw_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeBtn.setBackgroundColor(Color.parseColor("#dd6c21"));
                paitoBtn.setBackgroundColor(Color.TRANSPARENT);
                prediksiBtn.setBackgroundColor(Color.TRANSPARENT);
                liveDrawBtn.setBackgroundColor(Color.TRANSPARENT);
                // Home starts a fresh history, so after the load webHistory holds just homeURL and
                // back from the home page goes straight to the exit dialog.
                webHistory = new ArrayList<>();
                loadURL(myWebView, homeURL, true);
            }
        });
        paitoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                // The page is opened with the query "?apk=true" appended, so paitoURL is expected
                // to carry no query of its own.
                intent.putExtra("url", paitoURL+"?apk=true");
                startActivity(intent);
            }
        });
        prediksiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeBtn.setBackgroundColor(Color.TRANSPARENT);
                paitoBtn.setBackgroundColor(Color.TRANSPARENT);
                prediksiBtn.setBackgroundColor(Color.parseColor("#dd6c21"));
                liveDrawBtn.setBackgroundColor(Color.TRANSPARENT);
                loadURL(myWebView, prediksiURL, true);
            }
        });
        liveDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeBtn.setBackgroundColor(Color.TRANSPARENT);
                paitoBtn.setBackgroundColor(Color.TRANSPARENT);
                prediksiBtn.setBackgroundColor(Color.TRANSPARENT);
                liveDrawBtn.setBackgroundColor(Color.parseColor("#dd6c21"));
                loadURL(myWebView, livedrawURL, true);
            }
        });
    }

    /**
     * Each call installs new chrome and view clients, and with them an empty ad cache, then loads
     * webViewURL after 100 ms without showing the spinner and with a history entry.
     */
    void loadWebsite() {
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            public void onProgressChanged(WebView view, int progress) {
                Log.d(TAG, "URL: " + view.getUrl());
                // Progress for the bare server address, compared as an exact string, is not shown;
                // every other page drives progress2 and the percentage label.
                if (Initialize.ip_server.equals(view.getUrl())) {

                } else {
                    // Shows the bar again at the start of each new load; at 100 it is hidden, so a
                    // page that ends at 100 leaves no bar on screen.
                    if (progress < 100 && progress2.getVisibility() == ProgressBar.GONE) {
                        progress2.setVisibility(ProgressBar.VISIBLE);
                    }
                    ((TextView) findViewById(R.id.progressTxt)).setText(String.valueOf(progress) + "%");
                    progress2.setProgress(progress);
                    if (progress == 100) {
                        progress2.setVisibility(ProgressBar.GONE);
                    }
                }
            }
        });

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri.parse(url);

                // A link leaves the WebView when it contains any fragment from openIntent, unless
                // it contains the one excluded host fragment checked here.
                boolean withIntent = false;
                for (int i=0; i < openIntent.size(); i++ ) {
                    if (url.contains(openIntent.get(i)) && !url.contains("tawk.to")) {
                        withIntent = true;
                        break;
                    }
                }

                if (withIntent){
                    try {
                        Log.d(TAG, url);
                        // URI_INTENT_SCHEME lets "intent:" links carry their target; adding
                        // BROWSABLE and clearing component and selector means only activities that
                        // accept browsable links can receive it.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // With no matching activity the link is dropped silently; returning true
                        // keeps the WebView from trying to load it as a page.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    loadURL(view, url, true);
                }
                // loadURL has loaded the link, and a broken intent link is not loaded as a page.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Example: at a display density of 2.0, a URL listed in marginTopNegativeList
                // gives -30dp = -60 px instead of the notification bar's height.
                int marginTop = notificationView.getHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) myWebView.getLayoutParams();

                for (int i=0; i < marginTopNegativeList.size(); i++) {
                    if (url.equals(marginTopNegativeList.get(i))) {
                        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -30, getBaseContext().getResources().getDisplayMetrics());
                        break;
                    }
                }
                Log.d(TAG, url + " --- " + String.valueOf(marginTop));
                swipeRefresh.setRefreshing(false);

                // On a first-ever launch the first finished page only clears the flag and calls
                // loadWebsite again; the second finished page then takes the else branch, stores
                // the flag and hides the splash.
                if (isFirst) {
                    isFirst = false;
                    loadWebsite();
                } else {
                    Initialize.setStorage(getBaseContext(), "isFirst", "oke");
                    // Runs on every finished page; checkNotif cancels its own pending run first,
                    // so repeated calls keep a single five-second chain.
                    checkNotif();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            logoView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // shouldInterceptRequest runs off the UI thread and can be called for several requests
            // at once, hence the concurrent map; it caches AdBlocker's verdict so each URL is
            // classified once per client.
            private Map<String, Boolean> loadedUrls = new ConcurrentHashMap<>();

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                boolean ad;
                if (!loadedUrls.containsKey(url)) {
                    ad = AdBlocker.isAd(url);
                    loadedUrls.put(url, ad);
                } else {
                    ad = loadedUrls.get(url);
                }

                // An ad gets an empty response instead of a network fetch; anything else gets the
                // default handling.
                return ad ?
                        AdBlocker.createEmptyResource() :
                        super.shouldInterceptRequest(view, url);
            }

        });

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadURL(myWebView, webViewURL, false);
            }
        }, 100);
    }

    /**
     * Shows the full-screen spinner when asked; only onPageFinished on a non-first load hides it
     * again.
     */
    void loadURL(WebView webView, final String url, boolean withLoading){
        if (withLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Record the URL unless it repeats the last entry or is excluded from history
        boolean addHistory = true;
        // Example: with history [A, B], loading B leaves it unchanged and loading C gives [A, B,
        // C]; a URL in noHistory is never added, even if it differs from the last entry.
        if(webHistory.size() > 0){
            if(webHistory.get(webHistory.size()-1).equals(url)){
                addHistory = false;
            }
        }
        if (noHistory.contains(url)) {
            addHistory = false;
        }
        if(addHistory){
            webHistory.add(url);
        }
        Log.d(TAG, "History: " + webHistory.toString());
        webView.loadUrl(url);
    }

    @Override
    public void onRefresh() {
        // Reloads the current page directly, so webHistory is not touched.
        myWebView.reload();
    }


    String homeURL, paitoURL, prediksiURL;

    /**
     * Feeds a fixed JSON configuration to setData, the same path a successful server reply takes
     * in requestData.
     */
    void requestData2(){
        try {
            String data = "{\"result\":1,\"getDataURL\":\"http:\\/\\/data-host.example\\/getData.php\",\"webViewURL\":\"http:\\/\\/203.0.113.10\\/\",\"msg\":\"\",\"intent\":[\"api.whatsapp\",\"bbmi:\\/\\/\",\"line.me\",\"intent\",\"market:\\/\\/\",\"play.google.com\",\"youtu.be\",\"v2.zopim.com\"],\"noHistory\":[\"https:\\/\\/www.singaporepools.com.sg\\/\",\"https:\\/\\/www.singaporepools.com.sg\\/landing\\/en\\/Pages\\/index.html\"],\"marginTopNegativeList\":[\"http:\\/\\/203.0.113.10\\/\",\"http:\\/\\/203.0.113.10\\/index.php\",\"http:\\/\\/203.0.113.10\\/cekindex.php\"],\"marginTopNegative\":10,\"homeURL\":\"http:\\/\\/203.0.113.10\\/\",\"paitoURL\":\"https:\\/\\/www.google.com\\/\",\"prediksiURL\":\"https:\\/\\/www.google.com\\/\",\"livedrawURL\":\"https:\\/\\/www.google.com\\/\"}";
            JSONObject response = new JSONObject(data);
            setData(response);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The five-second timer runs whatever the request's outcome: if the splash logo is still
     * visible by then, the Refresh button is shown and re-enabled.
     */
    void requestData() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (logoView.getVisibility() != View.GONE) {
                        reloadButton.setEnabled(true);
                        ((TextView) reloadButton.findViewById(R.id.reloadButtonText)).setText("Refresh");
                        reloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 5000);
            JSONArray params = new JSONArray();
            JSONObject paramsItem = new JSONObject();
            // The request body is a one-element JSON array holding an object with a callback name.
            paramsItem.put("callback", "draw");
            params.put(paramsItem);
            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try {
                        Log.d(TAG, result.toString());
                        // Reads result and msg from the first array element; a missing key or an
                        // empty array throws, which is caught below and cancels the task.
                        int resultInt = result.getJSONObject(0).getInt("result");
                        String msg = result.getJSONObject(0).getString("msg");
                        if (resultInt == 1) {
                            JSONObject response = result.getJSONObject(0);
                            setData(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ajax.cancel(true);
                    }
                }
            };
            ajax = new Ajax(loadDataURL, "POST", params, taskListener);
            ajax.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key read here must be present; a missing one throws before loadWebsite, leaving the
     * fields already assigned with their new values and the later ones unchanged.
     */
    void setData(JSONObject data){
        try{
            loadDataURL = data.getString("getDataURL");
            webViewURL = data.getString("webViewURL");
            homeURL = data.getString("homeURL");
            paitoURL = data.getString("paitoURL");
            prediksiURL = data.getString("prediksiURL");
            livedrawURL = data.getString("livedrawURL");

            // Each list is rebuilt from scratch, so entries from an earlier configuration never
            // linger.
            openIntent = new ArrayList<>();
            for (int i=0 ; i < data.getJSONArray("intent").length(); i++ ) {
                String value = data.getJSONArray("intent").getString(i);
                openIntent.add(value);
            }
            noHistory = new ArrayList<>();
            for (int i=0 ; i < data.getJSONArray("noHistory").length(); i++ ) {
                String value = data.getJSONArray("noHistory").getString(i);
                noHistory.add(value);
            }
            marginTopNegativeList = new ArrayList<>();
            for (int i=0 ; i < data.getJSONArray("marginTopNegativeList").length(); i++ ) {
                String value = data.getJSONArray("marginTopNegativeList").getString(i);
                marginTopNegativeList.add(value);
            }

            loadWebsite();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with [A, B, C] the back key drops C and loads B; loadURL sees B is already the
        // last entry, so history becomes [A, B].
        if(webHistory.size() > 1){
            // A two-entry history whose second page contains "peraturan.php" is treated as the
            // root, so back offers to exit instead of returning to the first entry.
            if(webHistory.size() == 2 && webHistory.get(1).contains("peraturan.php")){
                exitDialog();
            } else {
                webHistory.remove(webHistory.size() - 1);
                loadURL(myWebView, webHistory.get(webHistory.size() - 1), true);
            }
        } else {
            exitDialog();
        }
    }

    void exitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah anda ingin keluar dari aplikasi. Tekan 'Exit' untuk keluar.");
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifHandler.removeCallbacksAndMessages(null);
        if (animateHandler != null) {
            animateHandler.removeCallbacksAndMessages(null);
        }
        startService(new Intent(getBaseContext(), MyService.class));
    }


    private class JsInterface {

        @JavascriptInterface
        public void receiveString(String value) {
        }
    }

    /**
     * Counts stored notifications with status 0 whose isShown is missing or false; a parse error
     * partway keeps the count reached so far, since the finally block still shows it.
     */
    public void checkNotif() {

        int count = 0;
        try {

            if (!Initialize.getStorage(getBaseContext(), "dataNotification").equals("")) {
                JSONArray dataNotification = new JSONArray(Initialize.getStorage(getBaseContext(), "dataNotification"));
                for (int i=0; i< dataNotification.length(); i++) {
                    JSONObject dataNotif = dataNotification.getJSONObject(i);
                    if (dataNotif.getInt("status") == 0) {
                        if (!dataNotif.has("isShown") || !dataNotif.getBoolean("isShown")) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            notificationTxt.setText(String.valueOf(count));

            if (count > 0) {
                // Starts the blink chain only on the change from no pending notifications to some;
                // later checks with a count above zero leave the running chain alone.
                if (!showAnimate) {
                    showAnimate = true;
                    animateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            animateHead();
                        }
                    };
                    animateHandler = new Handler();
                    animateHandler.postDelayed(animateRunnable, 500);
                }
            } else {
                showAnimate = false;
                // Removing the pending tick, together with showAnimate being false, ends the
                // chain; a new Handler is made if notifications reappear.
                if (animateHandler != null && animateRunnable != null) {
                    animateHandler.removeCallbacks(animateRunnable);
                }
            }

            // Check the stored notifications again in five seconds, in one chain however many
            // pages finish loading
            notifHandler.removeCallbacksAndMessages(null);
            notifHandler.postDelayed(new Runnable() { public void run() {
                checkNotif();
                }
            }, 5000);
        }
    }

    void animateHead() {
        // A tick that runs after showAnimate was cleared returns without reposting, ending the
        // chain.
        if (!showAnimate) {
            return;
        }
        // Example: "#dd6c21" becomes "#983e02" and the next tick turns it back, so both views
        // blink with a 500 ms period per colour.
        if (oldColor.equals("#dd6c21")) {
            oldColor = "#983e02";
        } else {
            oldColor = "#dd6c21";
        }
        messageView.setBackgroundColor(Color.parseColor(oldColor));
        messageView2.setBackgroundColor(Color.parseColor(oldColor));
        animateHandler.postDelayed(animateRunnable, 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Neither orientation does anything beyond the superclass handling.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
        }
    }
}
