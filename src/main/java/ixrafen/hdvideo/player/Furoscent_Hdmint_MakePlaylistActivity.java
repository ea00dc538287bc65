/*
 * Dialog-sized activity that asks for a playlist name. It returns a non-empty name to the caller
 * as the "EXTRA_ALBUM_TITLE" extra with RESULT_OK. Cancel finishes without setting a result, which
 * the caller sees as RESULT_CANCELED.
 */
package ixrafen.hdvideo.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Furoscent_Hdmint_MakePlaylistActivity extends Activity {
    private TextView promptView;
    private EditText playlistInput;
    private Button createButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While this screen is open, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.axiem_activity_make_playlist);
        // Applied after setContentView: full width, height wrapping the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        promptView = (TextView) findViewById(R.id.prompt);
        playlistInput = (EditText) findViewById(R.id.playlist);
        // The soft keyboard is requested 200 ms later instead of immediately, because
        // showSoftInput has no effect until the field is on screen.
        playlistInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(playlistInput, 0);
            }
        }, 200);
        createButton = (Button) findViewById(R.id.create);
        createButton.setOnClickListener(createClickListener);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String prompt = getString(R.string.create_playlist);
        // Formatting with an empty argument fills the resource's first placeholder with nothing;
        // text without a placeholder passes through unchanged.
        prompt = String.format(prompt, "");
        promptView.setText(prompt);
    }

    /**
     * Created during field initialization, before onCreate, but it reads playlistInput only when
     * clicked, after onCreate has assigned it.
     */
    private View.OnClickListener createClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String name = playlistInput.getText().toString();
            // getText().toString() does not return null, so in practice only the length test
            // matters; a name of just spaces is accepted.
            if (name != null && name.length() > 0) {
                Intent response = new Intent().putExtra("EXTRA_ALBUM_TITLE", name);
                setResult(RESULT_OK, response);
                finish();
            } else {
                Toast.makeText(Furoscent_Hdmint_MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
            }
        }
    };
}
