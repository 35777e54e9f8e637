/*
 * Opens WebViewActivity with a url extra. It checks that the activity loads that URL, that each
 * sidebar button evaluates its matching JavaScript call in the page, that the active button is
 * marked with a color, and that the back button finishes the screen. No server is started; the
 * shadow WebView records loads and scripts without fetching anything.
 */
package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsUrlAndSidebarCallsPageFunctions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://127.0.0.1/paito.php?apk=true");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/paito.php?apk=true", shadowOf(web).getLastLoadedUrl());
        // The user agent string must contain no '<'.
        assertFalse(web.getSettings().getUserAgentString().contains("<"));

        // Buttons and calls pair up by index, so adding a button means adding its call at the same
        // place.
        int[] buttons = {R.id.colorsBtn, R.id.drawingBtn, R.id.editorBtn, R.id.exportBtn, R.id.redoBtn, R.id.resetBtn, R.id.searchBtn, R.id.undoBtn};
        String[] calls = {"klik('colors')", "drawing()", "klik('editor')", "klik('export')", "klik('redo')", "klik('reset')", "klik('search')", "klik('undo')"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(calls[i], shadowOf(web).getLastEvaluatedJavascript());
        }
        // undoBtn was tapped last in the loop and holds the active color; a second tap on it
        // changes its background away from that color.
        int active = activity.getResources().getColor(R.color.colorSidebarActive);
        assertEquals(active, ((ColorDrawable) activity.findViewById(R.id.undoBtn).getBackground()).getColor());
        activity.findViewById(R.id.undoBtn).performClick();
        assertTrue(active != ((ColorDrawable) activity.findViewById(R.id.undoBtn).getBackground()).getColor());

        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
