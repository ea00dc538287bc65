/*
 * Builds its only view, a Switch, in code and writes each change straight into the main activity's
 * static keepScreenOn field. A main activity started afterwards applies that field to its window,
 * as SettingsActivityTest checks.
 */
package ixrafen.hdvideo.player.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import ixrafen.hdvideo.player.Furoscent_Hdmint_MainActivity;

/** One switch: keep the screen on while the player's main screen shows. */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch keepScreenOn = new Switch(this);
        keepScreenOn.setText("Keep screen on");
        // Starts from the field's current value, so a choice made earlier in the same process
        // shows as set.
        keepScreenOn.setChecked(Furoscent_Hdmint_MainActivity.keepScreenOn);
        keepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                Furoscent_Hdmint_MainActivity.keepScreenOn = checked;
            }
        });
        setContentView(keepScreenOn);
    }
}
