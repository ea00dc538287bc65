/*
 * Builds the app's main screen: a four-tab bar that swaps fragments into a container, a toolbar,
 * banner and interstitial ads, and a gift button. On creation it posts the package name to a
 * server whose base URL is Base64-decoded from a literal. One background task fetches a list of
 * promoted apps into appList. A second task, run only on the first launch, reports an install
 * count. Back presses go through InterAdManager's shared static ad list and per-ad impression
 * counts in a private preference file, which decide whether to show a full-screen ad, request ads,
 * or leave. TabSelectListener writes tabIndex, selectedTab, currentFragment and toolbar directly,
 * so those fields are package-visible.
 */
package ixrafen.hdvideo.player;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;
import com.promo.inter.AdImageTouchListener;
import com.promo.inter.AdItem;
import com.promo.inter.AdsResponseHandler;
import com.promo.inter.DeclineClickListener;
import com.promo.inter.DialogKeyListener;
import com.promo.inter.InterAdManager;
import com.promo.inter.InterAdPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrafen.hdvideo.player.entity.MainTabEntity;
import ixrafen.hdvideo.player.fragment.AllVideoFragment;
import ixrafen.hdvideo.player.service.SetupService;

public class Furoscent_Hdmint_MainActivity extends AppCompatActivity {
    /**
     * Key in the "ixrafen.hdvideo.player" preference file; once true, later launches skip the
     * download-count report.
     */
    private static String installPrefKey="install_pref_vd";
    Fragment currentFragment =null;
    int tabIndex;
    int selectedTab;
    InterAdManager adManager;
    private Activity activity;
    /**
     * Static and volatile so it can be set before this activity exists; it is read only in
     * onCreate, so changing it later has no effect on a window already created.
     */
    public static volatile boolean keepScreenOn;
    private View decorView;
    Toolbar toolbar;
    CommonTabLayout tabLayout;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private boolean interstitialReady;
    private InterAdPresenter interAdPresenter;
    private Context hostContext = this;
    private ExitAdDialog exitAdDialog;
    /**
     * tabTitles, tabIcons and tabIconsSelected are parallel arrays indexed by tab position;
     * onCreate reads tabIconsSelected[i] and tabIcons[i] for each title, so all three must keep
     * the same length.
     */
    private String[] tabTitles ={"All Video","Folder","SEARCH","SETTING"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int[] tabIcons={R.mipmap.add_img_allvideo,R.mipmap.add_img_folder,R.mipmap.add_img_search,R.mipmap.add_img_setting};
    private int[] tabIconsSelected={R.mipmap.radd_img_allvideo,R.mipmap.radd_img_folder,R.mipmap.radd_img_search,R.mipmap.radd_img_setting};
    private boolean tabsFirstLoad=true;
    private Context context;
    boolean isConnected = false;
    private AdDialog adsPromoDialog;
    private Handler handler = new Handler();

    private String baseUrl ;
    boolean ready = false;

    /**
     * Filled by AdsFetchTask on a background thread and read in its onPostExecute on the main
     * thread; a non-empty list is what makes the promo dialog appear.
     */
    ArrayList<AppInfo> appList = new ArrayList<>();

    /**
     * Last "success" value read from the ad-list JSON; only 1 leads to parsing the "data" array.
     */
    int success = 0;

    ImageView giftButton;
    String downloadCountResponse = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.axiem_activity_main_topdrawer);

        OneSignal.startInit(this).init();

        context = this;
        activity = this;

