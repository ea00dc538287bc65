/*
 * Robolectric tests of the main screen, each against a fresh AdServer loaded from adserver.tsv.
 * They cover the start-up tabs, video list and promo dialog, tab switching with the saved tab
 * index, the gift button, the back button's exit and interstitial paths, and a background fetch
 * that outlives its activity. Activities are started through Host.startMain, which clears static
 * state first, and results are read through Robolectric shadows and ShadowDialog.
 */
package ixrafen.hdvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.promo.inter.InterAdManager;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ixrafen.hdvideo.player.Model.PrefsKeys;
import ixrafen.hdvideo.player.app.SettingsActivity;
import ixrafen.hdvideo.player.service.SetupService;
import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AdServer server;

    @Before
    public void setUp() throws IOException {
        server = AdServer.start("adserver.tsv");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the view holder of the grid child at that on-screen position, which matches the
     * adapter position only while the grid is unscrolled.
     */
    private static AdViewHolder item(RecyclerView grid, int position) {
        return (AdViewHolder) grid.getChildViewHolder(grid.getChildAt(position));
    }

    @Test
    public void startShowsAllVideoTabsAndPromoAppsAndCountsOnlyTheFirstStart() throws IOException {
        Furoscent_Hdmint_MainActivity main = Host.startMain();
        assertEquals("All Video", main.toolbar.getTitle().toString());
        assertEquals(4, main.tabLayout.getChildCount());
        // Starting the main screen also starts SetupService.
        assertEquals(SetupService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        ListView videos = (ListView) main.currentFragment.getView();
        // Five videos come from the media store provider that Host installs. Sorted by title,
        // "Beach Day" is first, and its row id is 1, which the tap puts into the view intent's
        // URI.
        assertEquals(5, videos.getCount());
        assertEquals("Beach Day", videos.getItemAtPosition(0));
        videos.performItemClick(null, 0, 0);
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1),
                shadowOf(main).getNextStartedActivity().getData());

        // The dialog shown at start is an AdDialog whose grid uses four columns.
        RecyclerView grid = ((AdDialog) ShadowDialog.getLatestDialog()).recyclerView;
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Waiting on the fifth item's icon as well means the grid is fully bound before its title
        // is read.
        Host.await(() -> grid.getChildCount() == 5 && item(grid, 4).icon.getDrawable() != null);
        assertEquals("Ringtone Maker", item(grid, 4).title.getText().toString());
        // The server counts one download for this app's package after the first start. A second
        // start in the same test, with preferences kept, does not raise it.
        assertEquals(Integer.valueOf(1), server.downloadCounts.get("ixrafen.hdvideo.player"));

        Host.startMain();
        assertEquals(Integer.valueOf(1), server.downloadCounts.get("ixrafen.hdvideo.player"));
    }

    @Test
    public void tabsSwapFragmentAndTitleSearchFiltersAndSettingOpensSettings() throws IOException {
        Furoscent_Hdmint_MainActivity main = Host.startMain();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Idling the main looper lets the tab switch finish before the toolbar and the new view
        // are read.
        main.tabLayout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Folder", main.toolbar.getTitle().toString());
        ListView folders = (ListView) main.currentFragment.getView();
        // Three folders: "Holiday (2)" comes first, and the chosen index 1 is saved under
        // selectedTabKey.
        assertEquals(3, folders.getCount());
        assertEquals("Holiday (2)", folders.getItemAtPosition(0));
        assertEquals(1, prefs.getInt(PrefsKeys.selectedTabKey, -1));

        main.tabLayout.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search", main.toolbar.getTitle().toString());
        ViewGroup search = (ViewGroup) main.currentFragment.getView();
        ListView results = (ListView) search.getChildAt(1);
        // Search starts with no results until text is typed.
        assertEquals(0, results.getCount());
        ((EditText) search.getChildAt(0)).setText("it");
        assertEquals(1, results.getCount());
        assertEquals("City Lights", results.getItemAtPosition(0));
        ((EditText) search.getChildAt(0)).setText("");
        assertEquals(0, results.getCount());

        main.tabLayout.getChildAt(3).performClick();
        // The settings tab opens SettingsActivity rather than a fragment, yet its index 3 is still
        // saved.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, prefs.getInt(PrefsKeys.selectedTabKey, -1));
    }

    @Test
    public void giftButtonOpensThePromoPageWhenNoAdIsLoaded() throws IOException {
        Furoscent_Hdmint_MainActivity main = Host.startMain();
        // Host.startMain clears InterAdManager.ads, so with no interstitial loaded the gift button
        // opens AppConfig.promoUrl.
        main.giftButton.performClick();
        assertEquals(AppConfig.promoUrl, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backWithoutNetworkShowsTheExitDialogWhoseNoButtonFinishes() throws IOException {
        Furoscent_Hdmint_MainActivity main = Host.startMain();
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // With both Wi-Fi and mobile network info removed the device looks offline, and back shows
        // ExitAdDialog instead of leaving.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        main.onBackPressed();
        ExitAdDialog exit = (ExitAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.noButton.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFetchEndingAfterTheActivityIsLeftOrRotatedShowsNoDialogOnIt() throws IOException {
        // Runs before the executor is paused, so its own start-up work ends normally.
        Host.startMain();
        // The paused executor holds the fetches of the next two activities: one finished, one
        // re-created as after a rotation. Running them afterwards must add exactly one dialog, and
        // it must belong to the re-created activity.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(Furoscent_Hdmint_MainActivity.class).setup().get().finish();
        ActivityController<Furoscent_Hdmint_MainActivity> rotation = Robolectric.buildActivity(Furoscent_Hdmint_MainActivity.class).setup();
        rotation.recreate();
        int shown = ShadowDialog.getShownDialogs().size();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertSame(rotation.get(), ((AdDialog) ShadowDialog.getLatestDialog()).activity);
    }

    @Test
    public void backWithNetworkFetchesAndLeavesThenShowsCountsAndSkipsTheInterstitialAndLeaves() throws IOException {
        Furoscent_Hdmint_MainActivity first = Host.startMain();
        SharedPreferences prefs = first.getSharedPreferences("heli_inter_prefs", 0);
        // The impression limit is static, so it is lowered to two here and set back to three in
        // finally.
        InterAdManager.maxImpressions = 2;
        try {
            // With a network, back leaves at once while an interstitial fetch loads two ads in the
            // background.
            first.onBackPressed();
            assertTrue(first.isFinishing());
            Host.await(() -> InterAdManager.ads.size() == 2);
            assertNotNull(InterAdManager.ads.get(0).image);

            Furoscent_Hdmint_MainActivity main = Robolectric.buildActivity(Furoscent_Hdmint_MainActivity.class).setup().get();
            Host.afterTasks();
            // The next back shows the first ad's image and raises the count kept in
            // heli_inter_prefs to 1. Lifting a touch on the image opens the ad's url, and
            // declining dismisses the ad and shows ExitAdDialog.
            main.onBackPressed();
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad.isShowing());
            ImageView image = ad.findViewById(com.promo.inter.R.id.img_interad);
            assertSame(InterAdManager.ads.get(0).image, ((BitmapDrawable) image.getDrawable()).getBitmap());
            assertEquals(1, prefs.getInt("heli_key_7", -1));
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(InterAdManager.ads.get(0).url, shadowOf(main).getNextStartedActivity().getDataString());
            ad.findViewById(com.promo.inter.R.id.declineButton).performClick();
            assertFalse(ad.isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAdDialog);

            main.onBackPressed();
            Dialog again = ShadowDialog.getLatestDialog();
            assertEquals(2, prefs.getInt("heli_key_7", -1));
            // A back key press on the second impression also dismisses the ad and leads to
            // ExitAdDialog.
            again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(again.isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAdDialog);

            // With the limit of two reached, the third back shows no interstitial. One ad, with id
            // "8", is left, and the activity finishes.
            main.onBackPressed();
            assertEquals(1, InterAdManager.ads.size());
            assertEquals("8", InterAdManager.ads.get(0).adId);
            assertTrue(main.isFinishing());
        } finally {
            InterAdManager.maxImpressions = 3;
        }
    }
}
