/*
 * Shows the server's notification list in a RecyclerView, fetched once from admin/getDataNotif.php
 * about 100 ms after onCreate. A CustomMethod callback passed to RecyclerViewAdapter fills each
 * row. A row's colours depend on the status that MyService stored locally for the same id under
 * dataNotification, and status 0 is drawn highlighted. Tapping a row opens
 * NotificationPreviewActivity with the row's JSON as the param extra. When the activity is
 * destroyed, every stored item is set to status 1 and isShown true, so the highlight lasts for a
 * single visit.
 */
package com.ralrevel.apk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.apk.modul.Initialize;
import com.ralrevel.apk.modul.listview.ListviewPreview;
import com.ralrevel.apk.modul.recyclerView.RecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    public ArrayList<ListviewPreview> listviewPreview;
    RecyclerViewAdapter mAdapter;
    ProgressBar progressBar;
    String TAG = "NotificationActivity";
    /**
     * Replaced by the reply's data array, which initializeRecyclerView then converts with
     * ListviewPreview.fromJson.
     */
    JSONArray myData = new JSONArray();
    Ajax ajax;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Pemberitahuan");

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        // The list is requested only here, once per creation. There is no later refresh.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                requestData();
            }
        }, 100);
    }

    /**
     * POSTs the body [{"getDataNotif":"draw"}]. The progress bar is hidden as soon as any reply
     * arrives, but the list is built only when result equals 1; otherwise the screen stays empty
     * with no message.
     */
    void requestData(){
        try{
            final String url    = Initialize.ip_server+"admin/getDataNotif.php";
            JSONArray param    = new JSONArray();
            JSONObject dataParam = new JSONObject();
            dataParam.put("getDataNotif","draw");
            param.put(dataParam);
            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try{
                        progressBar.setVisibility(View.GONE);
                        Log.d(TAG,result.toString());
                        int resultInt = result.getJSONObject(0).getInt("result");
                        String pesan 	= result.getJSONObject(0).getString("msg");
                        if(resultInt==1){
                            myData = result.getJSONObject(0).getJSONArray("data");
                            initializeRecyclerView();
                        }
                    }catch (Exception e){
                        // A reply that fails to parse shows the exception message in a long toast
                        // and cancels the request.
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                        ajax.cancel(true);
                    }
                }
            };

            ajax = new Ajax(url,"POST",param,taskListener);
            ajax.execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on every call rather than updating an existing one.
     */
    void initializeRecyclerView(){
        progressBar.setVisibility(View.GONE);
        listviewPreview = ListviewPreview.fromJson(myData);
        RecyclerViewAdapter.CustomMethod customMethod = new RecyclerViewAdapter.CustomMethod() {
            @Override
            public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position, final JSONObject jsonObject){
                try{
                    final View v = holder.v;

                    String formatedCreatedDate = Initialize.DateToString(Initialize.StringToDate(jsonObject.getString("date_saved"),"yyyy-MM-dd hh:mm:ss"),"dd MMMM yyyy");

                    LinearLayout containerView = v.findViewById(R.id.containerView);
                    // The cast assumes the container is the row's root view, placed directly in
                    // the RecyclerView. setMargins takes pixels, not dp.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)containerView.getLayoutParams();
                    layoutParams.setMargins(5,5,5,5);
                    containerView.setLayoutParams(layoutParams);

                    TextView titleTxt = v.findViewById(R.id.titleTxt);
                    TextView dateTxt = v.findViewById(R.id.dateTxt);
                    TextView contentTxt = v.findViewById(R.id.contentTxt);

                    // Clears any ellipsis and line limit set by the layout, so long content is
                    // shown in full.
                    contentTxt.setEllipsize(null);
                    contentTxt.setMaxLines(Integer.MAX_VALUE);

                    titleTxt.setText(jsonObject.getString("title"));
                    dateTxt.setText(jsonObject.getString("date_saved"));
                    // The content field is rendered as HTML rather than as plain text.
                    contentTxt.setText(Html.fromHtml(jsonObject.getString("content")));
                    contentTxt.setVisibility(View.VISIBLE);

                    // Only an explicit status 0 is highlighted. A status of -1 (id not stored, or
                    // storage unreadable) falls to the else branch and looks like a read item.
                    // Example: with stored [{"id":8,"status":0}], the row with id 8 is blue with
                    // white text and the row with id 9 is white.
                    if(getNotifStatus(jsonObject.getInt("id"))==0){
                        v.setBackgroundColor(Color.parseColor("#2780b8"));
                        titleTxt.setTextColor(Color.parseColor("#ffffff"));
                        dateTxt.setTextColor(Color.parseColor("#ffffff"));
                        contentTxt.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        titleTxt.setTextColor(Color.parseColor("#333333"));
                        dateTxt.setTextColor(Color.parseColor("#777777"));
                        contentTxt.setTextColor(Color.parseColor("#333333"));
                    }

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getBaseContext(), NotificationPreviewActivity.class);
                            intent.putExtra("param",jsonObject.toString());
                            startActivity(intent);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        mAdapter = new RecyclerViewAdapter(getBaseContext(), listviewPreview,R.layout.notification_view,customMethod);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Scans the stored dataNotification array in order and returns the status of the first entry
     * with a matching id. It returns -1 when no entry matches or parsing fails. Storage is read
     * and parsed again on each call, which happens once per bound row.
     */
    public int getNotifStatus(int id){
        try{
            JSONArray dataNotif = new JSONArray();
            // An empty stored string is treated as having no stored items.
            if(!Initialize.getStorage(getBaseContext(),"dataNotification").equals("")){
                dataNotif = new JSONArray(Initialize.getStorage(getBaseContext(),"dataNotification"));
            }

            for (int i=0;i<dataNotif.length();i++){
                JSONObject item = dataNotif.getJSONObject(i);
                if(item.getInt("id")==id){
                    return item.getInt("status");
                }
            }
        }catch (Exception e){
            return -1;
        }
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        try{
            // Runs after each visit and marks all locally stored items read, including those that
            // were never shown in the list.
            if(!Initialize.getStorage(getBaseContext(),"dataNotification").equals("")){
                JSONArray dataNotif = new JSONArray(Initialize.getStorage(getBaseContext(),"dataNotification"));

                for (int i=0;i<dataNotif.length();i++){
                    dataNotif.getJSONObject(i).put("status",1);
                    dataNotif.getJSONObject(i).put("isShown",true);
                }
                Initialize.setStorage(getBaseContext(),"dataNotification",dataNotif.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish();
    }
}
