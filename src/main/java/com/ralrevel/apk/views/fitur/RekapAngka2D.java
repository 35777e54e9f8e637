/*
 * Shows a fixed title list and a 10×10 grid of two-digit labels from 00 to 99. initView inflates
 * one titled row per string into containerView, and initViewAngka creates the grid in code inside
 * angkaView. The totals in the titles are literal text; nothing on this screen is calculated from
 * input. The up arrow and the back key both close the screen.
 */
package com.ralrevel.apk.views.fitur;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrevel.apk.R;

public class RekapAngka2D extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitur_rekap_angka2d);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initView();
        initViewAngka();
    }

    void initView(){
        LinearLayout containerView = findViewById(R.id.containerView);
        // This list has eleven entries, one row per string in array order. The counts are fixed
        // text.
        String[] data = {
                "LN TOP = 100 LN",
                "Patah 1 = 0 LN",
                "Patah 2 = 0 LN",
                "Patah 3 = 0 LN",
                "Patah 4 = 0 LN",
                "Patah 5 = 0 LN",
                "Patah 6 = 0 LN",
                "Patah 7 = 0 LN",
                "Patah 8 = 0 LN",
                "Patah 9 = 0 LN",
                "Patah > 10 = 0 LN"
        };
        for (int i=0;i<data.length;i++){
            LayoutInflater layoutInflater = LayoutInflater.from(RekapAngka2D.this);
            // attachToRoot is false, so the row only borrows the container's layout params, and
            // addView then attaches it once.
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.textbox_title_view,containerView,false);
            TextView titleTxt = view.findViewById(R.id.titleTxt);

            titleTxt.setText(data[i]);
            containerView.addView(view);
        }

    }

    void initViewAngka(){

        // 30 dp converted to pixels for this display, for example 90 px at density 3.0, truncated
        // to an int.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());

        LinearLayout containerView = findViewById(R.id.angkaView);

        // i supplies the tens digit, and each value gets its own horizontal row of ten cells.
        for(int i=0;i<=9;i++){
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(p);

            for(int a=0;a<=9;a++){
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height,1.0f);
                textView.setLayoutParams(p1);
                // The two digits are concatenated, so i=4, a=0 gives "40" and the first cell reads
                // "00".
                textView.setText(String.valueOf(i)+String.valueOf(a));
                textView.setTextColor(Color.parseColor("#ffffff"));
                Drawable drawable = getResources().getDrawable( R.drawable.fitur_border_orange );
                textView.setBackground(drawable);
                textView.setGravity(Gravity.CENTER);

                linearLayout.addView(textView);
            }

            containerView.addView(linearLayout);
        }
    }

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
