/*
 * Checks two helpers: Initialize.getDateStatus, which turns a date into an Indonesian phrase for
 * how long ago it was or into a full date, and AdBlocker.isAd, which decides whether a URL's host
 * counts as an ad host.
 */
package com.ralrevel.apk.modul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Measured from the current clock, so each phrase is checked a few milliseconds after its date
     * is made.
     */
    static Date minutesAgo(long minutes) {
        return new Date(System.currentTimeMillis() - minutes * 60000);
    }

    @Test
    public void dateStatusSaysHowLongAgo() throws Exception {
        assertEquals("Baru saja", Initialize.getDateStatus(minutesAgo(0)));
        assertEquals("5 menit yang lalu", Initialize.getDateStatus(minutesAgo(5)));
        // Three hours and ten minutes gives "3 jam", so the extra minutes are dropped.
        assertEquals("3 jam yang lalu", Initialize.getDateStatus(minutesAgo(3 * 60 + 10)));
        assertEquals("2 hari yang lalu", Initialize.getDateStatus(minutesAgo(2 * 24 * 60 + 10)));
        // A date far in the past shows as a zero-padded day, the month name and the year.
        assertEquals("05 Maret 2025", Initialize.getDateStatus(Initialize.StringToDate("2025-03-05 10:00:00", "yyyy-MM-dd HH:mm:ss")));
    }

    @Test
    public void adHostsMatchTheirSubdomainsOnly() {
        // Host matching ignores case and accepts subdomains at any depth.
        assertTrue(AdBlocker.isAd("https://DoubleClick.net/x"));
        assertTrue(AdBlocker.isAd("https://ad.g.doubleclick.net/x?y=1"));
        // A host that only ends in the same letters, or that adds a further domain after the
        // listed one, does not match; neither does text that is not a URL.
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/x"));
        assertFalse(AdBlocker.isAd("https://doubleclick.net.example.org/x"));
        assertFalse(AdBlocker.isAd("not a url"));
    }
}
