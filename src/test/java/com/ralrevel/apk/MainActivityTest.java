/*
 * Drives MainActivity against a local TestServer that answers getData.php with the app config. It
 * checks that the WebView loads the configured site, that the page buttons and the back key follow
 * the configured page URLs, and that the notification badge reflects the stored notification list.
 * setUp creates a fresh server before each test, which also points Initialize's server URLs at it,
 * and tearDown stops it. The test leans on Robolectric's main looper: waitFor pumps it until the
 * config arrives, and advance moves its clock so delayed tasks run.
 */
package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrevel.apk.modul.Initialize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Only getData.php gets a config reply; every other path gets the server's default
        // result-0 reply.
        server.reply("/getData.php", server.config(""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configLoadsPagesAndButtonsFollowIt() throws Exception {
        // Stored before the activity is built so the badge reads it at start. The entries mix a
        // status-1 entry with status-0 entries whose isShown is true, false or absent, and the
        // test expects a count of 2 from them.
        Initialize.setStorage(RuntimeEnvironment.getApplication(), "dataNotification",
                "[{\"id\":1,\"status\":0},{\"id\":2,\"status\":0,\"isShown\":true},{\"id\":3,\"status\":1},{\"id\":4,\"status\":0,\"isShown\":false}]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webview);
        // homeURL is filled in only after the config request comes back, so this pumps the looper
        // until then.
        TestServer.waitFor(() -> activity.homeURL != null);
        // Reporting half progress and then running 100 ms of delayed tasks is what the test
        // expects to make the activity load the site root given in the config.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        TestServer.advance(100);
        assertEquals(server.url(), shadowOf(web).getLastLoadedUrl());

        // The first page loaded starts the site again; the next one hides the splash and counts.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url());
        // Lets the tasks posted by the first finish run before the second finish is reported.
        TestServer.advance(100);
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url());
        assertEquals(android.view.View.GONE, activity.logoView.getVisibility());
        assertEquals("2", ((TextView) activity.findViewById(R.id.notificationTxt)).getText().toString());

        activity.findViewById(R.id.prediksi_btn).performClick();
        // Each page button loads its own config URL, and the back key then steps back through the
        // pages in the order they were visited.
        assertEquals(server.url() + "prediksi.php", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.livedraw_btn).performClick();
        assertEquals(server.url() + "livedraw.php", shadowOf(web).getLastLoadedUrl());
        // Back from livedraw returns to prediksi, the page shown before it.
        activity.onBackPressed();
        assertEquals(server.url() + "prediksi.php", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.home_btn).performClick();
        assertEquals(server.url() + "home.php", shadowOf(web).getLastLoadedUrl());
        // From the home page the back key shows a dialog instead of navigating.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // paito opens in WebViewActivity rather than the main WebView, with apk=true added to its
        // config URL.
        activity.findViewById(R.id.paito_btn).performClick();
        Intent paito = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), paito.getComponent().getClassName());
        assertEquals(server.url() + "paito.php?apk=true", paito.getStringExtra("url"));
        // Tapping messageView starts InfoActivity.
        activity.findViewById(R.id.messageView).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Closing the screen stops the five-second count.
        controller.pause().stop().destroy();
        // With the stored list emptied, any further count would change the badge, so an unchanged
        // "2" after five seconds shows that no count ran.
        Initialize.setStorage(activity, "dataNotification", "");
        TestServer.advance(5000);
        assertEquals("2", ((TextView) activity.findViewById(R.id.notificationTxt)).getText().toString());
    }
}
