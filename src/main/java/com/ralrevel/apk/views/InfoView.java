/*
 * Shows two server-backed lists in one fragment: a paged list of notifications and a growing list
 * of "pasaran" result rows. onCreateView inflates the layout, and initView wires the buttons,
 * builds the pasaran list with an empty adapter, then posts the first notification request after
 * 100 ms and the first pasaran request after 500 ms. Notification paging keeps only the current
 * page: the buttons change notifPageRequest, and requestData's callback replaces myData and
 * rebuilds the adapter. Pasaran paging appends: reaching the bottom raises pasaranPageRequest, and
 * the callback adds rows to the existing list. Read state of notifications lives in the
 * "dataNotification" storage entry, which getNotifStatus reads and readStatus updates.
 */
package com.ralrevel.apk.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralrevel.apk.Ajax;
import com.ralrevel.apk.R;
import com.ralrevel.apk.modul.Initialize;
import com.ralrevel.apk.modul.listview.ListviewPreview;
import com.ralrevel.apk.modul.recyclerView.RecyclerViewAdapter;

import info.androidhive.fontawesome.FontTextView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoView extends Fragment {
    String TAG = "InfoView";
    View view;
    /**
     * Rebuilt from myData each time initializeRecyclerView runs, so it only ever holds the current
     * notification page.
     */
    public ArrayList<ListviewPreview> listviewPreview;
    /**
     * Created once by initializeRecyclerViewPasaran and then appended to by requestDataPasaran;
     * mAdapterPasaran shows this same list.
     */
    public ArrayList<ListviewPreview> listviewPreviewPasaran;

    RecyclerViewAdapter mAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar, progressBarPasaran, progressBarTop;
    /**
     * 1-based notification page; requestData turns it into a row offset, and next/prev move it by
     * one.
     */
    int notifPageRequest = 1;
    Button nextButton;
    Button prevButton;
    Button firstButton;
    Button lastButton;
    /**
     * Page size sent to the server, and also the threshold below which the next button is hidden.
     */
    int maxShowItemInfo = 4;
    /**
     * Written only by controlPageInfo's first and last branches.
     */
    int currentIndexItemInfo = 0;
    /**
     * Source for controlPageInfo's first and last branches.
     */
    JSONArray allInfoData = new JSONArray();
    /**
     * Current notification page; requestData's callback replaces it wholesale.
     */
    JSONArray myData = new JSONArray();
    /**
     * Every pasaran row loaded so far; its length is also sent in each pasaran request body.
     */
    JSONArray myDataPasaran = new JSONArray();
    LinearLayout pageNumberView;
    /**
     * 1-based pasaran page of 5 rows, raised each time the list is scrolled to the bottom.
     */
    int pasaranPageRequest = 1;
    RecyclerViewAdapter mAdapterPasaran;
    RecyclerView recyclerViewPasaran;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        try{
            // If inflation or initView throws, the exception is only printed, and whatever is in
            // view at that point is returned.
            view = inflater.inflate(R.layout.notification_view2, container, false);
            initView();

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }


    /**
     * All lookups go through view, so this runs only after inflation in onCreateView.
     */
    void initView(){
        nextButton = view.findViewById(R.id.nextButton);
        prevButton = view.findViewById(R.id.prevButton);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerViewPasaran = view.findViewById(R.id.recyclerViewPasaran);
        progressBarPasaran = view.findViewById(R.id.progressBarPasaran);
        progressBarTop = view.findViewById(R.id.progressBarTop);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlPageInfo(1);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlPageInfo(-1);

            }
        });
        // initializeRecyclerViewPasaran runs before the delayed pasaran request because that
        // request's callback appends to listviewPreviewPasaran and notifies mAdapterPasaran, both
        // of which are created there.
        new Handler().postDelayed(new Runnable() { @Override public void run() { requestData(); } }, 100);
        initializeRecyclerViewPasaran();
        new Handler().postDelayed(new Runnable() { @Override public void run() { requestDataPasaran(); } }, 500);
    }
    /**
     * Most recent notification request, kept so that the error path of its own callback can cancel
     * it.
     */
    Ajax ajax;

    /**
     * Shows the top progress bar and POSTs the body [{"getDataNotif":"draw"}], with paging carried
     * in the query string; the callback hides the bar again.
     */
    void requestData(){
        try{
            progressBarTop.setVisibility(View.VISIBLE);
            // Pages hold maxShowItemInfo (4) rows. For example, page 1 starts at 0 and page 3
            // starts at 8.
            int start = (notifPageRequest - 1) * maxShowItemInfo;

            String ajaxUrl = Initialize.ip_server+"admin/getDataNotif.php?start="+start + "&length=" + maxShowItemInfo;
            Log.d(TAG, "URL: " + ajaxUrl);
            JSONArray postData = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("getDataNotif", "draw");
            postData.put(json);

            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try{
                        progressBarTop.setVisibility(View.GONE);
                        // The response is read as an array whose first object holds result, msg
                        // and data; a result other than 1 leaves the shown page unchanged.
                        JSONObject json = result.getJSONObject(0);
                        int resultInt = json.getInt("result");
                        String msg = result.getJSONObject(0).getString("msg");
                        if(resultInt == 1){
                            myData = result.getJSONObject(0).getJSONArray("data");
                            // Builds a fresh adapter for the new page instead of updating the old
                            // one.
                            initializeRecyclerView();

                            Log.d(TAG, "URLCount: " + myData.length());
                            // A page with fewer than 4 rows is treated as the last one, so next is
                            // hidden. A full page of exactly 4 keeps next visible, and if the
                            // following page comes back empty, infoTxt is shown instead.
                            if(myData.length() < maxShowItemInfo){
                                nextButton.setVisibility(View.GONE);
                            }else{
                                nextButton.setVisibility(View.VISIBLE);
                            }
                            if(myData.length() <= 0){
                                view.findViewById(R.id.infoTxt).setVisibility(View.VISIBLE);
                            }else{
                                view.findViewById(R.id.infoTxt).setVisibility(View.GONE);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();

                        // Any parsing failure shows the exception message as a toast and cancels
                        // the task.
                        Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        ajax.cancel(true);
                    }

                }
            };

            ajax = new Ajax(ajaxUrl, "POST", postData, taskListener);
            ajax.execute();



        }catch (Exception e){
            e.printStackTrace();

        }

    }


    /**
     * Page codes are 1 for next, -1 for prev, 2 for last and -2 for first. Every branch then calls
     * requestData, whose response replaces myData with the page given by notifPageRequest.
     * Exceptions are swallowed silently.
     */
    void controlPageInfo(int page){
        try{
            myData = new JSONArray();
            if(page == 1){ // For Next
                notifPageRequest++;
                prevButton.setVisibility(View.VISIBLE);
            }else if(page == 2){ // For Last Data
                // Integer division already floors: with 10 entries, 10 / 4 = 2, so the index is 8
                // and entries 8 and 9 are copied.
                currentIndexItemInfo = (int) Math.floor(allInfoData.length() / maxShowItemInfo) * maxShowItemInfo;
                for(int i = currentIndexItemInfo; i < allInfoData.length(); i ++){
                    myData.put(allInfoData.getJSONObject(i));
                }
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }else if(page == -1){ // For Prev
                notifPageRequest--;
                // Prev is hidden once the counter is back at page 1.
                if(notifPageRequest <= 1){
                    prevButton.setVisibility(View.GONE);
                }


            }else if(page == -2){ // For First Data
                currentIndexItemInfo = 0;
                // Copies entries 0 to 3; with fewer than 4 entries, getJSONObject throws and
                // requestData is never reached.
                for(int i = 0; i < currentIndexItemInfo + maxShowItemInfo; i ++){
                    myData.put(allInfoData.getJSONObject(i));
                }
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            }

            requestData();

        }catch (Exception e){

        }

    }

    /**
     * Wraps myData in ListviewPreview rows and attaches a new adapter whose CustomMethod fills
     * each notification_view row.
     */
    void initializeRecyclerView() {
        listviewPreview = ListviewPreview.fromJson(myData);

        RecyclerViewAdapter.CustomMethod customMethod = new RecyclerViewAdapter.CustomMethod() {
            public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position, JSONObject jsonObject){
                try{
                    View v = holder.v;

                    // date_saved must match yyyy-MM-dd HH:mm:ss; Initialize.getDateStatus turns
                    // the parsed date into the label shown.
                    String myDate = jsonObject.getString("date_saved");
                    Date date = Initialize.StringToDate(myDate, "yyyy-MM-dd HH:mm:ss");
                    String dateStatus = Initialize.getDateStatus(date);

                    final TextView titleTxt = v.findViewById(R.id.titleTxt);
                    final TextView dateTxt = v.findViewById(R.id.dateTxt);
                    final TextView contentTxt = v.findViewById(R.id.contentTxt);
                    // Keeps the list preview to one ellipsized line; the full content appears in
                    // the bottom sheet.
                    contentTxt.setEllipsize(TextUtils.TruncateAt.END);
                    contentTxt.setMaxLines(1);

                    titleTxt.setText(jsonObject.getString("title"));
                    dateTxt.setText(dateStatus);
                    contentTxt.setText(jsonObject.getString("content"));

                    // Status 0 marks an unread entry in the primary colour. Status 1, or -1 for an
                    // id not in storage, shows grey.
                    int notifStatus = getNotifStatus(jsonObject.getInt("id"));
                    if(notifStatus == 0){
                        v.findViewById(R.id.indicatorLine).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        ((FontTextView)v.findViewById(R.id.indicatorTxt)).setTextColor(getResources().getColor(R.color.colorPrimary));

                    }else{
                        v.findViewById(R.id.indicatorLine).setBackgroundColor(Color.parseColor("#cccccc"));
                        ((FontTextView)v.findViewById(R.id.indicatorTxt)).setTextColor(Color.parseColor("#cccccc"));
                    }


                    // Greys the row at once; showBottomSheetDialog then stores the read state, so
                    // the row stays grey when it is bound again.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.findViewById(R.id.indicatorLine).setBackgroundColor(Color.parseColor("#cccccc"));
                            ((FontTextView)view.findViewById(R.id.indicatorTxt)).setTextColor(Color.parseColor("#cccccc"));
                            showBottomSheetDialog(jsonObject);

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        };

        mAdapter = new RecyclerViewAdapter(view.getContext(), listviewPreview, R.layout.notification_view, customMethod);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Shows one notification in full in a bottom sheet and marks it read.
     */
    public void showBottomSheetDialog(JSONObject jsonObject) {
        try{
            // The local view shadows the fragment field, so the dialog context below comes from
            // this.view.
            View view = getLayoutInflater().inflate(R.layout.notification_preview_activity, null);


            String myDate = jsonObject.getString("date_saved");
            Date date = Initialize.StringToDate(myDate, "yyyy-MM-dd HH:mm:ss");
            String dateStatus = Initialize.getDateStatus(date);

            final TextView titleTxt = view.findViewById(R.id.titleTxt);
            final TextView dateTxt = view.findViewById(R.id.dateTxt);
            final TextView contentTxt = view.findViewById(R.id.contentTxt);

            titleTxt.setText(jsonObject.getString("title"));
            dateTxt.setText(dateStatus);
            contentTxt.setText(jsonObject.getString("content"));

            BottomSheetDialog dialog = new BottomSheetDialog(this.view.getContext());
            dialog.setContentView(view);
            dialog.show();




            // Runs after the dialog is shown; a missing or non-integer id throws first and is only
            // printed.
            readStatus(jsonObject.getInt("id"));


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Re-reads and re-parses storage on every call, which happens once per row bind. Returns the
     * status of the first entry with this id, or -1 when storage is empty, no entry matches, or
     * parsing fails.
     */
    public int getNotifStatus(int idPost){
        try{
            JSONArray dataNotif = new JSONArray();

            if(!Initialize.getStorage(view.getContext(), "dataNotification").equals("")){
                dataNotif = new JSONArray(Initialize.getStorage(view.getContext(), "dataNotification"));
            }
            for(int i = 0; i < dataNotif.length(); i++){
                JSONObject json = dataNotif.getJSONObject(i);
                if(json.getInt("id") == idPost){
                    return json.getInt("status");
                }
            }

        }catch (Exception e){

        }
        return -1;
    }
    /**
     * Marks the stored "dataNotification" entry with this id read and shown.
     */
    void readStatus(int idPost){
        try{
            // With nothing stored, nothing is written, so an id that is not already in storage is
            // never recorded as read.
            if(!Initialize.getStorage(getContext(), "dataNotification").equals("")){
                JSONArray dataNotif = new JSONArray(Initialize.getStorage(getContext(), "dataNotification"));
                for(int i = 0; i < dataNotif.length(); i++){
                    // Every entry with this id is updated, not just the first one.
                    if(dataNotif.getJSONObject(i).getInt("id") == idPost){
                        dataNotif.getJSONObject(i).put("status", 1);
                        dataNotif.getJSONObject(i).put("isShown", true);
                    }
                }
                // Writes back the whole array, replacing the previous stored string.
                Initialize.setStorage(getContext(), "dataNotification", dataNotif.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the pasaran list from myDataPasaran, which initView passes still empty, and installs
     * a scroll listener that fetches the next page.
     */
    void initializeRecyclerViewPasaran() {
        progressBarPasaran.setVisibility(View.GONE);
        listviewPreviewPasaran = ListviewPreview.fromJson(myDataPasaran);

        RecyclerViewAdapter.CustomMethod customMethod = new RecyclerViewAdapter.CustomMethod() {
            public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position, JSONObject jsonObject){
                try{
                    View v = holder.v;
                    // tanggal must be yyyy-MM-dd; it is split into day, month name and year, each
                    // shown in its own view.
                    Date date = Initialize.StringToDate(jsonObject.getString("tanggal"), "yyyy-MM-dd");
                    String dateTxt = (String) DateFormat.format("dd",   date);
                    // The month is 1-based, so "03" picks Initialize.monthName[2].
                    String monthString =  Initialize.monthName[Integer.parseInt((String) DateFormat.format("MM",   date)) - 1];
                    String year = (String) DateFormat.format("yyyy",   date);
                    String finalDate = dateTxt + " " + monthString + " " + year;
                    ((TextView) v.findViewById(R.id.jenis_pasaranTxt)).setText(jsonObject.getString("jenis_pasaran").toUpperCase());
                    ((TextView) v.findViewById(R.id.tanggalTxt)).setText(finalDate);
                    ((TextView) v.findViewById(R.id.resultTxt)).setText(jsonObject.getString("result"));
                    ((TextView) v.findViewById(R.id.shioTxt)).setText(jsonObject.getString("shio"));
                    ((TextView) v.findViewById(R.id.keteranganTxt)).setText(jsonObject.getString("keterangan"));
                    ((TextView) v.findViewById(R.id.monthTxt)).setText(monthString);
                    ((TextView) v.findViewById(R.id.dateTxt)).setText(dateTxt);
                    ((TextView) v.findViewById(R.id.yearTxt)).setText(year);

                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        };

        mAdapterPasaran = new RecyclerViewAdapter(view.getContext(), listviewPreviewPasaran, R.layout.result_view, customMethod);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerViewPasaran.setLayoutManager(mLayoutManager);
        recyclerViewPasaran.setItemAnimator(new DefaultItemAnimator());

        recyclerViewPasaran.setAdapter(mAdapterPasaran);
        // Load the next page once the list has been scrolled to the bottom
        recyclerViewPasaran.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false only at the bottom, and the check runs only once
                // scrolling settles. Each such settle requests another page, even after an empty
                // response.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "end");

                    pasaranPageRequest ++;
                    progressBarPasaran.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() { @Override public void run() {   requestDataPasaran(); } }, 1000);

                }
            }
        });

    }


    /**
     * Page size is 5, so page 3 starts at offset 10. The body carries the count of rows already
     * held, which equals that offset only when every earlier page returned 5 rows.
     */
    void requestDataPasaran(){
        try{
            int start = (pasaranPageRequest - 1) * 5;

            String ajaxUrl = Initialize.ip_server+"admin/getDataPasaran.php?start="+start + "&length=5";
            JSONArray postData = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("start", myDataPasaran.length());
            postData.put(json);

            Ajax.TaskListener taskListener = new Ajax.TaskListener() {
                @Override
                public void onFinished(JSONArray result) {
                    try{
                        progressBarPasaran.setVisibility(View.GONE);
                        Log.d(TAG, result.toString());
                        JSONObject json = result.getJSONObject(0);
                        int resultInt = json.getInt("result");
                        String msg = result.getJSONObject(0).getString("msg");
                        if(resultInt == 1){
                            // Each row goes into both myDataPasaran and the adapter's list, and is
                            // notified as a single insert so that rows already shown keep their
                            // positions.
                            for(int i = 0; i < result.getJSONObject(0).getJSONArray("data").length(); i ++){
                                JSONObject row = result.getJSONObject(0).getJSONArray("data").getJSONObject(i);
                                myDataPasaran.put(row);
                                listviewPreviewPasaran.add(new ListviewPreview(row));
                                mAdapterPasaran.notifyItemInserted(listviewPreviewPasaran.size() - 1);

                            }

                            // pasaranTxt shows only when no rows have been loaded at all.
                            if(myDataPasaran.length() <= 0){
                                view.findViewById(R.id.pasaranTxt).setVisibility(View.VISIBLE);
                            }else{
                                view.findViewById(R.id.pasaranTxt).setVisibility(View.GONE);
                            }

                            Log.d(TAG, "myDataPasaran: " + String.valueOf(myDataPasaran.length()));
                            Log.d(TAG, "listviewPreviewPasaran: " + String.valueOf(listviewPreviewPasaran.size()));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        ajaxPasaran.cancel(true);
                    }

                }
            };
            ajaxPasaran = new Ajax(ajaxUrl, "POST", postData, taskListener);
            ajaxPasaran.execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Most recent pasaran request, kept so that its own callback can cancel it on error.
     */
    Ajax ajaxPasaran;
}
