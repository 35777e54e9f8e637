/*
 * Checks MyService's polling of the server. Each poll is a request to the /admin/ path whose reply
 * carries a data array of notifications and a pasaran array; the service stores the newest ids and
 * lists and posts system notifications for ids it has not seen. The first test drives two further
 * polls five seconds apart through the looper clock. The second test checks that destroying the
 * service stops polling and leads to a request to start it again. Each test gets a fresh
 * TestServer and the app's NotificationManager, whose shadow records posted notifications.
 */
package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ralrevel.apk.modul.Initialize;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    TestServer server;
    Application app;
    NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        app = RuntimeEnvironment.getApplication();
        manager = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a poll reply; data and pasaran are each zero or more notification objects, already
     * joined by commas, placed inside the arrays as given.
     */
    static String poll(String data, String pasaran) {
        return "{\"result\":1,\"msg\":\"\",\"data\":[" + data + "],\"pasaran\":[" + pasaran + "]}";
    }

    /** The notifications other than the service's own ongoing one. */
    int posted() {
        return (int) shadowOf(manager).getAllNotifications().stream().filter(n -> !n.getChannelId().equals("com.hometogel")).count();
    }

    @Test
    public void pollStoresAndPostsNewNotificationOnce() throws Exception {
        // TestServer matches replies by exact path, so this answers only requests to /admin/
        // itself, with notification 3 in data and 9 in pasaran.
        server.reply("/admin/", poll(TestServer.notification(3), TestServer.notification(9)));
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // Waits for the pasaran id to be stored, since the poll runs off the main thread.
        TestServer.waitFor(() -> Initialize.getStorage(app, "lastNotifIDPasaran").equals("9"));
        // The request body carries a form field named notif.
        assertTrue(server.requests.get(0).contains("name=\"notif\";"));
        // lastNotifID holds the data id from the reply, here 3.
        assertEquals("3", Initialize.getStorage(app, "lastNotifID"));
        JSONArray stored = new JSONArray(Initialize.getStorage(app, "dataNotification"));
        assertEquals(1, stored.length());
        // A newly stored notification starts with status 0.
        assertEquals(0, stored.getJSONObject(0).getInt("status"));
        assertEquals(1, new JSONArray(Initialize.getStorage(app, "dataNotificationPasaran")).length());

        // Notification id 0 carries the pasaran entry's title, "Title 9".
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Title 9", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent behind the notification shows that a tap opens MainActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // The same ids at the next poll post nothing; a newer one is posted.
        manager.cancel(0);
        // Advancing five seconds fires the next poll; the extra 100 ms lets its reply be handled
        // on the main looper before checking.
        TestServer.advance(5000);
        TestServer.waitFor(() -> server.count("/admin/") == 2);
        TestServer.advance(100);
        // The same ids 3 and 9 post nothing and add nothing to the stored list.
        assertEquals(0, posted());
        assertEquals(1, new JSONArray(Initialize.getStorage(app, "dataNotification")).length());
        // Only the data id changes, to 4, so exactly one post and one new stored entry are
        // expected.
        server.reply("/admin/", poll(TestServer.notification(4), TestServer.notification(9)));
        TestServer.advance(5000);
        TestServer.waitFor(() -> Initialize.getStorage(app, "lastNotifID").equals("4"));
        assertEquals(1, posted());
        assertEquals(2, new JSONArray(Initialize.getStorage(app, "dataNotification")).length());
    }

    @Test
    public void restarterStartsServiceAgain() throws Exception {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        TestServer.waitFor(() -> server.count("/admin/") == 1);
        TestServer.advance(100);
        // Destroyed after the first poll: if a poll still ran, advancing five seconds would send a
        // second request, and the half-second sleep gives such a request time to reach the server.
        service.destroy();
        TestServer.advance(5000);
        Thread.sleep(500);
        assertEquals(1, server.count("/admin/"));
        // Destroying leads to a startService intent for MyService, which Robolectric records
        // instead of running.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
    }
}
