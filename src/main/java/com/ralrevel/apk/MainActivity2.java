/*
 * Hosts the app's main screen: a splash overlay with a progress bar, a five-page pager (prediksi,
 * paito, home, live chat, info) and a popup menu that switches pages or opens separate tool
 * activities. onCreate builds the splash views and then the pager, whose back/forward buttons
 * follow the home page's history. It starts MyService when it is not already running and begins a
 * notification count that re-posts itself every five seconds on the handler field. Public methods
 * let callers move the splash progress, hide the splash, offer a reload button and load the three
 * web pages' URLs. The popupWindow field is shared by the menu button, setPage, openIntent and
 * onBackPressed.
 */
package com.ralrevel.apk;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;
import com.ralrevel.apk.modul.Initialize;
import com.ralrevel.apk.modul.progressbar.ProgressBarDot;
import com.ralrevel.apk.modul.viewpager.ViewPagerAdapter;
import com.ralrevel.apk.modul.viewpager.ViewPagerNoSwipe;
import com.ralrevel.apk.views.HomeView;
import com.ralrevel.apk.views.InfoView;
import com.ralrevel.apk.views.MyWebView;
import com.ralrevel.apk.views.fitur.BbfsGeneratorActivity;
import com.ralrevel.apk.views.fitur.Cari2D;
import com.ralrevel.apk.views.fitur.GeneratorLN;
import com.ralrevel.apk.views.fitur.KalkulatorInvest;
import com.ralrevel.apk.views.fitur.KolaborasiLN;
import com.ralrevel.apk.views.fitur.Kombinasi;
import com.ralrevel.apk.views.fitur.Kombinasi4D;
import com.ralrevel.apk.views.fitur.LNvsDN;
import com.ralrevel.apk.views.fitur.MultiKombinasi;
import com.ralrevel.apk.views.fitur.PembalikAngka;
import com.ralrevel.apk.views.fitur.PolaDasarAll;
import com.ralrevel.apk.views.fitur.RekapAngka2D;
import com.ralrevel.apk.views.fitur.RekapAngka3D;
import com.ralrevel.apk.views.fitur.RekapAngka4D;
import com.ralrevel.apk.views.fitur.RekapAngkaCT;
import com.ralrevel.apk.views.fitur.RekapAngkaLengkap;
import com.ralrevel.apk.views.fitur.RekapKumat;
import com.ralrevel.apk.views.fitur.RumusHarian;
import com.ralrevel.apk.views.fitur.RumusTesson;
import com.ralrevel.apk.views.fitur.TotoConverter;

import info.androidhive.fontawesome.FontTextView;

