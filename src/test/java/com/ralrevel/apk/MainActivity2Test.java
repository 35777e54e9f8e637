package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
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

    @Test
    public void launchLoadsHomeFromConfig() throws Exception {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = controller.get();
        TestServer.waitFor(() -> server.count("/getData.php") > 0 && activity.homeView.getWebHistory().size() > 0);
        WebView home = activity.homeView.getView().findViewById(R.id.webview);
        assertEquals(server.url() + "home.php", shadowOf(home).getLastLoadedUrl());
    }
}
