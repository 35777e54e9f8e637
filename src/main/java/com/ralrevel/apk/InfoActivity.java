package com.ralrevel.apk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the paged notification list and the draw results list,
 * each in its own RecyclerView on a single activity.
 */
public class InfoActivity extends AppCompatActivity {

    String TAG = "InfoActivity";

    Ajax ajaxPasaran;

    RecyclerViewAdapter mAdapterPasaran;

    RecyclerView recyclerViewPasaran;

    public ArrayList<ListviewPreview> listviewPreviewPasaran;

    int pasaranPageRequest = 1;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Pemberitahuan");

        // Initialize button navigation
        nextButton = findViewById(R.id.nextButton);
        lastButton = findViewById(R.id.lastButton);
        prevButton = findViewById(R.id.prevButton);
        firstButton = findViewById(R.id.firstButton);

        // If Notification Button Click, open {@link NotificationActivity}
        findViewById(R.id.notificationButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(InfoActivity.this.getBaseContext(), NotificationActivity.class);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);

        progressBarPasaran = findViewById(R.id.progressBarPasaran);
        recyclerViewPasaran = findViewById(R.id.recyclerViewPasaran);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controlPageInfo(1);
            }
        });
        lastButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controlPageInfo(2);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controlPageInfo(-1);
            }
        });

        firstButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controlPageInfo(-2);
            }
        });

        // Load the notification and initialize RecyclerView with the 'myData' value.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Request data for page 1 as default
                requestData();
            }
        }, 100L);

        // Load the result of drawing and initialize recyclerview
        initializeRecyclerViewPasaran();
        // The results list must be initialized before this request runs. The listener appends to
        // listviewPreviewPasaran and notifies mAdapterPasaran, which would be null otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDataPasaran();
            }
        },500);
    }

    void requestData() {
        try {

            // start offset: notifPageRequest pages of maxShowItemInfo items, as many per request
            int start = (notifPageRequest-1)*maxShowItemInfo;
            String URL = Initialize.ip_server+"admin/getDataNotif.php"+"?start="+start+"&length="+maxShowItemInfo;

            Log.d(TAG,"URL: "+URL);

            JSONArray jsonParams = new JSONArray();
            JSONObject jsonObjectParams = new JSONObject();
            jsonObjectParams.put("getDataNotif","draw");
            jsonParams.put(jsonObjectParams);
            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try{

                        progressBar.setVisibility(View.GONE);

                        Log.d(TAG,result.toString());
                        // The first element of the response carries the status. Any result other
                        // than 1 leaves the list and buttons as they were, with no message to the
                        // user.
                        int success = result.getJSONObject(0).getInt("result");
                        result.getJSONObject(0).getString("msg");
                        if(success==1){ // data got!

                            myData = result.getJSONObject(0).getJSONArray("data");

                            initializeRecyclerView();

                            Log.d(TAG, "URLCount: "+myData.length());

                            // A full page keeps Next visible, even if it was the final page. The
                            // next request then returns 0 items, which shows the empty-info text.
                            if(myData.length()<maxShowItemInfo){
                                nextButton.setVisibility(View.GONE);
                            }else{
                                nextButton.setVisibility(View.VISIBLE);
                            }

                            if (myData.length()<=0){
                                findViewById(R.id.infoTxt).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.infoTxt).setVisibility(View.GONE);
                            }

                        }

                    }catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(InfoActivity.this.getBaseContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                        // Cancelling after onFinished has already run cannot stop the completed
                        // request. It only marks the task object as cancelled.
                        ajax.cancel(true);
                    }
                }
            };
            ajax = new Ajax(URL,"POST",jsonParams,taskListener);
            ajax.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to control the page navigation
     * @param buttonFunction
     * buttonFunction == 1 -> Next Page Info, give 5 different(maxShowItemInfo) data in a page
     * buttonFunction == 2 -> Last Page Info
     * buttonFunction == -1 -> Previous Page Info
     * buttonFunction == -2 -> First Page Info
     */

    void controlPageInfo(int buttonFunction){
        try{
            // Create a new object from JSONArray, to resetting the myData injection
            myData = new JSONArray();

            // Next Page Info function
            if(buttonFunction==1){ // if buttonFunction == 1 then latestData++

                // The page number has no upper bound here. The only limit is that the Next button
                // is hidden when a response returns fewer than maxShowItemInfo items.
                notifPageRequest++;

                prevButton.setVisibility(View.VISIBLE); // Previous button show up
            }

            // Last Page Info function
            else if(buttonFunction==2){ // if buttonFunction == 2 then jump to last page
                // Integer division happens before Math.floor, so pageCount is already truncated.
                // Example: 12 items with 5 per page gives pageCount 2 and start index 10, so the
                // last page holds items 10 and 11. When the length is an exact multiple, e.g. 10,
                // the start index is 10 and the loop adds nothing.
                int pageCount = (int) Math.floor(allInfoData.length()/maxShowItemInfo);
                currentIndexItemInfo = pageCount * maxShowItemInfo; // set index next data
                for (int i = currentIndexItemInfo; i < allInfoData.length(); i++) { // fill 'myData' with new index,latest index + maxdata
                    myData.put(allInfoData.getJSONObject(i));
                }
                prevButton.setVisibility(View.VISIBLE); // Next button hide and Prev button show up
                nextButton.setVisibility(View.GONE);
            }

            // Previous Page Info function
            else if(buttonFunction==-1){ // if buttonFunction == -1 then latestData--
                // Page 1 is the lowest page meant to be reached, and the Previous button is hidden
                // from there. The counter itself is never clamped, so it can go below 1 only if
                // the button is still visible.
                notifPageRequest--;
                if (notifPageRequest<=1){
                    prevButton.setVisibility(View.GONE);
                }

            }

            // First Page Info function
            else if(buttonFunction==-2){ // if buttonFunction == -2 then first page
                currentIndexItemInfo = 0;
                notifPageRequest = 1;
                prevButton.setVisibility(View.GONE); // Previous button hide and Next button show up
                nextButton.setVisibility(View.VISIBLE);
            }

            // The page is always fetched again from the server, whichever button was pressed. The
            // myData filled by the branches above is replaced when that response arrives.
            requestData();

        }catch(Exception e){

        }
    }

    /**
     * Method to initialize the notification {@link RecyclerView} with 'myData'.
     */
    void initializeRecyclerView() {

        // hide loading icon when recyclerView load
        progressBar.setVisibility(View.GONE);

        // convert JSONArray to ArrayList<ListviewPreview>
        listviewPreview = ListviewPreview.fromJson(myData);

        RecyclerViewAdapter.CustomMethod customMethod = new RecyclerViewAdapter.CustomMethod() {
            @Override
            public void onBindViewHolder(RecyclerViewAdapter.ViewHolder v, final int position, final JSONObject item) {
                try {
                    View view = v.v;

                    String dateStatus = Initialize.getDateStatus(Initialize.StringToDate(item.getString("date_saved"),"yyyy-MM-dd HH:mm:ss"));

                    TextView title = view.findViewById(R.id.titleTxt);
                    TextView date = view.findViewById(R.id.dateTxt);
                    TextView content = view.findViewById(R.id.contentTxt);

                    content.setEllipsize(TextUtils.TruncateAt.END);
                    content.setMaxLines(1);

                    title.setText(item.getString("title"));
                    date.setText(dateStatus);
                    content.setText(item.getString("content"));

                    // highlight unread notifications
                    if(getNotifStatus(item.getInt("id")) == 0){
                        view.setBackgroundColor(Color.parseColor("#2780b8"));
                        title.setTextColor(Color.parseColor("#ffffff"));
                        date.setTextColor(Color.parseColor("#ffffff"));
                        content.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                        title.setTextColor(Color.parseColor("#333333"));
                        date.setTextColor(Color.parseColor("#777777"));
                        content.setTextColor(Color.parseColor("#333333"));
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {

                            // open activity {@link NotificationPreviewActivity} when item click
                            Intent intent = new Intent( InfoActivity.this.getBaseContext(), NotificationPreviewActivity.class);

                            // Parsing JSONObject to string
                            intent.putExtra("param", item.toString());
                            InfoActivity.this.startActivity(intent);
                        }
                    });

                }catch (Exception e){e.printStackTrace();}
            }
        };

        // Set up the {@link RecyclerViewAdapter}.
        //
        // @params
        // param1 = context
        // param2 = data source
        // param3 = layout id
        // param4 = method to trigger item selection event
        // and initialize the recyclerview object
        mAdapter = new RecyclerViewAdapter(this.getBaseContext(), listviewPreview, R.layout.notification_view,customMethod);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }


    RecyclerViewAdapter mAdapter;

    RecyclerView recyclerView;



    public int getNotifStatus(int id){
        try{
            JSONArray jsonNotification = new JSONArray();
            // An empty stored string means no notifications have been saved yet. Parsing it as
            // JSON would throw, so it is skipped and an empty array is used.
            if(!Initialize.getStorage(getBaseContext(),"dataNotification").equals("")){
                jsonNotification = new JSONArray(Initialize.getStorage(getBaseContext(),"dataNotification"));
            }

            for (int i = 0; i < jsonNotification.length(); i++) {
                JSONObject item = jsonNotification.getJSONObject(i);
                if(item.getInt("id") == id){
                    return item.getInt("status");
                }
            }
        }catch (Exception e){
        }

        // -1 is returned when no stored entry has this id, and also on any parse error. Only
        // status 0 is highlighted, so these items appear as read.
        return -1;
    }

    void initializeRecyclerViewPasaran() {

        // hide loading icon when recyclerView load
        progressBarPasaran.setVisibility(View.GONE);

        // convert JSONArray to ArrayList<ListviewPreview>
        listviewPreviewPasaran = ListviewPreview.fromJson(myDataPasaran);

        RecyclerViewAdapter.CustomMethod customMethod = new RecyclerViewAdapter.CustomMethod() {
            @Override
            public void onBindViewHolder(RecyclerViewAdapter.ViewHolder v, final int position, final JSONObject item) {
                try {

                    View view = v.v;

                    Date dateTime = Initialize.StringToDate(item.getString("tanggal"),"yyyy-MM-dd");

                    // monthName is indexed by month minus one, because "MM" gives 1 to 12.
                    // Example: "2023-07-15" shows "15 " + monthName[6] + " 2023".
                    String datetime = DateFormat.format("dd", dateTime)+" "+Initialize.monthName[Integer.parseInt((String)DateFormat.format("MM", dateTime))-1]+" "+DateFormat.format("yyyy", dateTime);

                    ((TextView)view.findViewById(R.id.jenis_pasaranTxt)).setText(item.getString("jenis_pasaran").toUpperCase());
                    ((TextView)view.findViewById(R.id.tanggalTxt)).setText(datetime);
                    ((TextView)view.findViewById(R.id.resultTxt)).setText(item.getString("result"));
                    ((TextView)view.findViewById(R.id.shioTxt)).setText(item.getString("shio"));
                    ((TextView)view.findViewById(R.id.keteranganTxt)).setText(item.getString("keterangan"));

                }catch (Exception e){e.printStackTrace();}
            }
        };

        // Set up the {@link RecyclerViewAdapter}.
        //
        // @params
        // param1 = context
        // param2 = data source
        // param3 = layout id
        // param4 = method to trigger item selection event
        // and initialize the recyclerview object
        mAdapterPasaran = new RecyclerViewAdapter(this.getBaseContext(), listviewPreviewPasaran, R.layout.result_view,customMethod);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getBaseContext());
        recyclerViewPasaran.setLayoutManager(mLayoutManager);
        recyclerViewPasaran.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPasaran.setAdapter(mAdapterPasaran);

        // load the next page when the list is scrolled to the bottom and comes to rest
        recyclerViewPasaran.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only at the bottom edge. Together with the idle
                // state it triggers one page load each time the user settles at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        Log.d(TAG,"end");
                        // The page counter advances before the request, with no check for an
                        // in-flight load or for the end of the data. Repeated flings at the bottom
                        // therefore keep requesting later pages, even empty ones.
                        pasaranPageRequest++;
                        progressBarPasaran.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestDataPasaran();
                            }
                        }, 1000);



                    }

                }
            }
        });
    }

    void requestDataPasaran() {
        try {

            // start offset: pasaranPageRequest pages of 5 items, 5 items per request
            int start = (pasaranPageRequest-1)*5;
            String URL = Initialize.ip_server+"admin/getDataPasaran.php"+"?start="+start+"&length="+5;

            JSONArray jsonParams = new JSONArray();
            JSONObject jsonObjectParams = new JSONObject();
            // The body's "start" is the number of results already held, while the URL start is
            // derived from the page counter. The two agree only while every earlier page returned
            // exactly 5 items.
            jsonObjectParams.put("start",myDataPasaran.length());
            jsonParams.put(jsonObjectParams);
            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try{

                        progressBarPasaran.setVisibility(View.GONE);

                        Log.d(TAG,result.toString());
                        int success = result.getJSONObject(0).getInt("result");
                        result.getJSONObject(0).getString("msg");
                        if(success==1){ // data got!

                            // Results are appended one at a time, each with its own insert
                            // notification. The list and the adapter's data stay the same length,
                            // which notifyItemInserted's position relies on.
                            for (int i = 0; i < result.getJSONObject(0).getJSONArray("data").length(); i++) {
                                JSONObject newData = result.getJSONObject(0).getJSONArray("data").getJSONObject(i);

                                myDataPasaran.put(newData);
                                listviewPreviewPasaran.add(new ListviewPreview(newData));
                                mAdapterPasaran.notifyItemInserted(listviewPreviewPasaran.size() - 1);
                            }

                            // The empty text depends on everything loaded so far, not just this
                            // page. A later empty page does not bring it back once any results
                            // exist.
                            if (myDataPasaran.length()<=0){
                                findViewById(R.id.pasaranTxt).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.pasaranTxt).setVisibility(View.GONE);
                            }

                            Log.d(TAG,"myDataPasaran: "+myDataPasaran.length());

                            Log.d(TAG,"listviewPreviewPasaran: "+listviewPreviewPasaran.size());

                        }

                    }catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(InfoActivity.this.getBaseContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                        ajaxPasaran.cancel(true);
                    }
                }
            };
            ajaxPasaran = new Ajax(URL,"POST",jsonParams,taskListener);
            ajaxPasaran.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int notifPageRequest = 1;

    // maximum data displayed per page
    int maxShowItemInfo = 5;

    // Index of current data. 'i' value for the loop. Determine what to input by adding new data to 'myData'
    int currentIndexItemInfo = 0;

    // All notification data, used to shift to another page.
    JSONArray allInfoData = new JSONArray();

    // Notification data of the current page shown in the notification RecyclerView.
    JSONArray myData = new JSONArray();

    JSONArray myDataPasaran = new JSONArray();

    // Previous Data and Next Data button
    // You hide and show the button based on the current index.
    Button nextButton;
    Button lastButton;
    Button prevButton;
    Button firstButton;

    // Loading icon for RecyclerView. Hides when data had loaded
    ProgressBar progressBar;
    ProgressBar progressBarPasaran;

    // Layout to display the number of pages.
    LinearLayout pageNumberView;

    Ajax ajax;

    public ArrayList<ListviewPreview> listviewPreview;

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the Up arrow enabled in onCreate. All menu items are reported as
        // handled.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        try {
            // mark all stored notifications as read and shown
            if (!Initialize.getStorage(this.getBaseContext(), "dataNotification").equals("")) {
                JSONArray dataNotification = new JSONArray(Initialize.getStorage(this.getBaseContext(), "dataNotification"));
                for (int i = 0; i < dataNotification.length(); i++) {
                    dataNotification.getJSONObject(i).put("status", 1);
                    dataNotification.getJSONObject(i).put("isShown", true);
                }
                Initialize.setStorage(this.getBaseContext(), "dataNotification", dataNotification.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always finishes this activity directly.
     */
    public void onBackPressed() {
        finish();
    }
}
