/*
 * Runs stubs/server.py with python3 as a child process, pauses a second, then builds MainActivity2
 * and waits until the home web view has history. It reports page completion on all four tab web
 * views, runs each started MyService by hand, and waits for more than one posted notification
 * before printing and saving the screenshot to target/screen.png. The finally block destroys the
 * server process even when a step throws.
 */
package com.ralrevel.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, for the README (mvn -B test -Dtest=LaunchApp), no part of the test run: starts
 * the stand-in server and MainActivity2 against it, does the host's part (pages reported loaded,
 * the started service run) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        // inheritIO sends the server's own output to the build log.
        Process server = new ProcessBuilder("python3", "stubs/server.py").inheritIO().start();
        try {
            // The fixed one-second pause gives the server time to start listening before the
            // activity requests its config.
            Thread.sleep(1000);
            MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
            TestServer.waitFor(() -> activity.homeView.getWebHistory().size() > 0);
            for (WebView web : new WebView[]{webView(activity.homeView.getView()), webView(activity.paitoView.getView()),
                    webView(activity.prediksiView.getView()), webView(activity.livedrawView.getView())}) {
                // Robolectric web views never finish loading on their own. Instead, the registered
                // client is told the last loaded URL finished, and the chrome client is told
                // progress reached 100.
                shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
                shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            }
            Application app = RuntimeEnvironment.getApplication();
            Intent started;
            // Robolectric records started services instead of running them. This loop drains that
            // queue, creating and starting MyService and skipping any other service.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent().getClassName().equals(MyService.class.getName())) {
                    Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
                }
            }
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            TestServer.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 1);
            TestServer.advance(5000);

            System.out.println("Home tab:      " + shadowOf(webView(activity.homeView.getView())).getLastLoadedUrl());
            System.out.println("Prediksi tab:  " + shadowOf(webView(activity.prediksiView.getView())).getLastLoadedUrl());
            System.out.println("Paito tab:     " + shadowOf(webView(activity.paitoView.getView())).getLastLoadedUrl());
            System.out.println("Live chat tab: " + shadowOf(webView(activity.livedrawView.getView())).getLastLoadedUrl());
            System.out.println("Unread notifications: " + activity.totalNewNotif);
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // The screenshot is taken before the menu button is clicked, so it shows the screen
            // without the popup.
            Bitmap bitmap = screen(activity.getWindow().getDecorView());
            activity.findViewById(R.id.menuButton).performClick();
            View menu = activity.popupWindow.getContentView();
            System.out.println("Menu: " + ((TextView) menu.findViewById(R.id.notificationTxt)).getText());
            LinearLayout rows = menu.findViewById(R.id.customMenu);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Child 1 of each menu row is its label text.
                System.out.println("  " + ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText());
            }
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/screen.png");
        } finally {
            server.destroy();
        }
    }

    static WebView webView(View page) {
        return page.findViewById(R.id.webview);
    }

    /**
     * Draws the view at its current laid-out size; the NATIVE graphics mode is what makes the
     * canvas produce real pixels. A zero width or height would make createBitmap throw.
     */
    static Bitmap screen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
