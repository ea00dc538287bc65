/*
 * Tests the two promo dialogs against an AdServer loaded from adserver.tsv. Each dialog fetches
 * apps into a grid of five, and a tap opens the app's store entry with FLAG_ACTIVITY_NEW_TASK.
 * ExitAdDialog's no button finishes the host activity. AdDialog's no button only dismisses the
 * dialog, and an ACTION_CLOSE broadcast finishes the host. A server with no apps leaves the dialog
 * with its no button and no grid.
 */
package ixrafen.hdvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private Activity host;

    @Before
    public void setUp() {
        // The app list is static, so it is reset before each test to keep one test's fetched apps
        // out of the next.
        Furoscent_Hdmint_MainActivity.AppInfo.setAppList(new ArrayList<>());
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void exitDialogFetchesAppsOpensTheirStorePageAndItsNoButtonFinishes() throws IOException {
        server = AdServer.start("adserver.tsv");
        ExitAdDialog dialog = new ExitAdDialog(host);
        dialog.show();
        // Lets the queued background work end, then await runs the main looper until the grid has
        // laid out all five items.
        Host.afterTasks();
        RecyclerView grid = dialog.recyclerView;
        Host.await(() -> grid.getChildCount() == 5);
        grid.getChildAt(1).performClick();
        // Without activity checks, Robolectric records this first intent, the market: link, even
        // though nothing handles it.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.musicbox", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        String web = "http://play.google.com/store/apps/details?id=com.example.musicbox";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Now only the web address has a handler, and checkActivities(true) makes starting an
        // unresolved intent throw, so the same tap must fall back to the web store page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        grid.getChildAt(1).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(web, page.getDataString());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        dialog.noButton.performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void adDialogOpensAStorePageItsNoButtonOnlyDismissesAndTheCloseBroadcastFinishesTheHost() throws IOException {
        server = AdServer.start("adserver.tsv");
        AdDialog dialog = new AdDialog(host);
        dialog.show();
        Host.afterTasks();
        RecyclerView grid = dialog.recyclerView;
        Host.await(() -> grid.getChildCount() == 5);
        grid.getChildAt(0).performClick();
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        dialog.noButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(host.isFinishing());
        app.sendBroadcast(new Intent("ACTION_CLOSE"));
        // The broadcast is delivered on the main looper, so the looper is idled before the host is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aServerWithNoAppsLeavesOnlyTheButton() throws IOException {
        server = AdServer.start(null);
        AdDialog dialog = new AdDialog(host);
        dialog.show();
        Host.afterTasks();
        // With no apps the grid is never created, yet the no button still shows.
        assertNull(dialog.recyclerView);
        assertTrue(dialog.noButton.isShown());
    }
}
