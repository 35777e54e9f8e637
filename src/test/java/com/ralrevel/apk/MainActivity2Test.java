/*
 * Tests MainActivity2 against TestServer. launch() serves a config reply for /getData.php built by
 * server.config from configExtra, builds the activity and waits until the home web view has
 * history. The tests then read each tab web view's last loaded URL, click buttons and popup menu
 * rows and check the pager page, walk the home web view's back and forward history, and check when
 * the exit dialog or the update dialog appears.
 */
package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrevel.apk.modul.Initialize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    TestServer server;
    ActivityController<MainActivity2> controller;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    MainActivity2 launch(String configExtra) throws Exception {
        server.reply("/getData.php", server.config(configExtra));
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = controller.get();
        TestServer.waitFor(() -> activity.homeView.getWebHistory().size() > 0);
        return activity;
    }

    static String loaded(View page) {
        WebView web = page.findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void launchLoadsTabsFromConfigAndWiresMenu() throws Exception {
        MainActivity2 activity = launch("");
        assertEquals(server.url() + "home.php", loaded(activity.homeView.getView()));
        assertEquals(server.url() + "paito.php", loaded(activity.paitoView.getView()));
        assertEquals(server.url() + "prediksi.php", loaded(activity.prediksiView.getView()));
        assertEquals(server.url() + "livedraw.php", loaded(activity.livedrawView.getView()));
        // The first request the server saw is the config post, and it carries a callback field.
        assertTrue(server.requests.get(0).contains("name=\"callback\";"));
        // The pager opens on page 2, the home page.
        assertEquals(2, activity.viewPager1.getCurrentItem());
        // No dialog is showing yet, since an empty config extra adds no version member.
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.menuButton).performClick();
        LinearLayout rows = activity.popupWindow.getContentView().findViewById(R.id.customMenu);
        // The popup menu lists 20 rows; eachMenuRowOpensItsScreen walks through all of them.
        assertEquals(20, rows.getChildCount());

        // Pull to refresh turns on when a tab's page is at its top.
        View paito = activity.paitoView.getView();
        // dispatchOnScrollChanged is not public, so it is called by reflection. That fires the
        // scroll listeners on the paito page while its web view is still at the top.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(paito.getViewTreeObserver());
        assertTrue(paito.findViewById(R.id.swipeRefresh).isEnabled());

        // Closing within ten seconds of the config request stops the unread count.
        controller.pause().stop().destroy();
        // Unread data is stored only after destroy, so a count of 0 ten seconds later shows the
        // count was cancelled, not run against empty data.
        Initialize.setStorage(activity, "dataNotification", "[{\"id\":1,\"status\":0}]");
        TestServer.advance(10000);
        assertEquals(0, activity.totalNewNotif);
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // The test expects this version code to count as newer than the installed app's, so the
        // update dialog must be showing right after launch.
        launch(",\"version\":{\"code\":200000001,\"message\":\"Versi baru\",\"link\":\"market://details?id=x\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void buttonsSelectPages() throws Exception {
        MainActivity2 activity = launch("");
        activity.findViewById(R.id.chat_btn).performClick();
        assertEquals(3, activity.viewPager1.getCurrentItem());
        activity.findViewById(R.id.home_btn).performClick();
        assertEquals(2, activity.viewPager1.getCurrentItem());
        int[] buttons = {R.id.prediksi_btn, R.id.paito_btn, R.id.info_btn};
        // The prediksi, paito and info menu buttons select pages 0, 1 and 4. Each click also
        // closes the popup, which leaves popupWindow null.
        for (int page = 0; page < 3; page++) {
            activity.findViewById(R.id.menuButton).performClick();
            activity.popupWindow.getContentView().findViewById(buttons[page]).performClick();
            assertNull(activity.popupWindow);
            assertEquals(page == 2 ? 4 : page, activity.viewPager1.getCurrentItem());
        }
        // Back from another page returns to HOME; a swipe changes nothing.
        activity.onBackPressed();
        assertEquals(2, activity.viewPager1.getCurrentItem());
        View pager = activity.viewPager1;
        // A leftward drag from x 300 to x 10 would turn the page on a normal ViewPager, but here
        // the page stays at 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals(2, activity.viewPager1.getCurrentItem());
    }

    @Test
    public void backAndForwardWalkHomeHistory() throws Exception {
        MainActivity2 activity = launch("");
        WebView home = activity.homeView.getView().findViewById(R.id.webview);
        // Calling the client's shouldOverrideUrlLoading acts like the page following a link, and
        // the asserts show the app then loads the URL itself.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, server.url() + "page2.php");
        assertEquals(server.url() + "page2.php", shadowOf(home).getLastLoadedUrl());
        TextView forward = activity.findViewById(R.id.forwardBtn);
        // Forward is unclickable while there is nothing to go forward to, and becomes clickable
        // after a back.
        assertFalse(forward.isClickable());

        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(server.url() + "home.php", shadowOf(home).getLastLoadedUrl());
        assertTrue(forward.isClickable());
        forward.performClick();
        assertEquals(server.url() + "page2.php", shadowOf(home).getLastLoadedUrl());
        assertFalse(forward.isClickable());

        // Forward returns to the page most recently left, then the one before it.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, server.url() + "page3.php");
        // From page3, two backs reach home; forward then replays page2 and then page3.
        activity.onBackPressed();
        activity.onBackPressed();
        forward.performClick();
        assertEquals(server.url() + "page2.php", shadowOf(home).getLastLoadedUrl());
        forward.performClick();
        assertEquals(server.url() + "page3.php", shadowOf(home).getLastLoadedUrl());

        activity.onBackPressed();
        activity.onBackPressed();
        // Two more backs return from page3 to home. Only the next back, with no history left,
        // opens the exit dialog.
        assertEquals(server.url() + "home.php", shadowOf(home).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void peraturanPageCannotBeLeftByBack() throws Exception {
        MainActivity2 activity = launch("");
        WebView home = activity.homeView.getView().findViewById(R.id.webview);
        // On peraturan.php, back does not leave the page: the URL stays the same and a dialog is
        // shown.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, server.url() + "peraturan.php");
        activity.onBackPressed();
        assertEquals(server.url() + "peraturan.php", shadowOf(home).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachMenuRowOpensItsScreen() throws Exception {
        MainActivity2 activity = launch("");
        activity.findViewById(R.id.menuButton).performClick();
        LinearLayout rows = activity.popupWindow.getContentView().findViewById(R.id.customMenu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
            row.performClick();
            // Each click on a row's label starts one activity. The class named in the intent is
            // built, and its toolbar title must equal the label.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Class<? extends AppCompatActivity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
            AppCompatActivity opened = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals(row.getText().toString(), opened.getSupportActionBar().getTitle().toString());
            opened.onBackPressed();
            assertTrue(opened.isFinishing());
            // The menu is reopened and its row container fetched again before the next row is
            // clicked.
            activity.findViewById(R.id.menuButton).performClick();
            rows = activity.popupWindow.getContentView().findViewById(R.id.customMenu);
        }
    }
}