        // Created up front with a transparent window background so AdsFetchTask.onPostExecute only
        // has to show it.
        adsPromoDialog = new AdDialog(this);
        adsPromoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        byte[] data = Base64.encode("aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv".getBytes(), Base64.DEFAULT);
        data = Base64.decode("aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv", Base64.DEFAULT);
        // AdsFetchTask and DownloadCountTask append their endpoint file names directly to this
        // decoded string, so any separator must already be part of it.
        baseUrl = new String(data);
        // get latest sponsor app details from server;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ixrafen.hdvideo.player", Context.MODE_PRIVATE);
        // The flag is read before it is written, so on the first launch isInitDone stays false
        // after the commit and the count task below still runs; on every later launch it is true.
        boolean isInitDone = prefs.getBoolean(installPrefKey, false);
        if (!isInitDone) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(installPrefKey, true);
            editor.commit();
        }

        if(!isInitDone)
        new DownloadCountTask().execute();

        // Runs on every onCreate, including recreation after rotation; onPostExecute guards
        // against showing the dialog on an activity that is going away.
        new AdsFetchTask().execute();


        interstitialReady = false;
        // The manager holds the application context, while the presenter gets the activity, whose
        // context is used to build the ad dialog.
        adManager = new InterAdManager(getApplicationContext());
        interAdPresenter =new InterAdPresenter(this);
        if(AppConfig.adsEnabled) {

            // Called from onBackPressed with the shared static list. Whatever list is passed, it
            // always displays InterAdManager.ads.get(0). The touch, decline and key listeners hand
            // the presenter and dialog back to the ad library.
            adManager.adsListener = new InterAdManager.AdsListener() {
                @Override
                public void onAdsReady(ArrayList<AdItem> adList) {
                    if (!adList.isEmpty()) {
                        InterAdPresenter presenter = interAdPresenter;
                        Dialog dialog = new Dialog(presenter.context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(com.promo.inter.R.layout.inter_ad_dialog);
                        dialog.setTitle("Inter Ad Dialog");
                        ImageView adImage = (ImageView) dialog.findViewById(com.promo.inter.R.id.img_interad);
                        adImage.setImageBitmap(InterAdManager.ads.get(0).image);
                        adImage.setOnTouchListener(new AdImageTouchListener(presenter));
                        dialog.show();
                        ((ImageButton) dialog.findViewById(com.promo.inter.R.id.declineButton))
                                .setOnClickListener(new DeclineClickListener(presenter, dialog));
                        dialog.setOnKeyListener(new DialogKeyListener(presenter, dialog));
                    }
                }
            };

            // When the presenter reports the ad was closed, the same exit dialog as the offline
            // back-press path is shown.
            interAdPresenter.closeListener = new InterAdPresenter.CloseListener() {
                @Override
                public void onClose() {
                    exitAdDialog = new ExitAdDialog(Furoscent_Hdmint_MainActivity.this);
                    exitAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    exitAdDialog.show();
                }
            };

        }


        // **************   Admob Ads********************
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showAds = sharedPreferences.getBoolean("MyPrefs",true);

        interstitialAd = new InterstitialAd(this);
        if(AppConfig.adsEnabled) {
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            // Closing the interstitial opens AppConfig.promoUrl with a VIEW intent and loads a
            // fresh interstitial, so the gift button can show one again.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int i) {
                }
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.promoUrl));
                    startActivity(intent);
                    loadInterstitialAd();
                }
            });

            loadInterstitialAd();
        }


        for (String title : tabTitles) {
            fragments.add(PageFragmentFactory.newInstance("Switch ViewPager " + title));
        }

        for (int i = 0; i < tabTitles.length; i++) {
            // MainTabEntity takes the selected icon before the unselected one for each tab.
            tabEntities.add(new MainTabEntity(tabTitles[i], tabIconsSelected[i], tabIcons[i]));
        }
        decorView = getWindow().getDecorView();
        tabLayout = ((CommonTabLayout) decorView.findViewById(R.id.tl_3));

            tabLayout.setTabData(tabEntities);
            // The listener gets this activity so it can replace fragments and retitle the toolbar
            // on each tap.
            tabLayout.setOnTabSelectListener(new TabSelectListener(this));


                 giftButton = (ImageView) findViewById(R.id.helsy_gift);
                 // Shows the interstitial if one is loaded, otherwise opens the promo URL
                 // directly; since closing the interstitial also opens that URL, the user reaches
                 // it either way.
                 giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(AppConfig.promoUrl));
                        startActivity(intent);
                    }

                }
            });


        startService(new Intent(Furoscent_Hdmint_MainActivity.this, SetupService.class));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar through the delegate; the framework action
        // bar is hidden further down.
        getDelegate().setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().show();

        // Initial state mirrors tab 0: selectedTab 0, a new AllVideoFragment and the "All Video"
        // title.
        selectedTab = 0;
        currentFragment = new AllVideoFragment();
        toolbar.setTitle("All Video");
        showFragment(currentFragment);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        /** Keeps the screen on when the keepScreenOn flag is set */
        if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /** Hides the framework action bar */
        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.hide();


        // **************   Admob AdView **************

        if (AppConfig.adsEnabled) {
            // The banner is looked up and loaded only when ads are enabled; otherwise adView stays
            // null.
            adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    private void loadInterstitialAd() {
        // Each call builds a new request; it runs once at creation and again after every
        // interstitial close.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    protected final void showFragment(Fragment fragment) {
        // A null fragment is ignored. replace drops whatever fragment is in R.id.container. commit
        // schedules the transaction rather than running it at once, and it throws if called after
        // the activity state has been saved.
        if (fragment != null) {
          getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The back press depends on connectivity. If neither Wi-Fi nor mobile reports CONNECTED,
        // the exit dialog is shown. Otherwise the inter-ad logic below decides between showing an
        // ad, requesting ads, or finishing.
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // a device without a given radio reports no info for it
        if (!((wifiInfo != null && wifiInfo.getState()==NetworkInfo.State.CONNECTED) ||
                (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED))) {
            isConnected=false;
            exitAdDialog = new ExitAdDialog(Furoscent_Hdmint_MainActivity.this);
            exitAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitAdDialog.show();
        } else {
            isConnected=true;
            InterAdManager manager = adManager;
            // The manager's count, context, prefs ("heli_inter_prefs") and editor are reset on
            // every press, so the count starts at 0 unless a stored value exists for the first ad.
            manager.impressionCount = 0;
            manager.context = getApplicationContext();
            manager.prefs = manager.context.getSharedPreferences("heli_inter_prefs", Context.MODE_PRIVATE);
            manager.editor = manager.prefs.edit();
            if (!InterAdManager.ads.isEmpty()) {
                // impressions are counted per ad under "heli_key_" + its id
                if (manager.prefs.contains("heli_key_" + InterAdManager.ads.get(0).adId)) {
                    manager.impressionCount = manager.prefs.getInt("heli_key_" + InterAdManager.ads.get(0).adId, 0);
                }
                // If the stored count for the first ad has reached InterAdManager.maxImpressions,
                // or the manager says to skip it, the ad is marked skipped and the activity
                // finishes normally.
                if (manager.impressionCount >= InterAdManager.maxImpressions || manager.shouldSkip(InterAdManager.ads.get(0).adId)) {
                    manager.skip(InterAdManager.ads.get(0).adId);
                    super.onBackPressed();
                    return;
                }
                // adsListener is set only when AppConfig.adsEnabled; without it the press simply
                // finishes the activity.
                if (manager.adsListener != null) {
                    manager.adsListener.onAdsReady(InterAdManager.ads);
                    // After showing, the stored count is updated: the first display writes 1, and
                    // later ones read and add one (for example stored 2 becomes 3). The activity
                    // is not finished here; leaving is left to the dialog's listeners.
                    if (manager.prefs.contains("heli_key_" + InterAdManager.ads.get(0).adId)) {
                        manager.impressionCount = manager.prefs.getInt("heli_key_" + InterAdManager.ads.get(0).adId, 0);
                        manager.impressionCount++;
                        manager.editor.putInt("heli_key_" + InterAdManager.ads.get(0).adId, manager.impressionCount);
                        manager.editor.commit();
                        return;
                    }
                    manager.editor.putInt("heli_key_" + InterAdManager.ads.get(0).adId, 1);
                    manager.editor.commit();
                } else {
                    super.onBackPressed();
                }
            } else {
                // no ads loaded yet: request them from the ad server
                RequestParams params = new RequestParams();
                params.put("packagename", "ixrafen.hdvideo.player");
                // AdsResponseHandler gets the manager so the response can populate the shared ad
                // list. The activity finishes without waiting, so fetched ads can only be used on
                // a later back press.
                new AsyncHttpClient().post(manager.requestUrl, params, new AdsResponseHandler(manager));
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * One promoted app entry. The static lists are process-wide; AdsFetchTask passes the
     * activity's own appList to setAppList, so AppInfo.appList and that field refer to the same
     * list object.
     */
    public static final class AppInfo{
        String appName="";
        String packageName="";
        String iconUrl="";

        public static ArrayList<Furoscent_Hdmint_MainActivity.AppInfo> cachedAppList = new ArrayList<>();

        public static ArrayList<AppInfo> getAppList() {
            return appList;
        }

        public static void setCachedAppList(ArrayList<AppInfo> d) {
            cachedAppList = d;
        }


        public static ArrayList<AppInfo> appList = new ArrayList<>();

        public static void setAppList(ArrayList<AppInfo> e) {
            appList = e;
        }
    }

    final class AdsFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Posts packagename to the ad-list endpoint and expects JSON with "success" and a
            // "data" array of objects holding app_name, package_name and app_icon.
            String url = baseUrl + "getalladsnew.php";

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);


            try {
                // The capacity of 4 is only a sizing hint; a single pair is sent.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("packagename", "ixrafen.hdvideo.player"));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = client.execute(post);
                HttpEntity httpEntity = httpResponse.getEntity();
                String jsonString = EntityUtils.toString(httpEntity);
                Log.d("Response", String.valueOf(jsonString));
                JSONObject jObject = new JSONObject(jsonString);

                // Any missing key throws JSONException, which is swallowed below along with
                // IOException. On failure appList keeps whatever was added before the error, and
                // nothing is reported.
                success = jObject.getInt("success");

                if(success==1){
                    JSONArray allAds = jObject.getJSONArray("data");

                    for(int i=0;i<allAds.length();i++){
                        JSONObject object = allAds.getJSONObject(i);

                        String appName = object.getString("app_name");
                        String packageName = object.getString("package_name");
                        String imgUrl = object.getString("app_icon");

                        AppInfo appInfo = new AppInfo();

                        appInfo.appName = appName;
                        appInfo.packageName = packageName;
                        appInfo.iconUrl = imgUrl;

                        appList.add(appInfo);
                        // Called on every iteration with the same list reference, so the static
                        // list always points at the list being filled.
                        AppInfo.setAppList(appList);
                    }
                }



            } catch (IOException e) {}
            catch (JSONException e) {}


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Shows the dialog only if at least one app was parsed and the activity is neither
            // finishing nor being recreated, since showing a dialog on such an activity fails.
            if (appList.size() > 0 && !isFinishing() && !isChangingConfigurations()) {
                adsPromoDialog.show();
            }
        }

    }

    final class DownloadCountTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Reports the install by posting packagename once per install. The first-launch flag
            // was already committed, so an IOException here means no report is ever sent again.
            String url = baseUrl + "updatedownloadcount.php";

            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);


            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("packagename", "ixrafen.hdvideo.player"));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = client.execute(post);
                HttpEntity httpEntity = httpResponse.getEntity();
                downloadCountResponse = EntityUtils.toString(httpEntity);


            } catch (IOException e) {}

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

}