import nl.joery.animatedbottombar.AnimatedBottomBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class MainActivity2 extends AppCompatActivity{

    String TAG = "MainActivity2";

    RelativeLayout logoView;
    View reloadButton;
    MyWebView paitoView,prediksiView,livedrawView;
    HomeView homeView;
    InfoView infoView;
    TextView progressTxt;
    ProgressBarDot progress;
    ProgressBar progressBar;
    ProgressBar progress2;
    /**
     * Carries the self-repeating checkNotif runnable; onDestroy removes everything queued on it,
     * so anything else posted here is dropped at that point too.
     */
    Handler handler = new Handler();
    TabLayout tabLayout;

    PagerSlidingTabStrip tabs;

    /**
     * Page indexes come from the add order in setupViewPager: 0 prediksi, 1 paito, 2 home, 3 live
     * chat, 4 info. setPage and onBackPressed use these numbers directly.
     */
    ViewPagerNoSwipe viewPager1;
    FragmentManager fm;

    FontTextView backBtn,forwardBtn;

    AnimatedBottomBar bottomTabs;

    int[] tabIcon = {
          R.string.fa_home_solid,
          R.string.fa_cube_solid,
          R.string.fa_chart_line_solid,
          R.string.fa_dice_solid,
          R.string.fa_envelope
    };

    String[] tabTitle = {"Prediksi","Paito","Home","Live Chat","Info" };

    int[] tabIndicatorColor = {
        Color.parseColor("#000000"),
        Color.parseColor("#e96c10"),
        Color.parseColor("#000000"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#f5f5f5")
    };

    /**
     * Stays null until setProxy is called; getProxy hands back the stored array reference itself.
     */
    String[] proxy = null;

    /**
     * Reset to zero and recounted on every checkNotif run, then read when the menu popup is built,
     * so a popup shows the count from the last run before it opened.
     */
    int totalNewNotif = 0;

    /**
     * Set when the menu button opens a popup; setPage, openIntent and onBackPressed dismiss it and
     * set it back to null, and onBackPressed uses null to tell whether a popup is open.
     */
    PopupWindow popupWindow;
    View menuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so that the no-action-bar style is in place
        // when the window is created.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        TextView versionButton = findViewById(R.id.versionTxt);
        versionButton.setText("v2.0.0" + "   By Jangan Di Jiplak");
        // initView runs before setupViewPager so the splash progress views are found before any
        // page can report progress.
        initView();
        setupViewPager();
        // Starts the service only when Initialize reports it is not running, so recreating the
        // activity does not issue another start.
        if(!Initialize.isMyServiceRunning(getBaseContext(),MyService.class)) {
            startService(new Intent(getBaseContext(),MyService.class));
        }
        // The first call begins the notification loop; every later run is posted by the previous
        // one.
        checkNotif();
    }

    void setupViewPager(){
        // All setup shares one try block, so an exception is printed and every step after the
        // failing one is skipped.
        try{

            backBtn = findViewById(R.id.backBtn);
            forwardBtn = findViewById(R.id.forwardBtn);
            // homeView is created before the listeners because the click handlers read the field
            // when they fire, and the control callback must be attached to this same instance.
            homeView = new HomeView();

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeView.onBackPressed();
                }
            });

            forwardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeView.onForwardPressed();
                }
            });

            // HomeView calls back here to say whether its history allows going back or forward. A
            // disallowed direction greys its button and makes it unclickable.
            homeView.setWebViewControl(new HomeView.WebViewControl() {
                @Override
                public void setAllowBack(boolean allow) {
                    if(allow){
                        backBtn.setTextColor(Color.parseColor("#333333"));
                        backBtn.setClickable(true);
                    }else{
                        backBtn.setTextColor(Color.parseColor("#aaaaaa"));
                        backBtn.setClickable(false);
                    }
                }
                @Override
                public void setAllowForward(boolean allow) {
                    if(allow){
                        forwardBtn.setTextColor(Color.parseColor("#333333"));
                        forwardBtn.setClickable(true);
                    }else{
                        forwardBtn.setTextColor(Color.parseColor("#aaaaaa"));
                        forwardBtn.setClickable(false);
                    }
                }
            });
            // The forward list starts empty, so forward starts disabled.
            homeView.webViewControl.setAllowForward(false);

            paitoView = new MyWebView();
            prediksiView = new MyWebView();
            livedrawView = new MyWebView();
            infoView = new InfoView();

            viewPager1 = findViewById(R.id.viewpager1);
            // A limit of 5 with five pages lets every page stay attached as an off-screen
            // neighbour of whichever page is current.
            viewPager1.setOffscreenPageLimit(5);
            fm = getSupportFragmentManager();

            // The order of addFragment calls fixes each page's index, which setPage and
            // onBackPressed rely on.
            ViewPagerAdapter adapter = new ViewPagerAdapter(fm);
            // you can use Bundle also to pass data to fragment as second argument like String Object etc.
            Bundle prediksiBundle = new Bundle();
            adapter.addFragment(prediksiView, "PREDIKSI",prediksiBundle);
            Bundle paitoBundle = new Bundle();
            adapter.addFragment(paitoView, "PAITO",paitoBundle);
            Bundle homeBundle = new Bundle();
            adapter.addFragment(homeView, "HOME",homeBundle);
            Bundle liveChatBundle = new Bundle();
            adapter.addFragment(livedrawView, "LIVECHAT",liveChatBundle);
            Bundle infoBundle = new Bundle();
            adapter.addFragment(infoView, "INFO",infoBundle);
            viewPager1.setAdapter(adapter);

            // Only onPageSelected does work: each page change decides again which web page's
            // observer should run.
            viewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    checkObserver();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // Opens on the home page, index 2.
            viewPager1.setCurrentItem(2);

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Wires the home, chat and menu buttons. Every tap on the menu button builds a fresh popup
     * with its listeners and tool rows.
     */
    public void setupTabLayout(){
        findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage("home");
            }
        });
        findViewById(R.id.chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPage("chat");
            }
        });
        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Resources r = getResources();
                // customActivity and customTitle are parallel arrays: title t labels the row that
                // opens class t.
                Class[] customActivity = {
                        BbfsGeneratorActivity.class,
                        Cari2D.class,
                        GeneratorLN.class,
                        KalkulatorInvest.class,
                        KolaborasiLN.class,
                        Kombinasi.class,
                        Kombinasi4D.class,
                        MultiKombinasi.class,
                        PembalikAngka.class,
                        PolaDasarAll.class,
                        RumusHarian.class,
                        RumusTesson.class,
                        RekapAngka2D.class,
                        RekapAngka3D.class,
                        RekapAngka4D.class,
                        RekapAngkaCT.class,
                        RekapKumat.class,
                        RekapAngkaLengkap.class,
                        LNvsDN.class,
                        TotoConverter.class
                };
                String[] customTitle = {
                    "BBFS Generator",
                    "Cari 2D",
                    "Generator LN",
                    "Kalkulator Invest",
                    "Kolaborasi LN",
                    "Kombinasi",
                    "Kombinasi 4D",
                    "Multi Kombinasi",
                    "Pembalik Angka",
                    "Pola Dasar ALL",
                    "Rumus Harian",
                    "Rumus Tesson",
                    "Rekap Angka 2D",
                    "Rekap Angka 3D",
                    "Rekap Angka 4D",
                    "Rekap Angka CT",
                    "Rekap Kumat",
                    "Rekap Angka Lengkap",
                    "LN vs DN",
                    "Toto Converter"
                };

                LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup_menu, null);
                View prediksiButton = popupView.findViewById(R.id.prediksi_btn);
                View paitoButton = popupView.findViewById(R.id.paito_btn);
                View infoButton = popupView.findViewById(R.id.info_btn);
                TextView notificationTxt = popupView.findViewById(R.id.notificationTxt);

                prediksiButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setPage("prediksi");
                    }
                });
                paitoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setPage("paito");
                    }
                });
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setPage("info");
                    }
                });

                // The unread line shows only for a positive count; for example, 3 becomes "[ 3
                // Belum Terbaca ]".
                if(totalNewNotif > 0){
                    notificationTxt.setText("[ " + String.valueOf(totalNewNotif) + " Belum Terbaca ]");
                    notificationTxt.setVisibility(View.VISIBLE);
                }else{
                    notificationTxt.setVisibility(View.GONE);
                }

                LinearLayout customMenu = popupView.findViewById(R.id.customMenu);

                // Sizes are written in dp and converted to pixels for this display. At a density
                // of 2.0 the 16 dp icon becomes 32 px, the 10 dp margin 20 px and the 5 dp padding
                // 10 px.
                int pxWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics()));
                int pxMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
                int pxPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
                int pxMarginTop = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
                int pxTopBottomPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics()));
                // customTitle must be as long as customActivity; a shorter one throws
                // ArrayIndexOutOfBoundsException.
                for(int t = 0; t < customActivity.length; t++){
                    LinearLayout customLL = new LinearLayout(getBaseContext());
                    customLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    customLL.setOrientation(LinearLayout.HORIZONTAL);

                    ImageView ImgView = new ImageView(getBaseContext());
                    LinearLayout.LayoutParams ImgParams = new  LinearLayout.LayoutParams(pxWidth,pxWidth);
                    ImgParams.leftMargin = pxMargin;
                    ImgParams.rightMargin = pxMargin;
                    ImgParams.topMargin = pxMarginTop;
                    ImgView.setLayoutParams(ImgParams);
                    ImgView.setImageDrawable(getResources().getDrawable(R.drawable.arrow));

                    TextView TxtView = new TextView(MainActivity2.this);
                    LinearLayout.LayoutParams TxtParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TxtView.setPadding(0,pxTopBottomPadding,pxPadding,pxTopBottomPadding);
                    TxtView.setText(customTitle[t]);
                    TxtView.setTextColor(Color.parseColor("#333333"));
                    TxtView.setLayoutParams(TxtParams);

                    // The class is copied into a per-iteration local because the listener cannot
                    // capture the loop counter. This way each row opens its own activity.
                    Class ca = customActivity[t];
                    TxtView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openIntent(ca);
                        }
                    });

                    customLL.addView(ImgView);
                    customLL.addView(TxtView);

                    customMenu.addView(customLL);
                }

                View containerView = findViewById(R.id.containerView);
                View bottomView = findViewById(R.id.bottomView);
                // The bottom bar's screen rectangle anchors the popup.
                Rect bottomViewLocation = locateView(bottomView);

                int screenWidth = bottomView.getWidth();

                // The popup is three quarters of the bar's width and half the container's height.
                // With a 1080 px bar and an 1800 px container that is 1080 - 270 = 810 px by 900
                // px.
                int popupWidth = screenWidth - screenWidth/4;
                int popupHeight = containerView.getHeight()/2;

                Log.d(TAG,"LocationTOP: " +String.valueOf(bottomViewLocation. top));
                Log.d(TAG,"BottomViewHeight: "  + String.valueOf(bottomView.getHeight()));
                Log.d(TAG,"ContainerViewHeight: "  + String.valueOf(containerView.getHeight()));

                popupWindow = new PopupWindow(popupView, popupWidth, popupHeight , true);
                // y is the bar's top minus the popup height, so the popup's lower edge meets the
                // bar's top edge; x is the bar's right edge.
                popupWindow.showAtLocation(containerView, Gravity.TOP | Gravity.LEFT, bottomViewLocation.right, bottomViewLocation.top - popupHeight);
            }
        });

    }

    /**
     * Closes any open popup first, then maps a menu key to a pager index. "home" while already on
     * index 2 calls goToHome instead of switching pages. A key not listed here only closes the
     * popup.
     */
    void setPage(String menu) {
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if(menu.equals("prediksi")){
            viewPager1.setCurrentItem(0);
        }else if(menu.equals("paito")){
            viewPager1.setCurrentItem(1);
        }else if(menu.equals("home")){
            if(viewPager1.getCurrentItem() == 2){
                homeView.goToHome();
            }else{
                viewPager1.setCurrentItem(2);
            }
        }else if(menu.equals("chat")){
            viewPager1.setCurrentItem(3);
        }else if(menu.equals("info")){
            viewPager1.setCurrentItem(4);
        }else if(menu.equals("bbfs_generator")) {
            startActivity(new Intent(this,BbfsGeneratorActivity.class));
        }
    }

    /**
     * Dismisses the popup before launching so it does not stay open over this activity when the
     * user comes back.
     */
    void openIntent(Class cls){
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        startActivity(new Intent(this,cls));
    }


    public void setProxy(String[] proxy){
        this.proxy = proxy;
    }

    public String[]getProxy(){
        return proxy;
    }

    /**
     * Check observer
     */
    void checkObserver() {
        // Each of the three web pages starts its observer when isVisible reports true and stops it
        // otherwise. homeView and infoView are not touched here.
        if(paitoView.isVisible()){
            paitoView.startObserver();
        }else{
            paitoView.stopObserver();
        }

        if(prediksiView.isVisible()){
            prediksiView.startObserver();
        }else{
            prediksiView.stopObserver();
        }

        if(livedrawView.isVisible()){
            livedrawView.startObserver();
        }else{
            livedrawView.stopObserver();
        }
    }

    /**
     * Initialize splash views
     */
    void initView() {

        progress = findViewById(R.id.progress);
        progressBar = findViewById(R.id.progressBar);
        progress2 = findViewById(R.id.progress2);
        logoView = findViewById(R.id.logoView);
        reloadButton = findViewById(R.id.reloadButton);
        progressTxt = findViewById(R.id.progressTxt);

        // A maximum of 100 makes setSplashProgress values percentages; for example, 45 fills the
        // bar to 45 and shows "45%".
        progress2.setMax(100);
        progressTxt.setText("0%");

    }

    /**
     * Set splash progress
     * @param val
     */
    public void setSplashProgress(int val){
        // The animated setProgress overload exists from API 24 (N); older devices jump straight to
        // the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progress2.setProgress(val,true);
        } else {
            progress2.setProgress(val);
        }

        progressTxt.setText(String.valueOf(val) + "%");
    }

    /**
     * Hide splash
     */
    public void hideSplash(){
        // The logo is hidden one second after the call rather than at once, so isSplashHidden
        // keeps returning false until then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                logoView.setVisibility(View.GONE);
            }
        }, 1000L);
    }

    /**
     * Check reload button
     */
    public void checkReloadButton(){
        // Acts only while the splash is still showing; after the logo is gone, the call does
        // nothing.
        if(logoView.getVisibility() != View.GONE){
            reloadButton.setEnabled(true);

            TextView btnText = reloadButton.findViewById(R.id.reloadButtonText);
            btnText.setText("Refresh");
            reloadButton.setVisibility(View.VISIBLE);
            // Each call sets the listener again. A tap asks homeView to request its data again and
            // hides the button until the next call shows it.
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(homeView != null){
                        homeView.requestData();
                    }
                    reloadButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Load url
     * @param paito
     * @param prediksi
     * @param info
     */
    public void setAllURL(String paito, String prediksi, String info){
        // The third argument is loaded into livedrawView, the live chat page at index 3.
        paitoView.loadURL(paito);
        prediksiView.loadURL(prediksi);
        livedrawView.loadURL(info);
    }

    /**
     * Check splash is hidden
     * @return boolean
     */
    public boolean isSplashHidden(){
        return logoView.getVisibility() == View.GONE;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close an open popup, else return to home from any other
        // page, else let the home page go back in its history, else offer to exit.
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }else{
            if(viewPager1.getCurrentItem() != 2){
                viewPager1.setCurrentItem(2);
            }else{
                // homeView.onBackPressed returns false when it has nothing to go back to, and only
                // then does the exit dialog appear.
                if(!homeView.onBackPressed()){
                    exitDialog();
                }
            }
        }
    }

    /**
     *
     * Exit dialog
     */
    public void exitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah anda ingin keluar dari aplikasi. Tekan 'Exit' untuk keluar.");
        builder.setTitle(R.string.app_name);

        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                finish();
            }
        });
        // Cancel only closes the dialog and leaves the activity running.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.show();
    }

    /**
     * Show Update Dialog
     * @param msg
     * @param pLink
     */
    public void updateDialog(String msg,final String pLink) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton("Update Sekarang", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                try {
                    // pLink is parsed as an intent URI. If no app resolves it, nothing starts but
                    // the activity still finishes. A parse failure is caught and printed, and the
                    // activity stays open.
                    Intent intent = Intent.parseUri(pLink, Intent.URI_INTENT_SCHEME);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Declining with Exit or cancelling the dialog also finishes the activity, so after this
        // dialog the activity stays open only when the link fails to parse.
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Refresh Notification
     */
    public void checkNotif() {
        // Starts from zero on every run so notifications already counted are not added again.
        totalNewNotif = 0;
        try{
            // An empty stored value means no notifications. Any other value is parsed as a JSON
            // array; if parsing or a field read fails, the count keeps whatever it had reached
            // before the failure.
            if(!Initialize.getStorage(getBaseContext(), "dataNotification").equals("")){
                JSONArray dataNotification = new JSONArray(Initialize.getStorage(getBaseContext(), "dataNotification"));
                for(int i = 0; i < dataNotification.length(); i++){
                    JSONObject data = dataNotification.getJSONObject(i);
                    // An entry is unread when its status is 0 and isShown is missing or false. For
                    // [{status:0}, {status:0,isShown:true}, {status:1}] the count is 1.
                    if(data.getInt("status") == 0){
                        if(data.has("isShown")){
                            if(!data.getBoolean("isShown")){
                                totalNewNotif++;
                            }
                        }else{
                            totalNewNotif++;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            Log.d(TAG,"Nofit: " +String.valueOf(totalNewNotif));
            // Scheduled in finally, so even a run that hit bad data is repeated five seconds
            // later. The chain continues until onDestroy clears the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkNotif();
                }
            }, 5000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the five-second checkNotif chain that onCreate began.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to each fragment the support manager holds, so pages that started
        // activities for results receive them.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returns the view's on-screen bounds. For a 1080 by 150 px view whose top-left is at (0,
     * 1700), the result is left 0, top 1700, right 1080, bottom 1850.
     */
    public static Rect locateView(View v)
    {
        int[] loc_int = new int[2];
        // Returns null for a null view, and also when getLocationOnScreen throws a
        // NullPointerException.
        if (v == null) return null;
        try
        {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe)
        {
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }


}
