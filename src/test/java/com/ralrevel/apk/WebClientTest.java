/*
 * Checks the WebView clients of MainActivity2's home page and of MainActivity. Ad URLs get an
 * empty response, other URLs load normally, and matching URLs are handed to another app instead of
 * the WebView. Each test starts a TestServer with the config reply and waits for the screen to
 * load before reading the client from the WebView's shadow.
 */
package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebClientTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        server.reply("/getData.php", server.config(""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A blocked URL yields a response whose stream is empty, while a null result lets the WebView
     * fetch the URL itself. The third URL checks that a host merely ending in the ad domain's
     * letters is not blocked.
     */
    static void assertBlocksAds(WebView web) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceResponse ad = client.shouldInterceptRequest(web, "https://pagead2.googlesyndication.com/pagead/show_ads.js");
        assertEquals(-1, ad.getData().read());
        assertNull(client.shouldInterceptRequest(web, "http://127.0.0.1/home.php"));
        assertNull(client.shouldInterceptRequest(web, "https://notdoubleclick.net/x.js"));
    }

    @Test
    public void homeViewBlocksAdsAndSendsIntentUrlsOut() throws Exception {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Waits until the home view has recorded a page.
        TestServer.waitFor(() -> activity.homeView.getWebHistory().size() > 0);
        WebView web = activity.homeView.getView().findViewById(R.id.webview);
        assertBlocksAds(web);

        // Registers an activity that handles browsable https links, so the outgoing intent has
        // something to resolve to.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.whatsapp", "com.whatsapp.Main"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.whatsapp", "com.whatsapp.Main"), filter);
        String chat = "https://api.whatsapp.com/send?phone=1";
        // true means the client took over the URL: the started intent carries it, and the history
        // stays at one page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, chat));
        assertEquals(chat, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, activity.homeView.getWebHistory().size());
        // tawk.to pages stay inside even when they match the list.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://tawk.to/whatsapp"));
        assertEquals("https://tawk.to/whatsapp", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mainActivityBlocksAdsAndSendsIntentUrlsOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> activity.homeURL != null);
        WebView web = activity.findViewById(R.id.webview);
        assertBlocksAds(web);
        // Returns true and keeps the URL out of webHistory.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.whatsapp.com/send"));
        assertFalse(activity.webHistory.contains("https://api.whatsapp.com/send"));
        // A page on the site also returns true, but the client loads it into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "page2.php"));
        assertEquals(server.url() + "page2.php", shadowOf(web).getLastLoadedUrl());
    }
}
