/*
 * Checks the playlist-name screen. Create with an empty field shows the empty_field toast and
 * stays open. Create with a name returns RESULT_OK with the name under EXTRA_ALBUM_TITLE and
 * finishes. Cancel finishes.
 */
package ixrafen.hdvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakePlaylistActivityTest {
    @Test
    public void createReturnsTheNameAnEmptyNameWarnsAndCancelFinishes() {
        Furoscent_Hdmint_MakePlaylistActivity dialog = Robolectric.setupActivity(Furoscent_Hdmint_MakePlaylistActivity.class);
        dialog.findViewById(R.id.create).performClick();
        assertEquals(dialog.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        ((EditText) dialog.findViewById(R.id.playlist)).setText("Road trip");
        dialog.findViewById(R.id.create).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("Road trip", shadowOf(dialog).getResultIntent().getStringExtra("EXTRA_ALBUM_TITLE"));
        assertTrue(dialog.isFinishing());

        // A fresh instance, so the result set by the first one cannot affect this check.
        Furoscent_Hdmint_MakePlaylistActivity cancelled = Robolectric.setupActivity(Furoscent_Hdmint_MakePlaylistActivity.class);
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        // An activity that never calls setResult reports RESULT_CANCELED, so this holds whether
        // Cancel sets that result or only finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
