/*
 * Drives InfoActivity and NotificationActivity against TestServer replies and stored notification
 * state. setUp answers the market list request with two results and stores two unread
 * notifications, ids 9 and 8, under "dataNotification". The tests check paging by five with the
 * next, previous and first buttons, highlighting of unread rows, row clicks opening
 * NotificationPreviewActivity, and that closing InfoActivity writes status 1 to every stored
 * notification. row() forces a measure and a 1000 by 4000 layout so the RecyclerView has children
 * to read.
 */
package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.apk.modul.Initialize;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        server.reply("/admin/getDataPasaran.php", TestServer.results(0, 2));
        // Status 0 marks these ids as unread. The colour checks below expect exactly the rows
        // stored here with status 0 to be highlighted.
        Initialize.setStorage(RuntimeEnvironment.getApplication(), "dataNotification",
                "[{\"id\":9,\"status\":0},{\"id\":8,\"status\":0}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static View row(RecyclerView list, int index) {
        // measure(0, 0) passes UNSPECIFIED specs. The explicit layout that follows gives the list
        // a fixed 1000 by 4000 box, so enough rows get laid out to be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(index);
    }

    static String title(RecyclerView list, int index) {
        return ((TextView) row(list, index).findViewById(R.id.titleTxt)).getText().toString();
    }

    @Test
    public void notificationsPageByFiveWithNextPreviousFirst() throws Exception {
        // Pages are requested with start stepping by five and length 5. The third page is empty,
        // so the test can reach the end of the list.
        server.reply("/admin/getDataNotif.php?start=0&length=5", TestServer.notifications(9, 8, 7, 6, 5));
        server.reply("/admin/getDataNotif.php?start=5&length=5", TestServer.notifications(4, 3, 2, 1, 0));
        server.reply("/admin/getDataNotif.php?start=10&length=5", TestServer.notifications());
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity activity = controller.get();
        TestServer.advance(500);
        // Waits until the notification adapter exists and the market adapter holds the two results
        // served in setUp.
        TestServer.waitFor(() -> activity.mAdapter != null && activity.mAdapterPasaran.getItemCount() == 2);
        assertEquals("Pemberitahuan", activity.getTitle().toString());
        assertEquals("Title 9", title(activity.recyclerView, 0));
        // Row 1 is id 8, stored unread, so it gets the highlight colour. Row 2 is id 7, which is
        // not stored, so it stays white.
        assertEquals(0xFF2780B8, ((ColorDrawable) row(activity.recyclerView, 1).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(activity.recyclerView, 2).getBackground()).getColor());

        activity.nextButton.performClick();
        TestServer.waitFor(() -> title(activity.recyclerView, 0).equals("Title 4"));
        assertEquals(View.VISIBLE, activity.prevButton.getVisibility());
        activity.nextButton.performClick();
        // On the empty third page the info text appears and the next button is hidden.
        TestServer.waitFor(() -> activity.mAdapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoTxt).getVisibility());
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.prevButton.performClick();
        TestServer.waitFor(() -> activity.mAdapter.getItemCount() == 5);
        assertEquals("Title 4", title(activity.recyclerView, 0));
        activity.firstButton.performClick();
        TestServer.waitFor(() -> title(activity.recyclerView, 0).equals("Title 9"));
        assertEquals(View.GONE, activity.prevButton.getVisibility());
        assertEquals(View.VISIBLE, activity.nextButton.getVisibility());

        // Clicking a row starts the preview, and the notification button starts the full list
        // screen.
        row(activity.recyclerView, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationPreviewActivity.class.getName(), preview.getComponent().getClassName());
        activity.findViewById(R.id.notificationButton).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Closing the screen marks every stored notification read.
        controller.pause().stop().destroy();
        JSONArray stored = new JSONArray(Initialize.getStorage(RuntimeEnvironment.getApplication(), "dataNotification"));
        assertEquals(1, stored.getJSONObject(0).getInt("status"));
        assertEquals(1, stored.getJSONObject(1).getInt("status"));
    }

    @Test
    public void notificationListOpensPreviewOfARow() throws Exception {
        // Twelve notifications arrive in one reply. Of the two stored unread ids, only 9 is among
        // them, so exactly one row should be highlighted.
        server.reply("/admin/getDataNotif.php", TestServer.notifications(9, 7, 6, 5, 4, 3, 2, 1, 0, 10, 11, 12));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TestServer.advance(100);
        TestServer.waitFor(() -> activity.mAdapter != null);
        // Scrolled down on the screen, rows reuse views: only the unread row 9 is highlighted.
        RecyclerView list = activity.recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        // Forty steps of 50 px scroll 2000 px in all. Every visible row's colours are checked
        // after each step, so a recycled view that kept an old highlight would fail.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 50);
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i);
                boolean unread = ((TextView) view.findViewById(R.id.titleTxt)).getText().toString().equals("Title 9");
                assertEquals(unread ? 0xFF2780B8 : 0xFFFFFFFF, ((ColorDrawable) view.getBackground()).getColor());
                assertEquals(unread ? 0xFFFFFFFF : 0xFF333333, ((TextView) view.findViewById(R.id.titleTxt)).getCurrentTextColor());
            }
        }
        // After the scrolling, the last visible row is the twelfth item, which shows the list
        // reached its end.
        assertEquals("Title 12", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.titleTxt)).getText().toString());

        // Once row() lays the list out again in its tall box, child 0 is id 9 (highlighted) and
        // child 1 is id 7 (white).
        assertEquals(0xFF2780B8, ((ColorDrawable) row(activity.recyclerView, 0).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(activity.recyclerView, 1).getBackground()).getColor());
        assertEquals("Content 7", ((TextView) row(activity.recyclerView, 1).findViewById(R.id.contentTxt)).getText().toString());

        row(activity.recyclerView, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The preview is built from the very intent the row click started, so this checks the
        // extra that the list passes.
        Activity preview = Robolectric.buildActivity(NotificationPreviewActivity.class, intent).setup().get();
        assertEquals("Pemberitahuan", preview.getTitle().toString());
        assertEquals("Title 7", ((TextView) preview.findViewById(R.id.titleTxt)).getText().toString());
        // Baru saja needs the computed age of the served date_saved to be below one minute when
        // the preview opens.
        assertEquals("Baru saja", ((TextView) preview.findViewById(R.id.dateTxt)).getText().toString());
        assertEquals("Content 7", ((TextView) preview.findViewById(R.id.contentTxt)).getText().toString());
        preview.onBackPressed();
        assertEquals(true, preview.isFinishing());
    }
}
