/*
 * Tests the InfoView fragment of MainActivity2. It shows a paged notification list from
 * getDataNotif.php and a results list from getDataPasaran.php that grows when scrolled to its end.
 * setUp gives both paths an empty-list reply, and each test adds replies keyed by start and length
 * for the pages it needs. openInfo builds the activity, takes the fragment and waits until both
 * first requests have been answered; rowTitle forces a layout so that rows exist as child views.
 */
package com.ralrevel.apk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralrevel.apk.MainActivity2;
import com.ralrevel.apk.R;
import com.ralrevel.apk.TestServer;
import com.ralrevel.apk.modul.Initialize;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class InfoViewTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Fallback for any page without an exact reply, so an extra page request gets an empty
        // list rather than the default result-0 reply.
        server.reply("/admin/getDataNotif.php", TestServer.notifications());
        server.reply("/admin/getDataPasaran.php", TestServer.notifications());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens MainActivity2's Info page and waits until both lists have their first answer. */
    InfoView openInfo() throws Exception {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Runs 600 ms of delayed main-looper tasks before the fragments are read.
        TestServer.advance(600);
        // The Info page sits at index 4 among the activity's fragments.
        InfoView info = (InfoView) activity.getSupportFragmentManager().getFragments().get(4);
        // Done when the top progress bar is hidden and the results list either has data or shows
        // its empty text.
        TestServer.waitFor(() -> info.progressBarTop.getVisibility() == View.GONE
                && (info.myDataPasaran.length() > 0 || info.view.findViewById(R.id.pasaranTxt).getVisibility() == View.VISIBLE));
        return info;
    }

    static String rowTitle(RecyclerView list, int row) {
        // A RecyclerView creates row views only during layout, so measure and layout come first;
        // the 4000-pixel height fits every row of a page.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return ((TextView) list.getChildAt(row).findViewById(R.id.titleTxt)).getText().toString();
    }

    @Test
    public void notificationsPageByFourAndUnreadAreMarked() throws Exception {
        // Ids 8 and 7 are stored as unread; 6 and 5 are not stored at all.
        Initialize.setStorage(RuntimeEnvironment.getApplication(), "dataNotification",
                "[{\"id\":8,\"status\":0},{\"id\":7,\"status\":0}]");
        // Pages hold four rows: start=0 returns four and start=4 returns one, which is the last
        // page.
        server.reply("/admin/getDataNotif.php?start=0&length=4", TestServer.notifications(8, 7, 6, 5));
        server.reply("/admin/getDataNotif.php?start=4&length=4", TestServer.notifications(4));
        InfoView info = openInfo();
        assertEquals(4, info.recyclerView.getAdapter().getItemCount());
        // A full first page shows next and hides prev.
        assertEquals(View.VISIBLE, info.nextButton.getVisibility());
        assertEquals(View.GONE, info.prevButton.getVisibility());
        // Called only for its layout side effect.
        rowTitle(info.recyclerView, 0);
        View first = info.recyclerView.getChildAt(0);
        int primary = info.getResources().getColor(R.color.colorPrimary);
        // Row 0 (id 8, stored unread) gets the primary color on its indicator; row 2 (id 6, not
        // stored) does not.
        assertEquals(primary, ((TextView) first.findViewById(R.id.indicatorTxt)).getCurrentTextColor());
        assertTrue(primary != ((TextView) info.recyclerView.getChildAt(2).findViewById(R.id.indicatorTxt)).getCurrentTextColor());

        // A tap opens the bottom sheet and marks that one read, the other stays unread.
        first.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertEquals("Title 8", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTxt)).getText().toString());
        JSONArray stored = new JSONArray(Initialize.getStorage(RuntimeEnvironment.getApplication(), "dataNotification"));
        // Id 8 is first in storage and now has status 1; id 7 keeps 0.
        assertEquals(1, stored.getJSONObject(0).getInt("status"));
        assertEquals(0, stored.getJSONObject(1).getInt("status"));

        // Next asks for start=4 and gets one row, so next hides and prev shows.
        info.nextButton.performClick();
        TestServer.waitFor(() -> info.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals("Title 4", rowTitle(info.recyclerView, 0));
        assertEquals(View.GONE, info.nextButton.getVisibility());
        assertEquals(View.VISIBLE, info.prevButton.getVisibility());
        // Prev returns to start=0 and hides itself again.
        info.prevButton.performClick();
        TestServer.waitFor(() -> info.recyclerView.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, info.prevButton.getVisibility());
    }

    @Test
    public void resultsGrowByAPageAtTheEnd() throws Exception {
        // Pages hold five rows; the second page has only two, so the grown list holds 7.
        server.reply("/admin/getDataPasaran.php?start=0&length=5", TestServer.results(0, 5));
        server.reply("/admin/getDataPasaran.php?start=5&length=5", TestServer.results(5, 2));
        InfoView info = openInfo();
        assertEquals(5, info.recyclerViewPasaran.getAdapter().getItemCount());
        info.recyclerViewPasaran.measure(0, 0);
        info.recyclerViewPasaran.layout(0, 0, 1000, 4000);
        View row = info.recyclerViewPasaran.getChildAt(0);
        // jenis_pasaranTxt shows the value upper-cased, and the date is written with its month
        // name.
        assertEquals("SINGAPORE", ((TextView) row.findViewById(R.id.jenis_pasaranTxt)).getText().toString());
        assertEquals("28 Maret 2026", ((TextView) row.findViewById(R.id.tanggalTxt)).getText().toString());
        assertEquals("Maret", ((TextView) row.findViewById(R.id.monthTxt)).getText().toString());

        // setScrollState is private, so it is called by reflection. Setting dragging and then idle
        // stands in for a scroll that ends, after which the list is expected to ask for start=5.
        Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        setScrollState.setAccessible(true);
        setScrollState.invoke(info.recyclerViewPasaran, RecyclerView.SCROLL_STATE_DRAGGING);
        setScrollState.invoke(info.recyclerViewPasaran, RecyclerView.SCROLL_STATE_IDLE);
        // Lets delayed tasks started by the scroll run before waiting for the reply.
        TestServer.advance(1000);
        TestServer.waitFor(() -> info.recyclerViewPasaran.getAdapter().getItemCount() == 7);
        // The empty-list text stays hidden while the list has rows.
        assertEquals(View.GONE, info.view.findViewById(R.id.pasaranTxt).getVisibility());
    }

    @Test
    public void emptyListsShowTheirText() throws Exception {
        // With only the empty fallback replies, both empty texts show and next stays hidden.
        InfoView info = openInfo();
        assertEquals(View.VISIBLE, info.view.findViewById(R.id.infoTxt).getVisibility());
        assertEquals(View.VISIBLE, info.view.findViewById(R.id.pasaranTxt).getVisibility());
        assertEquals(View.GONE, info.nextButton.getVisibility());
    }
}
