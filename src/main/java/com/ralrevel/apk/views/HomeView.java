/*
 * Hosts a WebView whose settings come from a server: requestData posts a request, and setData
 * stores the returned URL lists, proxy and home address, then loads the home page. Links the page
 * follows pass through shouldOverrideUrlLoading, which hands matching URLs to another app or
 * routes them through loadURL. loadURL keeps webHistory, whose last entry is the current page.
 * onBackPressed and onForwardPressed move entries between webHistory and webForwardHistory and
 * report button state through WebViewControl. Ad requests get empty resources, and file uploads go
 * through the host activity.
 */
package com.ralrevel.apk.views;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;

import com.ralrevel.apk.Ajax;
import com.ralrevel.apk.BuildConfig;
import com.ralrevel.apk.MainActivity2;
import com.ralrevel.apk.R;
import com.ralrevel.apk.modul.AdBlocker;
import com.ralrevel.apk.modul.Initialize;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    String TAG = "HomeView";
    WebView myWebView;
    /**
     * Holds the file-chooser callback that is still waiting for a result; onActivityResult answers
     * it and clears it.
     */
    private ValueCallback<Uri[]> uploadMessage;
    SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    Ajax ajax;
    final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    final String MOBILE_USER_AGENT2 = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>";
    String OLD_USER_AGENT = "";
    public WebViewControl webViewControl;
    View view;
    boolean isFirst = true;

    String loadDataURL = Initialize.ip_server + "getData.php";
    String homeURL = "";
    /**
     * The last entry is the page now shown, and entries are added only by loadURL.
     */
    ArrayList<String> webHistory = new ArrayList<>();
    /**
     * Index 0 is the page that onForwardPressed opens next.
     */
    ArrayList<String> webForwardHistory = new ArrayList<>();
    /**
     * These three lists are filled from the server data in setData and start out empty, so until
     * then no URL opens another app and every URL is recorded in history.
     */
    ArrayList<String> openIntent = new ArrayList<>();
    ArrayList<String> noHistory = new ArrayList<>();
    ArrayList<String> marginTopNegativeList = new ArrayList<>();
    int marginTopNegative = 0;
    /**
     * Stays empty until the server data has a "proxy" entry, so setProxy and the HTTP auth handler
     * do nothing before that.
     */
    JSONObject myProxy = new JSONObject();
    public static final int REQUEST_SELECT_FILE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try {
            // If any setup step throws, the exception is logged and the view is still returned,
            // and it may be only partly set up.
            view = inflater.inflate(R.layout.home_view, container, false);
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setOnRefreshListener(this);
            initView();
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    void initView(){
        progressBar = view.findViewById(R.id.progressBar);
    }

    void initWebView(){
        myWebView = view.findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDisplayZoomControls(false);
        myWebView.getSettings().setDomStorageEnabled(true);
        // File access is allowed, but file: pages may not read other files or reach other origins.
        myWebView.getSettings().setAllowContentAccess(true);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setScrollbarFadingEnabled(true);
        OLD_USER_AGENT = myWebView.getSettings().getUserAgentString();
        // set to Chrome desktop
        myWebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);

        // then set back to the device's own mobile user agent
        myWebView.getSettings().setUserAgentString(OLD_USER_AGENT);


        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Only one chooser request can be pending, so any earlier callback is answered
                // with null first and its page stops waiting.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                // open the file chooser
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    Log.d(TAG, "Ready");
                    // The chooser is started from the activity, so its result reaches the
                    // activity, which must pass it on to onActivityResult here.
                    getActivity().startActivityForResult(intent, REQUEST_SELECT_FILE);
                    Log.d(TAG, "Josss");
                    return true;
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    // Returning false tells the WebView this callback will not be answered, so the
                    // stored reference is cleared too.
                    uploadMessage = null;
                    Toast.makeText(getContext(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // hide the splash once loading reaches 100%
                Log.d(TAG, String.valueOf(progress));
                ((MainActivity2)getActivity()).setSplashProgress(progress);
                // A load can report 100 more than once, so hideSplash can be called repeatedly.
                if(progress >= 100){
                    ((MainActivity2)getActivity()).hideSplash();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG , message);
                return super.onJsAlert(view, url, message, result);
            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            // Caches each URL's ad verdict so AdBlocker.isAd runs once per URL;
            // shouldInterceptRequest is called off the UI thread, hence the concurrent map.
            private Map<String, Boolean> loadedUrls = new ConcurrentHashMap<>();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                boolean isOpenNewIntent = false;
                // Matching is by substring, so a pattern matches anywhere in the URL, and URLs
                // that contain the excluded host string never open another app.
                for(int i=0;i<openIntent.size();i++){
                    if (url.contains(openIntent.get(i)) && !url.contains("tawk.to")) {
                        isOpenNewIntent = true;
                        break;
                    }
                }
                if (isOpenNewIntent) {
                    try {
                        Log.d(TAG, url);
                        // The URL is read as an intent URI. It is marked browsable and its
                        // component and selector are cleared, so it can only reach activities that
                        // accept browsable links.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // When no app can handle it, nothing happens, and the method still returns
                        // true so the WebView does not load it either.
                        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        return true;
                    }catch(URISyntaxException e){
                        Log.e(TAG, e.getMessage());
                        return true;
                    }
                }else {
                    // The URL is loaded and recorded in webHistory through loadURL, so the
                    // WebView does not load it a second time.
                    loadURL(view, url, true);
                }
                // Every branch returns true, so the WebView never follows a link on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // html loading done.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Clicks the page element with id close_button through the page's jQuery;
                    // evaluateJavascript is used from KitKat on, and a javascript: URL before
                    // that.
                    myWebView.evaluateJavascript("$(\"#close_button\").click();", null);
                }else{
                    myWebView.loadUrl("javascript:$(\"#close_button\").click();");
                }
                // Ends both the pull-to-refresh spinner and the progress bar shown by loadURL.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                boolean isAd;

                if (!loadedUrls.containsKey(url)) {
                    isAd = AdBlocker.isAd(url);
                    loadedUrls.put(url, isAd);
                } else {
                    isAd = loadedUrls.get(url);
                }

                // A URL judged to be an ad gets an empty response; any other URL falls back to
                // normal loading.
                return isAd ? AdBlocker.createEmptyResource() :
                        super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError");
                // Cancelling stops any page whose certificate fails, so it never loads.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
                try {
                    // Credentials come from the server's proxy data. If "user" is present but
                    // "pass" is missing, getString throws and the exception is only logged.
                    if(myProxy.has("user")){
                        String username = myProxy.getString("user");
                        String password = myProxy.getString("pass");
                        handler.proceed(username, password);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        myWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is on only at the very top of the page, so scrolling up inside
                // the page does not start a reload.
                if(myWebView.getScrollY() == 0)
                    swipeRefresh.setEnabled(true);
                else
                    swipeRefresh.setEnabled(false);
            }
        });

        // Fetches the server settings once the WebView and its clients are ready, since setData
        // loads the home page into myWebView.
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "Upload File");
        // Results for other request codes, or results that arrive with no pending callback, are
        // ignored.
        if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null)
            return;
        // parseResult turns the result code and intent into the chosen URIs, or null when the user
        // cancels, and the callback is cleared so it is answered only once.
        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        uploadMessage = null;
    }

    @Override
    public void onRefresh() {
        myWebView.reload();
    }

    public void requestData(){
        try {
            // An earlier request still in flight is cancelled so that only the newest response
            // reaches setData.
            if(ajax != null){
                ajax.cancel(true);
            }
            // Runs ten seconds later whatever the outcome of the request, and it needs a thread
            // with a Looper, since the Handler binds to the calling thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The fragment may have been detached in the meantime.
                    if (getActivity() != null)
                        ((MainActivity2)getActivity()).checkReloadButton();
                }
            }, 10000);
            // The body is a one-element array holding {"callback":"draw"}.
            JSONArray list = new JSONArray();

            JSONObject dataToSend = new JSONObject();
            dataToSend.put("callback", "draw");
            list.put(dataToSend);

            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try {
                        Log.d(TAG, result.toString());
                        JSONObject obj = result.getJSONObject(0);
                        int statusRequest = obj.getInt("result");
                        String msg = result.getJSONObject(0).getString("msg");
                        // Only a first element whose "result" is 1 is applied; any other value is
                        // ignored without a message.
                        if (statusRequest == 1) {
                            setData(result.getJSONObject(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ajax.cancel(true);
                    }
                }
            };

            // Posts to loadDataURL, which starts as the server base plus getData.php and, after
            // the first successful setData, becomes the server's getDataURL.
            ajax = new Ajax(loadDataURL, "POST", list, taskListener);
            ajax.execute();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reads the keys in order, and a missing key throws and skips every later step. For example,
     * without "paitoURL" the home page still loads but setAllURL is never called.
     */
    void setData(JSONObject result){
        try{
            loadDataURL = result.getString("getDataURL");
            // Each list is rebuilt rather than added to, so a repeated response replaces the
            // earlier patterns instead of piling up duplicates.
            openIntent = new ArrayList<>();
            for(int i=0;i<result.getJSONArray("intent").length();i++){
                String p = result.getJSONArray("intent").getString(i);
                openIntent.add(p);
            }
            noHistory = new ArrayList<>();
            for(int i=0;i<result.getJSONArray("noHistory").length();i++){
                String p = result.getJSONArray("noHistory").getString(i);
                noHistory.add(p);
            }
            marginTopNegativeList = new ArrayList<>();
            for(int i=0;i<result.getJSONArray("marginTopNegativeList").length();i++){
                String p = result.getJSONArray("marginTopNegativeList").getString(i);
                marginTopNegativeList.add(p);
            }
            marginTopNegative = result.getInt("marginTopNegative");
            // myProxy is replaced before the three fields are read, so a proxy entry without
            // "user" still sets the proxy rule for setProxy but skips the activity's setProxy.
            if(result.has("proxy")){
                myProxy = result.getJSONObject("proxy");
                String ip = myProxy.getString("ip");
                String user = myProxy.getString("user");
                String pass = myProxy.getString("pass");
                ((MainActivity2) getActivity()).setProxy(new String[]{ip, user, pass});
            }
            ((MainActivity2) getActivity()).setupTabLayout();
            homeURL = result.getString("homeURL");
            // The home page loads without the progress bar, and it is added to webHistory like any
            // other URL.
            loadURL(myWebView, homeURL, false);
            // checking version
            if(result.has("version")){
                JSONObject version = result.getJSONObject("version");
                // The update dialog is shown only when the server's version code is above this
                // app's.
                if(version.getInt("code") > BuildConfig.VERSION_CODE){
                    ((MainActivity2) getActivity()).updateDialog(version.getString("message"), version.getString("link"));
                }
            }

            ((MainActivity2) getActivity()).setAllURL(result.getString("paitoURL"), result.getString("prediksiURL"), result.getString("livedrawURL"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds url to webHistory unless it equals the current last entry or exactly matches a
     * noHistory entry. For example, with history [A], loading A leaves it as it is, and loading B
     * gives [A, B] and enables back.
     */
    void loadURL(WebView view, String url, boolean showProgress){
        if(showProgress)
            progressBar.setVisibility(View.VISIBLE);

        boolean isNotCurrentHistory = true;
        if(webHistory.size() > 0){
            if(webHistory.get(webHistory.size()-1).equals(url)){
                isNotCurrentHistory = false;
            }
        }
        if(noHistory.contains(url))
            isNotCurrentHistory = false;
        if(isNotCurrentHistory) {

            webHistory.add(url);
            if (webViewControl != null)
                webViewControl.setAllowBack(true);
        }
        Log.d(TAG, "History: " + webHistory.toString());
        // The proxy override is applied again before every load, so a proxy received from the
        // server takes effect on the next navigation.
        setProxy();
        view.loadUrl(url);
    }

    /**
     * Before setData runs, homeURL is empty.
     */
    public void goToHome(){
        loadURL(myWebView, homeURL, true);
    }

    /**
     * Returns the live list, so changes made by the caller change this fragment's history.
     */
    public ArrayList<String> getWebHistory(){
        return webHistory;
    }

    public boolean onForwardPressed(){
        // webForwardHistory must not be empty, or get(0) throws; callers can rely on
        // setAllowForward(false) once the last entry is used.
        String forwardURL = webForwardHistory.get(0);
        webForwardHistory.remove(0);
        if(webForwardHistory.size() <= 0){
            if(webViewControl != null)
                webViewControl.setAllowForward(false);
        }
        // loadURL adds the forward page back onto webHistory, so back can return to it.
        loadURL(myWebView, forwardURL, true);
        return true;
    }

    /**
     * Example: history [A, B, C] becomes [A, B] with C at the front of the forward list, and back
     * stays allowed because two entries are left. loadURL(B) then adds nothing, since B is already
     * last.
     */
    public boolean onBackPressed(){
        if(webHistory.size() > 1) {
            // With exactly two entries and that page name in the second one, back is refused and
            // both lists stay as they are.
            if(webHistory.size() == 2 && webHistory.get(1).contains("peraturan.php")){
                return false;
            }
            // The current page moves to the front of the forward list before it leaves webHistory,
            // so forward returns to the page most recently left.
            webForwardHistory.add(0, webHistory.get(webHistory.size()-1));
            if(webViewControl != null)
                webViewControl.setAllowForward(true);
            webHistory.remove(webHistory.size() - 1);
            // Once only one entry is left there is no earlier page, so the back control is turned
            // off.
            if(webHistory.size() <= 1){
                if(webViewControl != null)
                    webViewControl.setAllowBack(false);
            }
            loadURL(myWebView, webHistory.get(webHistory.size()-1), true);
            return true;
        }else{
            // Returning false lets the caller handle back itself.
            if(webViewControl != null)
                webViewControl.setAllowBack(false);
            return false;
        }
    }

    public void resetHistory(){
        // Only the back history is cleared; webForwardHistory keeps its entries. loadURL then
        // makes homeURL the single entry unless it is in noHistory.
        webHistory = new ArrayList<>();
        loadURL(myWebView, homeURL, true);
    }

    private void setProxy(){
        try {
            // The override is applied only when the server proxy data has an "ip".
            if(myProxy.has("ip")){
                // Traffic goes through the given proxy, and addDirect adds a direct connection as
                // a later rule.
                ProxyConfig proxyConfig = new ProxyConfig.Builder()
                        .addProxyRule(myProxy.getString("ip"))
                        .addDirect()
                        .build();
                // ProxyController throws when the WebView lacks proxy override support; that
                // exception is caught and logged below.
                ProxyController.getInstance().setProxyOverride(proxyConfig, new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Proxy configured
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The control is optional, because every use is checked for null.
     */
    public void setWebViewControl(WebViewControl webViewControl) {
        this.webViewControl = webViewControl;
    }
    /**
     * Implemented by the host so it can enable or disable its back and forward controls as the
     * history lists change.
     */
    public interface WebViewControl{
        void setAllowBack(boolean isAllowed);
        void setAllowForward(boolean isAllowed);
    }
}
