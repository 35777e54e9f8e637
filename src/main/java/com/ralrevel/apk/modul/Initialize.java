package com.ralrevel.apk.modul;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings and helpers shared across the app: the server's address, the persistent key/value
 * store, and date formatting.
 */
public class Initialize {
    // The server's base URL, ending in "/". Read when activities and services are created, so it
    // must be set before them; the stand-in server in stubs/ listens here by default.
    public static String ip_server = "http://localhost:8080/";
    // The page MainActivity loads before the server's config arrives.
    public static String webViewURL = ip_server;

    public static String[] monthName = {
            "Januari", "Februari", "Maret", "April", "Mei", "Juni",
            "Juli", "Agustus", "September", "Oktober", "November", "Desember"
    };

    static final Locale LOCALE = new Locale("id", "ID");

    static SharedPreferences storage(Context context) {
        return context.getSharedPreferences("com.ralrevel.apk", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored string, or "" when the key is absent.
     */
    public static String getStorage(Context context, String key) {
        return storage(context).getString(key, "");
    }

    public static void setStorage(Context context, String key, String value) {
        storage(context).edit().putString(key, value).apply();
    }

    public static boolean isStorageExist(Context context, String key) {
        return storage(context).contains(key);
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Date StringToDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, LOCALE).parse(date);
    }

    public static String DateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, LOCALE).format(date);
    }

    /**
     * How long ago the date was ("5 menit yang lalu"), or the date itself once it is over a week
     * old.
     */
    public static String getDateStatus(Date date) {
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "Baru saja";
        } else if (minutes < 60) {
            return minutes + " menit yang lalu";
        } else if (minutes < 60 * 24) {
            return (minutes / 60) + " jam yang lalu";
        } else if (minutes <= 60 * 24 * 7) {
            return (minutes / (60 * 24)) + " hari yang lalu";
        }
        return DateToString(date, "dd MMMM yyyy");
    }
}
