/*
 * Fills a screen with fixed titled rows: three in containerView and one in containerView2, all
 * inflated from the same row layout. Nothing is computed or read, and the up arrow and the back
 * key both close the screen.
 */
package com.ralrevel.apk.views.fitur;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrevel.apk.R;

public class Kombinasi4D extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitur_kombinasi4d);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();
    }

    void initView(){
        LinearLayout containerView = findViewById(R.id.containerView);
        // One inflated row per string, added in array order.
        String[] data = {"2D DEPAN ON","2D TENGAH ON","2D BELAKANG ON"};
        for (int i=0;i<data.length;i++){
            LayoutInflater layoutInflater = LayoutInflater.from(Kombinasi4D.this);
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.textbox_title_view,containerView,false);
            TextView titleTxt = view.findViewById(R.id.titleTxt);

            titleTxt.setText(data[i]);
            containerView.addView(view);
        }

        LinearLayout containerView2 = findViewById(R.id.containerView2);
        String[] data2 = {"LIVE NUMBER 4D/3D"};
        for (int i=0;i<data2.length;i++){
            LayoutInflater layoutInflater2 = LayoutInflater.from(Kombinasi4D.this);
            // The row takes its layout params from containerView but is attached to
            // containerView2.
            LinearLayout view2 = (LinearLayout) layoutInflater2.inflate(R.layout.textbox_title_view,containerView,false);
            TextView titleTxt2 = view2.findViewById(R.id.titleTxt);

            titleTxt2.setText(data2[i]);
            containerView2.addView(view2);
        }
    }

    /**
     * Every menu item is reported as handled. Only the home arrow does anything, which is closing
     * the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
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
