package ixrafen.hdvideo.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Looper;

import com.promo.inter.InterAdManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.MediaStoreProvider;

/** Starts the app as Robolectric, its host, would, with the media store stand-in, and waits for its work. */
final class Host {
    static Furoscent_Hdmint_MainActivity startMain() throws IOException {
        Furoscent_Hdmint_MainActivity.AppInfo.setAppList(new ArrayList<>());
        InterAdManager.ads.clear();
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Furoscent_Hdmint_MainActivity main = Robolectric.buildActivity(Furoscent_Hdmint_MainActivity.class).setup().get();
        afterTasks();
        return main;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the AsyncTasks started so far: they run one after another, so one queued last ends after them. */
    static void afterTasks() {
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        await(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }
}
