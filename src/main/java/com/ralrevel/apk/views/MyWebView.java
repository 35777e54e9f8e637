/*
 * Hosts a WebView with pull-to-refresh, file upload from web forms, and a proxy taken from the
 * hosting MainActivity2. onCreateView inflates the layout and calls initWebView, which sets up the
 * settings, a scroll listener and the clients. Pages load only through loadURL, which applies the
 * proxy override first. getProxy is read as [0] the proxy rule, [1] the username and [2] the
 * password for proxy authentication. A file chooser is started on the activity with
 * REQUEST_SELECT_FILE, and its result is handed back through onActivityResult to the pending
 * callback.
 */
package com.ralrevel.apk.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;

import com.ralrevel.apk.MainActivity2;
import com.ralrevel.apk.R;

import java.util.concurrent.Executor;

public class MyWebView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    String TAG = "MyWebView";
    View view;

    SwipeRefreshLayout swipeRefresh;
    WebView webView;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Pending WebView file callback; it must be answered exactly once, with files or null.
     */
    private ValueCallback<Uri[]> uploadMessage;
    final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    final String MOBILE_USER_AGENT2 = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>";
    /**
     * Default user agent of this WebView, captured in initWebView before any override.
     */
    String OLD_USER_AGENT = "";
    /**
     * Last URL passed to loadURL; it is still empty when initWebView logs it.
     */
    String url = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        try{
            view = inflater.inflate(R.layout.paito_view, container, false);
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setOnRefreshListener(this);
            // Starts disabled; the scroll listener enables it only while the page sits at the top.
            swipeRefresh.setEnabled(false);
            initWebView();

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current page; onPageFinished then stops the spinner.
        webView.reload();
    }
    // Pull-to-refresh is only allowed while the page is scrolled to the top
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int scrollY = webView.getScrollY();

            if(scrollY == 0){
                swipeRefresh.setEnabled(true);
            }else{
                swipeRefresh.setEnabled(false);
            }
        }
    };


    void initWebView(){
        webView = view.findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // Content and file access are allowed, but file: pages get no access to other files or
        // origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        webView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        OLD_USER_AGENT = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
        // Only the last setUserAgentString call takes effect, so pages see OLD_USER_AGENT, the
        // WebView's own default.
        webView.getSettings().setUserAgentString(OLD_USER_AGENT);



        webView.setWebChromeClient(new WebChromeClient(){
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                // Double check that we don't have any existing callbacks
                if (uploadMessage != null) {
                    // Answering null releases the page waiting on the previous chooser before its
                    // callback is replaced.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    Log.d(TAG, "Ready");
                    // The request code here must match the check in onActivityResult.
                    getActivity().startActivityForResult(intent, REQUEST_SELECT_FILE);
                    Log.d(TAG, "Josss");
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage()) ;
                    uploadMessage = null;
                    Toast.makeText(getContext(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
                    // Returning false tells the WebView that no chooser was shown; the callback is
                    // dropped so a later chooser starts clean.
                    return false;
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, message);
                return super.onJsAlert(view, url, message, result);

            }
        });



        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView loads every link itself instead of passing it to another app.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                Log.d(TAG, "onReceivedSslError");
                // Any certificate error aborts the load.
                handler.cancel();
            }



            @Override
            public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
                // Proxy credentials are sent only when the challenge comes from the proxy's own
                // host; other hosts get the default handling.
                String proxyHost = proxyHost();
                if (proxyHost != null && host != null && proxyHost.equalsIgnoreCase(host)) {
                    handler.proceed(myProxy()[1], myProxy()[2]);
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

        });
        Log.d(TAG, url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "Upload File");
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            // parseResult yields null for a cancelled pick, so the page is still answered.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    public void loadURL(String url){
        this.url = url;
        // The proxy override is set before loading so that this request already uses it.
        setProxy();
        webView.loadUrl(url);
    }

    public void startObserver(){

    }

    public void stopObserver(){

    }
    String[] myProxy(){
        return ((MainActivity2)getActivity()).getProxy();

    }
    private String proxyHost() {
        try{
            String rule = myProxy()[0];
            if (rule == null) {
                return null;
            }
            Uri uri = Uri.parse(rule.contains("://") ? rule : "http://" + rule);
            return uri.getHost();
        }catch (Exception e){
            return null;
        }
    }
    private void setProxy() {
        try{
            // Traffic goes through the proxy rule, with addDirect adding a direct connection as
            // the fallback.
            ProxyConfig proxyConfig = new ProxyConfig.Builder().addProxyRule(myProxy()[0])
                    .addDirect()
                    .build();
            ProxyController proxyController = ProxyController.getInstance();
            proxyController.setProxyOverride(proxyConfig, new Executor() {
                @Override
                public void execute(Runnable command) {
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            });
        }catch (Exception e){

        }

    }


}
