/*
 * Runs the launcher activity once with ads served from adserver.tsv and waits for any promo grid
 * to fill. It then prints the toolbar title, tabs, listed videos and promo apps, and draws the
 * activity's window into one PNG, with any showing dialog centred over it. The server is stopped
 * in finally whether or not a step fails.
 */
package ixrafen.hdvideo.player;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdServer;

/**
 * The start (not a test: the README's start command runs it). Starts the ad server stand-in with
 * stubs/test/resources/adserver.tsv and the launcher activity in Robolectric, lets its start-up work
 * finish, prints what the screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AdServer server = AdServer.start("adserver.tsv");
        try {
            Furoscent_Hdmint_MainActivity main = Host.startMain();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Passes at once when no dialog was shown or the dialog is not an AdDialog; otherwise
            // it waits until the grid has at least one item.
            Host.await(() -> dialog == null || !(dialog instanceof AdDialog) || ((AdDialog) dialog).recyclerView.getChildCount() > 0);
            System.out.println("Toolbar: " + main.toolbar.getTitle());
            for (int i = 0; i < main.tabLayout.getChildCount(); i++) {
                System.out.println("Tab " + i + ": " + ((TextView) main.tabLayout.getChildAt(i)).getText());
            }
            // At start the first tab, All Video, is current, so its fragment's view is the
            // ListView.
            ListView list = (ListView) main.currentFragment.getView();
            for (int i = 0; i < list.getCount(); i++) System.out.println("Video: " + list.getItemAtPosition(i));
            View screen = main.getWindow().getDecorView();
            // NATIVE graphics mode is what lets these draw calls produce real pixels under
            // Robolectric.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getSimpleName());
                if (dialog instanceof AdDialog) {
                    RecyclerView grid = ((AdDialog) dialog).recyclerView;
                    for (int i = 0; i < grid.getChildCount(); i++) {
                        System.out.println("  App: " + ((AdViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).title.getText());
                    }
                }
                View window = dialog.getWindow().getDecorView();
                // Centres the dialog: on a 480-pixel-wide screen, a 400-wide dialog window is
                // shifted right by (480 - 400) / 2 = 40 pixels, and the same is done vertically.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            // FileOutputStream throws if the target directory does not exist yet.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: target/start-screen.png");
        } finally {
            server.stop();
        }
    }
}
