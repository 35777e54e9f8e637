/*
 * Hosts a WebView that loads the url extra from the launching intent, with pull-to-refresh and a
 * sidebar of buttons. Sidebar clicks call JavaScript functions of the loaded page through execJS,
 * either klik with a name or drawing(). After every click, setActiveSidebarButton updates which
 * button is highlighted. JavaScript and DOM storage are turned on so that those page functions can
 * run.
 */
package com.ralrevel.apk;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class WebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    WebView myWebView;
    String TAG = "WebViewActivity";
    final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    final String MOBILE_USER_AGENT2 = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>";
    String OLD_USER_AGENT = "";

    String url      = "";
    SwipeRefreshLayout swipeRefresh;
    /**
     * Ids of the sidebar views. Each must exist in web_view_activity, because initSidebar and
     * setActiveSidebarButton call methods on every one without a null check.
     */
    int[] sidebarBtn = new int[]{
            R.id.backBtn,
            R.id.themeBtn,
            R.id.colorsBtn,
            R.id.searchBtn,
            R.id.editorBtn,
            R.id.drawingBtn,
            R.id.undoBtn,
            R.id.redoBtn,
            R.id.exportBtn,
            R.id.resetBtn
    };

    /**
     * Id of the highlighted sidebar button, or -1 before any click.
     */
    int sidebarBtnActive = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        // Read before initWebView, which logs this value and loads it.
        url = getIntent().getStringExtra("url");
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        // Must run after setContentView, because it looks up the sidebar views by id.
        initSidebar();

        initWebView();
    }

    void initWebView(){
        myWebView = findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDisplayZoomControls(false);
        myWebView.getSettings().setDomStorageEnabled(true);

        myWebView.getSettings().setAllowContentAccess(true);
        // Content and file access are allowed for the WebView, but pages loaded from file URLs
        // cannot read other files or other origins.
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setScrollbarFadingEnabled(true);

        // Only the last setUserAgentString call takes effect, so the page receives
        // OLD_USER_AGENT, the WebView's own default.
        OLD_USER_AGENT = myWebView.getSettings().getUserAgentString();
        myWebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
        myWebView.getSettings().setUserAgentString(OLD_USER_AGENT);

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.d(TAG,message);
                return super.onJsAlert(view, url, message, result);
            }
        });

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner whenever a page load finishes, whether the load came
                // from a swipe or from the first loadUrl.
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView.
                return false;
            }
        });
        Log.d(TAG,url);
        myWebView.loadUrl(url);
    }

    @Override
    public void onRefresh() {
        myWebView.reload();
    }

    void initSidebar(){
        for (int i=0;i<sidebarBtn.length;i++){
            findViewById(sidebarBtn[i]).setOnClickListener(this);
        }
    }

    /**
     * Resets all buttons to colorSidebar, then highlights the clicked one unless its id equals
     * sidebarBtnActive. Example: clicking A highlights it. Clicking A again clears it, and further
     * clicks on A leave it cleared, since sidebarBtnActive still holds A until another button is
     * clicked.
     */
    void setActiveSidebarButton(View button){
        for (int i=0;i<sidebarBtn.length;i++){
            findViewById(sidebarBtn[i]).setBackgroundColor(getResources().getColor(R.color.colorSidebar));
        }
        if(button.getId()!=sidebarBtnActive){
            button.setBackgroundColor(getResources().getColor(R.color.colorSidebarActive));
            sidebarBtnActive = button.getId();
        }
    }

    @Override
    public void onClick(View view) {
        // themeBtn has no case here, so clicking it only changes the highlight. backBtn finishes
        // the activity but still goes through the highlight step below.
        switch (view.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.colorsBtn:
                execJS("klik('colors')");
                break;
            case R.id.drawingBtn:
                execJS("drawing()");
                break;
            case R.id.editorBtn:
                execJS("klik('editor')");
                break;
            case R.id.exportBtn:
                execJS("klik('export')");
                break;
            case R.id.redoBtn:
                execJS("klik('redo')");
                break;
            case R.id.resetBtn:
                execJS("klik('reset')");
                break;
            case R.id.searchBtn:
                execJS("klik('search')");
                break;
            case R.id.undoBtn:
                execJS("klik('undo')");
                break;
        }
        setActiveSidebarButton(view);
    }

    void execJS(String val){
        // evaluateJavascript exists from API 19 (KitKat). Older versions run the same code through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The null callback discards the script's result.
            myWebView.evaluateJavascript(val, null);
        }else{
            myWebView.loadUrl("javascript:"+val);
        }
    }
}
