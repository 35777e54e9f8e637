/*
 * Builds a form screen in code: two groups of three titled input rows, a block of 28 toggle cells
 * numbered 0 to 27, and two fixed title rows. initFormView pairs each title with the hint at the
 * same index and inserts a rekap_view block after the second row of each group. initViewCheckbox
 * gives every cell its own selected flag, kept in the view tag and flipped on each tap along with
 * the background. No code here reads the entered text or the selected cells. The up arrow and the
 * back key both close the screen.
 */
package com.ralrevel.apk.views.fitur;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrevel.apk.R;

public class RekapAngka3D extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitur_rekap_angka3d);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // titles1 and titles2 are parallel arrays: the title at each index gets the hint at that
        // same index.
        String[] titles1 = {
                "LN 3D ON",
                "Pangkas 2D Tengah",
                "AI/AK/CT/ 2D TENGAH",
        };
        String[] titles2 = {
                "Masukkan 3D On",
                "Masukkan 2D Tengah on",
                "Masukkan [perbaris] max 100  ai / kontrol",
        };
        initFormView(titles1,titles2,R.id.containerView1Atas);

        String[] titles3 = {
                "LN 3D OFF",
                "Pangkas 2D Belakang",
                "AI/AK/CT/ 2D Belakang",
        };
        String[] titles4 = {
                "Masukkan 3D Off",
                "Masukkan 2D Belakang on",
                "Masukkan [perbaris] max 100  ai / kontrol",
        };
        initFormView(titles3,titles4,R.id.containerView2Atas);
        initViewCheckbox();
        initView();
        initView2();
    }

    /**
     * titles2 needs at least as many entries as titles, or the hint lookup throws
     * ArrayIndexOutOfBoundsException. Extra hints are ignored.
     */
    void initFormView(String[] titles, String[] titles2, int containerId){
        LinearLayout containerView = findViewById(containerId);
        String[] data = titles;
        for (int i=0;i<data.length;i++){
            LayoutInflater layoutInflater = LayoutInflater.from(RekapAngka3D.this);
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.textbox_title_view,containerView,false);
            TextView titleTxt = view.findViewById(R.id.titleTxt);
            EditText contentTxt = view.findViewById(R.id.contentTxt);

            titleTxt.setText(data[i]);
            contentTxt.setHint(titles2[i]);

            containerView.addView(view);
            // After the row at index 1, a rekap_view block is added, so a three-title group
            // renders as title, title, block, title.
            if(i == 1){
                LayoutInflater layoutInflater2 = LayoutInflater.from(RekapAngka3D.this);
                LinearLayout view2 = (LinearLayout) layoutInflater2.inflate(R.layout.rekap_view,containerView,false);

                containerView.addView(view2);
            }
        }
    }

    void initViewCheckbox(){
        LinearLayout containerView = findViewById(R.id.checkboxView);

        // counter numbers the cells across all rows and does not depend on i or a.
        int counter = 0;
        for(int i=0;i<=2;i++){
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(p);

            for(int a=0;a<=9;a++){
                LayoutInflater layoutInflater = LayoutInflater.from(RekapAngka3D.this);
                LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.checkbox_title_view,containerView,false);
                TextView titleTxt = view.findViewById(R.id.titleTxt);
                titleTxt.setText(String.valueOf(counter));
                view.setBackground(getResources().getDrawable(R.drawable.fitur_border_bg_grey));
                // The tag holds the selected state as a Boolean and starts as unselected. The
                // click handler below reads it and flips it.
                view.setTag(false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An unselected cell turns orange and a selected one goes back to grey.
                        // The tag is then inverted, so the next tap reverses the change.
                        if((boolean)view.getTag() == false){
                            view.setBackground(getResources().getDrawable(R.drawable.fitur_border_orange));
                        } else {
                            view.setBackground(getResources().getDrawable(R.drawable.fitur_border_bg_grey));
                        }
                        view.setTag(!(boolean)view.getTag());
                    }
                });

                linearLayout.addView(view);
                counter += 1;
                // counter rises after each cell is added, so after cell 27 it reaches 28 and the
                // inner loop stops. The rows hold cells 0–9, 10–19 and 20–27.
                if(counter > 27){
                    break;
                }
            }
            containerView.addView(linearLayout);
            // This ends the outer loop once the limit is hit. With three rows of ten, the limit is
            // reached during the last row.
            if(counter > 27){
                break;
            }
        }
    }

    void initView(){
        LinearLayout containerView = findViewById(R.id.containerView);
        String[] data = {"AI 3D"};
        for (int i=0;i<data.length;i++){
            LayoutInflater layoutInflater = LayoutInflater.from(RekapAngka3D.this);
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.textbox_title_view,containerView,false);
            TextView titleTxt = view.findViewById(R.id.titleTxt);

            titleTxt.setText(data[i]);
            containerView.addView(view);
        }
    }

    void initView2(){
        LinearLayout containerView = findViewById(R.id.containerView2);
        // The total shown is fixed text.
        String[] data = {"Jumlah LN = 1000 LN"};
        for (int i=0;i<data.length;i++){
            LayoutInflater layoutInflater = LayoutInflater.from(RekapAngka3D.this);
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.textbox_title_view,containerView,false);
            TextView titleTxt = view.findViewById(R.id.titleTxt);

            titleTxt.setText(data[i]);
            containerView.addView(view);
        }
    }

    /**
     * Every item is reported as handled. Only the home arrow closes the screen.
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
