/*
 * Fills a notification screen from the JSON string in the "param" extra. The title is set as plain
 * text, "date_saved" is parsed and shown as a relative age through Initialize.getDateStatus, and
 * the content is rendered from HTML. The toolbar's up arrow and the back key both just finish the
 * activity.
 */
package com.ralrevel.apk;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrevel.apk.modul.Initialize;

import org.json.JSONObject;

/**
 * Shows one notification, passed as JSON in the "param" extra: its title, date and HTML content.
 */
public class NotificationPreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_preview_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Pemberitahuan");

        try {
            // A missing extra, malformed JSON, an absent key or a date not in yyyy-MM-dd HH:mm:ss
            // all land in the catch below. Views set before the failure keep their new text; the
            // rest keep whatever the layout gave them.
            JSONObject item = new JSONObject(getIntent().getStringExtra("param"));
            ((TextView) findViewById(R.id.titleTxt)).setText(item.getString("title"));
            ((TextView) findViewById(R.id.dateTxt)).setText(Initialize.getDateStatus(
                    Initialize.StringToDate(item.getString("date_saved"), "yyyy-MM-dd HH:mm:ss")));
            ((TextView) findViewById(R.id.contentTxt)).setText(Html.fromHtml(item.getString("content")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
