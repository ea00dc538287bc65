/*
 * Checks that the settings switch sets the static keepScreenOn field and that a main activity
 * started afterwards has FLAG_KEEP_SCREEN_ON on its window.
 */
package ixrafen.hdvideo.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrafen.hdvideo.player.app.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void keepScreenOnSwitchSetsTheFlagThatTheMainWindowKeeps() throws IOException {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // SettingsActivity sets the switch itself as its content, so the switch is the only child
        // of android.R.id.content.
        Switch keepScreenOn = (Switch) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        keepScreenOn.performClick();
        assertTrue(Furoscent_Hdmint_MainActivity.keepScreenOn);
        Furoscent_Hdmint_MainActivity main = Host.startMain();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Flips the switch back so the static field is off again after this test.
        keepScreenOn.performClick();
        assertFalse(Furoscent_Hdmint_MainActivity.keepScreenOn);
    }
}
