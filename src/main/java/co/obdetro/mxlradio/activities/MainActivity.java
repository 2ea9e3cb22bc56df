/*
 * Main screen with a play/pause button, a chat entry, sharing, and links out to other apps.
 * onCreate sets the play icon from the stored playing flag, wires each button, registers a local
 * broadcast receiver and binds to PlayerService. Once onServiceConnected stores the service,
 * onPlayPauseClicked calls startStreaming or stopStreaming on it. onDestroy unregisters the
 * receiver and unbinds when binding had succeeded.
 */
package co.obdetro.mxlradio.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.obdetro.mxlradio.R;
import co.obdetro.mxlradio.utils.PlayerService;
import co.obdetro.mxlradio.utils.StreamingPrefs;

import ui.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update on the broadcast action: the icon follows the stored playing flag again.
            binding.playButton.setImageResource(StreamingPrefs.isStreamingPlaying(MainActivity.this) ? R.drawable.ic_pause : R.drawable.ic_play);
        }
    };

    /**
     * Non-null only while connected: null before onServiceConnected runs and after
     * onServiceDisconnected.
     */
    private PlayerService service = null;
    /**
     * Taken from bindService's return value and also set on connection; onDestroy unbinds only
     * when it is true.
     */
    private boolean bound = false;

    private void onChatNameEntered(EditText input, DialogInterface dialog, int which) {
        // The typed name is passed as is, possibly empty, and ChatActivity stores it as the sender
        // on each message it sends.
        String user = input.getText().toString();

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("user", user);

        startActivity(intent);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast holds because PlayerService.onBind returns its LocalBinder, which works
            // only for a bind within the same process.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) iBinder;

            service = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so onDestroy still unbinds the connection.
            service = null;
        }
    };

    /**
     * The icon and the action follow the stored playing flag, not the player's state. Does nothing
     * until the connection has completed, since service is set only in onServiceConnected.
     */
    private void onPlayPauseClicked(View v) {
        if (service == null) {
            return;
        }

        // When the flag reads false, the click starts streaming; this includes first launch, when
        // the key is absent and defaults to false.
        if (!StreamingPrefs.isStreamingPlaying(this)) {
            binding.playButton.setImageResource(R.drawable.ic_pause);
            service.startStreaming();

        } else {
            binding.playButton.setImageResource(R.drawable.ic_play);
            service.stopStreaming();
        }
    }

    private void onChatClicked(View v) {
        final EditText input = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Sample Station");

        // The typed name reaches onChatNameEntered only through the positive button; the negative
        // button just closes the dialog.
        builder.setMessage("Escribe tu nombre para entrar al chat");
        builder.setView(input);
        builder.setPositiveButton("Entrar", (dialog, which) -> onChatNameEntered(input, dialog, which));
        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }

    private void onShareClicked(View v) {
        Intent sendIntent = new Intent();
        // A plain-text ACTION_SEND lets the user pick any app that accepts shared text.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Escucha la emisora mas perrona de muica mexicana. Sample Station https://station.example/");
        sendIntent.setType("text/plain");

        startActivity(sendIntent);
    }

    private void onFacebookClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the page through a custom URI scheme, which only an app that registers that scheme
        // can handle.
        intent.setData(Uri.parse("fb://page/100000000000001"));

        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // No app handles the fb scheme: there is nothing to open.
        }
    }

    private void onInstagramClicked(View v) {
        Uri uri = Uri.parse("http://instagram.com/_u/samplestation");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Restricting the intent to the app's package opens the profile in that app. When the app
        // is absent, the catch retries the same profile as a web URL with no package, so a browser
        // can take it.
        instagramIntent.setPackage("com.instagram.android");

        try {
            startActivity(instagramIntent);

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/samplestation")));
        }
    }

    private void onTicketsClicked(View v) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("co.obdetro.myticketvip");
        Intent intent;

        // getLaunchIntentForPackage returns null when that package is not installed, so the user
        // is sent to its store listing instead.
        if (launchIntent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.obdetro.myticketvip"));

        } else {
            intent = launchIntent;
        }

        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Neither the app nor a store is installed: there is nothing to open.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        if (!StreamingPrefs.isStreamingPlaying(this)) {
            binding.playButton.setImageResource(R.drawable.ic_play);

        } else {
            binding.playButton.setImageResource(R.drawable.ic_pause);
        }

        /* User actions */
        binding.playButton.setOnClickListener(this::onPlayPauseClicked);
        binding.chatButton.setOnClickListener(this::onChatClicked);
        binding.shareButton.setOnClickListener(this::onShareClicked);
        binding.facebookButton.setOnClickListener(this::onFacebookClicked);
        binding.instagramButton.setOnClickListener(this::onInstagramClicked);
        binding.ticketsButton.setOnClickListener(this::onTicketsClicked);

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("co.obdetro.mxlradio.broadcast"));
        // bindService returns false when the service cannot be bound; BIND_AUTO_CREATE creates
        // PlayerService if it is not already running.
        bound = bindService(new Intent(this, PlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver); // Deregister listener

        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
