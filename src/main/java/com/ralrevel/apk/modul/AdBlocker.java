package com.ralrevel.apk.modul;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells ad requests from the web views apart by their host, and gives the empty answer that
 * replaces them.
 */
public class AdBlocker {
    static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList(
            "doubleclick.net",
            "googlesyndication.com",
            "googleadservices.com",
            "adservice.google.com",
            "admob.com",
            "adnxs.com",
            "popads.net",
            "popcash.net",
            "propellerads.com",
            "taboola.com",
            "outbrain.com"
    ));

    /**
     * True when the URL's host, or a domain it lies in, is a known ad host.
     */
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null && host.contains(".")) {
            if (AD_HOSTS.contains(host.toLowerCase())) {
                return true;
            }
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
