/*
 * Builds character combinations from up to four text fields and shows them as one "*"-separated
 * string. initView wires the generate, reset and copy buttons. doGenerate reads the fields, keeps
 * the filled ones in screen order and nests one loop per kept row, joining one character from each
 * row. doReset empties every field and the output. The copy button puts the current output text on
 * the clipboard, and the toolbar's up arrow and the back key both just finish the activity.
 */
package com.ralrevel.apk.views.fitur;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrevel.apk.R;

import java.util.ArrayList;

public class BbfsGeneratorActivity extends AppCompatActivity {

    /**
     * These views are looked up once in initView, so each field stays null until onCreate has run
     * it.
     */
    Button generatorBtn,resetBtn,btnCopy;
    EditText asTxt,kopTxt,kepalaTxt,ekorTxt;
    TextView resultTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbfs_generator_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("BBFS Generator");

        initView();
    }

    /**
     * Must run after setContentView, because every lookup here searches the layout inflated there.
     */
    void initView(){
        asTxt = findViewById(R.id.asTxt);
        kopTxt = findViewById(R.id.kopTxt);
        kepalaTxt = findViewById(R.id.kepalaTxt);
        ekorTxt = findViewById(R.id.ekorTxt);
        resultTxt = findViewById(R.id.resultTxt);
        generatorBtn = findViewById(R.id.generatorBtn);
        generatorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGenerate();
            }
        });
        resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doReset();
            }
        });
        btnCopy = findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the output view shows at this moment, which is empty after a
                // reset or a failed generate.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("",resultTxt.getText().toString());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getBaseContext(),"Result Copied",Toast.LENGTH_SHORT).show();
            }
        });


    }

    void doGenerate(){
        try {
            // Only non-empty fields are added, so the kept rows move up. With only the second and
            // fourth fields filled, those two become rows 0 and 1 and the two-row branch runs.
            ArrayList<String> barisTxt = new ArrayList<>();
            String as = asTxt.getText().toString();
            String kop = kopTxt.getText().toString();
            String kepala = kepalaTxt.getText().toString();
            String ekor = ekorTxt.getText().toString();
            String result="";

            if(as.length()>0){
                barisTxt.add(as);
            }
            if(kop.length()>0){
                barisTxt.add(kop);
            }
            if(kepala.length()>0){
                barisTxt.add(kepala);
            }
            if(ekor.length()>0){
                barisTxt.add(ekor);
            }

            // every combination of one character from each filled row, separated by "*"
            if(barisTxt.size() == 1){
                // Each character of the row becomes its own element, and repeated characters are
                // not merged. A digit entered twice therefore yields its pieces twice.
                String[] splitxt = barisTxt.get(0).split("");
                for(int i=0;i<splitxt.length;i++){
                    result += splitxt[i] + "*";
                }
            }else if(barisTxt.size() == 2){
                // Rows "12" and "34" give "13*14*23*24*" before the trailing star is cut. The
                // number of pieces is the product of the row lengths, here 2×2.
                String[] splitxt = barisTxt.get(0).split("");
                for(int i=0;i<splitxt.length;i++){
                    String[] splitxt1 = barisTxt.get(1).split("");
                    for(int a=0;a<splitxt1.length;a++){
                        result += splitxt[i] + splitxt1[a] + "*";
                    }
                }
            }else if(barisTxt.size() == 3){
                // Three rows add one more nested loop. Rows "1", "23" and "45" give 1×2×2 = 4
                // pieces of three characters each.
                String[] splitxt = barisTxt.get(0).split("");
                for(int i=0;i<splitxt.length;i++){
                    String[] splitxt1 = barisTxt.get(1).split("");
                    for(int a=0;a<splitxt1.length;a++){
                        String[] splitxt2 = barisTxt.get(2).split("");
                        for(int b=0;b<splitxt2.length;b++){
                            result += splitxt[i] + splitxt1[a] + splitxt2[b] + "*";
                        }
                    }
                }
            }else if(barisTxt.size() == 4){
                // Four rows is the largest case, because only four input fields exist. Four rows
                // of two characters each give 16 pieces of four characters.
                String[] splitxt = barisTxt.get(0).split("");
                for(int i=0;i<splitxt.length;i++){
                    String[] splitxt1 = barisTxt.get(1).split("");
                    for(int a=0;a<splitxt1.length;a++){
                        String[] splitxt2 = barisTxt.get(2).split("");
                        for(int b=0;b<splitxt2.length;b++){
                            String[] splitxt3 = barisTxt.get(3).split("");
                            for(int c=0;c<splitxt3.length;c++){
                                result += splitxt[i] + splitxt1[a] + splitxt2[b]+splitxt3[c]+ "*";
                            }
                        }
                    }
                }
            }

            // Drops the trailing "*". With no rows filled, result is still "". The negative end
            // index then throws, and the catch below clears the output.
            result = result.substring(0,result.length()-1);
            resultTxt.setText(result);
        }catch (Exception e){
            // Any failure, such as the empty result noted above, leaves the output blank instead
            // of keeping text from an earlier run.
            resultTxt.setText("");
        }
    }

    /**
     * Clears all inputs and the output. Text already copied stays on the clipboard.
     */
    void doReset(){
        asTxt.setText("");
        kopTxt.setText("");
        kepalaTxt.setText("");
        ekorTxt.setText("");
        resultTxt.setText("");

    }

    /**
     * Every menu item is reported as handled by returning true. Only the home arrow has an effect,
     * and it closes the screen.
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
        // Back simply closes this screen, and the toolbar's up arrow is routed here as well.
        finish();
    }


}
