/*
 * Builds the number-tool screens and checks what they render. This covers the
 * BbfsGeneratorActivity combinations with its copy and reset buttons, the 00 to 99 grids, the
 * tappable rekap cells, and the titled rows of Kombinasi4D and LNvsDN. Helpers fill the
 * generator's inputs, and read a cell's text whether the cell is a TextView or a layout holding
 * titleTxt.
 */
package com.ralrevel.apk.views.fitur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrevel.apk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiturTest {

    /**
     * Fills asTxt, kopTxt, kepalaTxt and ekorTxt from rows in that order and blanks any field
     * without a row, so each call starts clean. It then taps generate and returns the result text.
     */
    static String generate(BbfsGeneratorActivity activity, String... rows) {
        int[] ids = {R.id.asTxt, R.id.kopTxt, R.id.kepalaTxt, R.id.ekorTxt};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(i < rows.length ? rows[i] : "");
        }
        activity.findViewById(R.id.generatorBtn).performClick();
        return ((TextView) activity.findViewById(R.id.resultTxt)).getText().toString();
    }

    @Test
    public void bbfsGeneratesEveryCombination() {
        BbfsGeneratorActivity activity = Robolectric.buildActivity(BbfsGeneratorActivity.class).setup().get();
        // With one field filled, each digit stands alone, and the results are joined by '*'.
        assertEquals("1*2*3", generate(activity, "123"));
        // With several fields, each result takes one digit from each field in field order,
        // covering every combination with the first field varying slowest; 2 × 2 digits give 4
        // results.
        assertEquals("13*14*23*24", generate(activity, "12", "34"));
        assertEquals("135*136*145*146*235*236*245*246", generate(activity, "12", "34", "56"));
        // 1 × 1 × 1 × 2 digits give 2 four-digit results.
        assertEquals("1357*1358", generate(activity, "1", "3", "5", "78"));
        // Blank fields are skipped, so only kopTxt and ekorTxt combine here; with every field
        // blank the result is empty.
        assertEquals("13", generate(activity, "", "1", "", "3"));
        assertEquals("", generate(activity));

        generate(activity, "12");
        // Copy puts the current result on the clipboard; reset then clears the result and the
        // inputs.
        activity.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1*2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.resetBtn).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.resultTxt)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.asTxt)).getText().toString());
    }

    /**
     * Returns the row at index row inside the container with the given id; a row's children are
     * its cells.
     */
    static ViewGroup cells(AppCompatActivity activity, int id, int row) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(row);
    }

    static String text(View cell) {
        return cell instanceof TextView ? ((TextView) cell).getText().toString()
                : ((TextView) cell.findViewById(R.id.titleTxt)).getText().toString();
    }

    @Test
    public void twoDigitGridsShow00To99() {
        // Both screens use the same 10 by 10 layout under angkaView.
        for (Class<? extends AppCompatActivity> screen : new Class[]{GeneratorLN.class, RekapAngka2D.class}) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(10, ((ViewGroup) activity.findViewById(R.id.angkaView)).getChildCount());
            assertEquals("00", text(cells(activity, R.id.angkaView, 0).getChildAt(0)));
            // The row gives the tens digit and the column the units, so row 4, column 7 reads
            // "47".
            assertEquals("47", text(cells(activity, R.id.angkaView, 4).getChildAt(7)));
            assertEquals("99", text(cells(activity, R.id.angkaView, 9).getChildAt(9)));
        }
    }

    @Test
    public void rekapCellsToggleOnTap() {
        Class[] screens = {RekapAngka3D.class, RekapAngka4D.class};
        // Labels of each screen's last cell; each grid starts at 0.
        int[] last = {27, 36};
        for (int s = 0; s < 2; s++) {
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screens[s]).setup().get();
            ViewGroup grid = activity.findViewById(R.id.checkboxView);
            ViewGroup lastRow = (ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
            View lastCell = lastRow.getChildAt(lastRow.getChildCount() - 1);
            assertEquals("0", text(cells(activity, R.id.checkboxView, 0).getChildAt(0)));
            assertEquals(String.valueOf(last[s]), text(lastCell));

            lastCell.performClick();
            // Each tap flips the cell's Boolean tag and swaps its background between the orange
            // border and the grey one.
            assertEquals(true, lastCell.getTag());
            assertEquals(R.drawable.fitur_border_orange, shadowOf(lastCell.getBackground()).getCreatedFromResId());
            lastCell.performClick();
            assertEquals(false, lastCell.getTag());
            assertEquals(R.drawable.fitur_border_bg_grey, shadowOf(lastCell.getBackground()).getCreatedFromResId());
        }
        AppCompatActivity rekap4D = Robolectric.buildActivity(RekapAngka4D.class).setup().get();
        // The first row of each of the three sections carries its "On" title.
        assertEquals("2D Depan On", text(cells(rekap4D, R.id.depanView, 0)));
        assertEquals("2D Tengah On", text(cells(rekap4D, R.id.tengahView, 0)));
        assertEquals("2D Belakang On", text(cells(rekap4D, R.id.belakangView, 0)));
    }

    @Test
    public void titledRowScreensShowTheirRows() {
        AppCompatActivity kombinasi = Robolectric.buildActivity(Kombinasi4D.class).setup().get();
        // In containerView the titled row checked is at index 1; in containerView2 the title is
        // the first child.
        assertEquals("2D TENGAH ON", text(((ViewGroup) kombinasi.findViewById(R.id.containerView)).getChildAt(1)));
        assertEquals("LIVE NUMBER 4D/3D", text(((ViewGroup) kombinasi.findViewById(R.id.containerView2)).getChildAt(0)));
        AppCompatActivity lnVsDn = Robolectric.buildActivity(LNvsDN.class).setup().get();
        assertEquals("LN OFF", text(((ViewGroup) lnVsDn.findViewById(R.id.containerView)).getChildAt(1)));
        assertEquals("HASIL PANGKASAN", text(((ViewGroup) lnVsDn.findViewById(R.id.containerView2)).getChildAt(0)));
        // The home menu item is handled and finishes the screen.
        assertTrue(lnVsDn.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home)));
        assertTrue(lnVsDn.isFinishing());
    }
}
