/*
 * Builds a 4D recap screen by inflating rows and boxes into the containers of fitur_rekap_angka4d.
 * After the toolbar gets an up arrow, onCreate fills four areas: a grid of numbered toggle boxes,
 * a top recap block, three 2D recap blocks each with a heading and a caption, and a list of plain
 * title boxes. Each toggle box keeps its selected state as a Boolean in its view tag, which only
 * its own click listener reads. Both the up arrow and the back key finish the activity.
 */
package com.ralrevel.apk.views.fitur;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrevel.apk.R;

public class RekapAngka4D extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the builders below, because each one looks up its container in this
        // layout with findViewById.
        setContentView(R.layout.fitur_rekap_angka4d);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Each builder appends to a different container, so running one twice would add a second
        // copy of its views.
        initViewCheckbox();
        atasView();
        contentView("2D Depan On", "AI/CT 2D Depan", R.id.depanView);
        contentView("2D Tengah On", "AI/CT 2D Tengah", R.id.tengahView);
        contentView("2D Belakang On", "AI/CT 2D Belakang", R.id.belakangView);
        initView();
    }

    void initViewCheckbox(){
        // index is the number shown on the next box and keeps counting across rows, so the second
        // row starts at 10.
        int index = 0;
        LinearLayout linearLayout = findViewById(R.id.checkboxView);
        // Rows of 10 toggle boxes, numbered 0..36
        for (int i = 0; i <= 3; i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowLayoutParams);

            for (int j = 0; j <= 9; j++) {
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.checkbox_title_view, linearLayout, false);

                TextView titleTxt = itemLayout.findViewById(R.id.titleTxt);
                titleTxt.setText(String.valueOf(index));
                itemLayout.setBackground(getResources().getDrawable(R.drawable.fitur_border_bg_grey));
                // The tag must always be a Boolean, because the listener casts it with (boolean),
                // and false marks a box as unselected.
                itemLayout.setTag(false);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trace: the first click sees false, turns the box orange and stores true;
                        // the second click sees true, turns it grey again and stores false.
                        if (!(boolean) v.getTag()) {
                            v.setBackground(getResources().getDrawable(R.drawable.fitur_border_orange));
                        } else {
                            v.setBackground(getResources().getDrawable(R.drawable.fitur_border_bg_grey));
                        }
                        v.setTag(!(boolean) v.getTag());
                    }
                });
                rowLayout.addView(itemLayout);

                index++;
                // After box 36 the index becomes 37, so the fourth row stops at 7 boxes (30 to 36)
                // and the check below ends the outer loop.
                if (index > 36) {
                    break;
                }
            }
            linearLayout.addView(rowLayout);
            if (index > 36) {
                break;
            }
        }
    }

    void atasView(){
        LinearLayout linearLayout = findViewById(R.id.atasView);

        // Passing false for attachToRoot sizes the view with the parent's layout params without
        // adding it; addView at the end does the adding.
        LinearLayout rekapView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.rekap_view, linearLayout, false);

        View AsKopView = rekapView.findViewById(R.id.AsKopView);
        View jarakView = rekapView.findViewById(R.id.jarakView);
        View shioView = rekapView.findViewById(R.id.shioView);
        View kembarView = rekapView.findViewById(R.id.kembarView);
        View BesarKecilView = rekapView.findViewById(R.id.BesarKecilView);
        View silangView = rekapView.findViewById(R.id.silangView);

        // The top block shows only the AsKop and kembar sections; KepalaEkor is not touched here,
        // so it keeps whatever visibility the layout gives it.
        AsKopView.setVisibility(View.VISIBLE);
        jarakView.setVisibility(View.GONE);
        shioView.setVisibility(View.GONE);
        kembarView.setVisibility(View.VISIBLE);
        BesarKecilView.setVisibility(View.GONE);
        silangView.setVisibility(View.GONE);

        linearLayout.addView(rekapView);
    }

    /**
     * Appends three views, in order, to the container with viewId: a heading box, a recap block
     * and a caption box.
     */
    void contentView(String title, String bottomTitle, int viewId){
        LinearLayout linearLayout = findViewById(viewId);

        LinearLayout titleBoxLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.textbox_title_view, linearLayout, false);
        TextView titleTxt = titleBoxLayout.findViewById(R.id.titleTxt);
        titleTxt.setText(title);

        LinearLayout rekapView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.rekap_view, linearLayout, false);
        View KepalaEkorView = rekapView.findViewById(R.id.KepalaEkorView);
        View jarakView = rekapView.findViewById(R.id.jarakView);
        View kembarView = rekapView.findViewById(R.id.kembarView);
        View BesarKecilView = rekapView.findViewById(R.id.BesarKecilView);
        View silangView = rekapView.findViewById(R.id.silangView);
        // Unlike the top block, this hides KepalaEkor and leaves AsKop and shio at their layout
        // defaults.
        KepalaEkorView.setVisibility(View.GONE);
        jarakView.setVisibility(View.GONE);
        kembarView.setVisibility(View.VISIBLE);
        BesarKecilView.setVisibility(View.GONE);
        silangView.setVisibility(View.GONE);
        // The heading goes above the recap and the bottom title under it.
        linearLayout.addView(titleBoxLayout);
        linearLayout.addView(rekapView);

        LinearLayout bottomTitleBoxLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.textbox_title_view, linearLayout, false);
        TextView bottomTitleTxt = bottomTitleBoxLayout.findViewById(R.id.titleTxt);
        bottomTitleTxt.setText(bottomTitle);
        linearLayout.addView(bottomTitleBoxLayout);

    }

    void initView(){
        LinearLayout linearLayout = findViewById(R.id.containerView);
        String[] textData = new String[]{
                "AI / CT 4D",
                "4D ON",
                "4D OFF"
        };

        // Each string becomes one title box, added in array order.
        for (int i = 0; i < textData.length; i++) {
            LinearLayout titleBoxLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.textbox_title_view, linearLayout, false);
            TextView titleTxt = titleBoxLayout.findViewById(R.id.titleTxt);
            titleTxt.setText(textData[i]);
            linearLayout.addView(titleBoxLayout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home (up) item does anything, yet the method returns true for every item, so
        // all selections count as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super.onBackPressed, so back always closes this screen.
        finish();
    }
}
