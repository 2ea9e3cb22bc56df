/*
 * Plays a live audio stream in an ExoPlayer prepared once in onCreate, and keeps it running after
 * the screen goes away. Clients bind through LocalBinder and call startStreaming or stopStreaming,
 * which also record two flags in StreamingPrefs. While a client is bound, the service is not in
 * the foreground. When the last client unbinds outside a configuration change and streaming was
 * requested, it goes foreground with a notification. That notification's Stop action restarts the
 * service with an extra that makes onStartCommand stop streaming.
 */
package co.obdetro.mxlradio.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import co.obdetro.mxlradio.R;
import co.obdetro.mxlradio.activities.MainActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class PlayerService extends Service implements Player.EventListener {

    /**
     * Set by onConfigurationChanged and cleared by onBind and onRebind, so an unbind caused by a
     * recreated activity does not promote the service. Example: a configuration change such as
     * rotation sets it true; the old activity unbinds and onUnbind skips startForeground; the new
     * activity rebinds and the flag goes back to false.
     */
    public boolean configurationChanging = false;

    private SimpleExoPlayer player;

    public NotificationManager notificationManager;
    public Handler workerHandler;

    public final IBinder binder = new LocalBinder();

    /**
     * Binder handed to clients so they can call this service directly.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            // Return this instance so clients can call public methods
            return PlayerService.this;
        }
    }

        /* Exo player listeners */

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Only STATE_READY touches the notification, and only when the service is already foreground,
     * so a background instance posts none.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Stays null for STATE_READY and any unlisted state, so those log nothing.
        String stateText = null;

        switch (playbackState) {
            case Player.STATE_IDLE:
                // The player does not have any media to play.
                stateText = "ExoPlayer idle!";
                break;

            case Player.STATE_BUFFERING:
                // The player needs to buffer more data to start playing.
                stateText = "Playback buffering!";
                break;

            case Player.STATE_READY:
                // Ready: refresh the notification while running in the foreground
                if (isServiceRunning(this)) {
                    // Uses the same id as startForeground in onUnbind, so this replaces the
                    // foreground notification instead of adding a second one.
                    notificationManager.notify(12345678, buildNotification());
                }
                break;

            case Player.STATE_ENDED:
                // The player has finished playing the media.
                stateText = "Playback ended!";
                break;
        }

        if (stateText != null) {
            Log.i("samplestation", stateText);
        }
    }

    public Notification buildNotification() {
        Intent stopIntent = new Intent(this, PlayerService.class);
        // The extra routes the Stop action to onStartCommand, which calls stopStreaming when it is
        // true.
        stopIntent.putExtra("co.obdetro.mxlradio.started_from_notification", true);

        PendingIntent pendingIntentStopService = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent goToActivityIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntentGoToActivity = PendingIntent.getActivity(this, 0, goToActivityIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.addAction(R.mipmap.ic_launcher, getString(R.string.app_name), pendingIntentGoToActivity);
        builder.addAction(R.mipmap.ic_launcher, "Stop", pendingIntentStopService);
        builder.setContentText("En Vivo");
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setOngoing(false);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This must match the channel id created in onCreate, so that on API 26 and up the
            // notification posts to that channel.
            final String CHANNEL_ID = "channel_01";
            builder.setChannelId(CHANNEL_ID);
        }

        return builder.build();
    }

    /**
     * Scans running services for an entry whose class name equals this class, and returns true
     * only if that entry is foreground. False covers both not running and running in the
     * background.
     */
    public boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {

                if (service.foreground) {
                    return true;
                }

            }
        }

        return false;
    }

    public void startStreaming() {
        Log.i("samplestation", "Requesting streaming");

        // Written before startService, so the flag is already set when a later unbind checks it in
        // onUnbind.
        StreamingPrefs.setStreamingRequested(this, true);

        // Starting the service, not only binding it, keeps it alive after every client unbinds;
        // stopStreaming ends this with stopSelf.
        startService(new Intent(getApplicationContext(), PlayerService.class));
        player.setPlayWhenReady(true);

        StreamingPrefs.setStreamingPlaying(this, true);
    }

    public void stopStreaming() {
        Log.i("samplestation", "Removing streaming");

        StreamingPrefs.setStreamingRequested(this, false);

        player.setPlayWhenReady(false);
        player.seekTo(0L);
        // stopSelf ends the started state; the service is destroyed only once no client is bound
        // either.
        stopSelf();

        StreamingPrefs.setStreamingPlaying(this, false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("samplestation", "in onBind()");

        // Binding drops foreground status, and true also removes its notification.
        stopForeground(true);
        configurationChanging = false;

        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        configurationChanging = true;
    }

    @Override
    public void onCreate() {
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext());
        player.addListener(this);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), getResources().getString(R.string.app_name));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Created on the main thread, so it uses the main looper; the media source posts its
        // events here, with a null listener.
        Handler handler = new Handler();

        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse("http://203.0.113.10:8032/live"),
                dataSourceFactory, extractorsFactory, handler, null);

        // Preparing starts loading the stream, but playback begins only once startStreaming sets
        // playWhenReady to true.
        player.prepare(mediaSource);

        // The thread must be started before getLooper() is used. onDestroy clears work still
        // queued on workerHandler and quits the thread.
        HandlerThread handlerThread = new HandlerThread("samplestation");
        handlerThread.start();

        workerHandler = new Handler(handlerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel_01";
            String CHANNEL_NAME = getString(R.string.app_name);

            // IMPORTANCE_DEFAULT governs the notification on API 26 and up; the PRIORITY_HIGH set
            // in buildNotification applies only below that.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.getLooper().quitSafely();
        player.release();
    }

    @Override
    public void onRebind(Intent intent) {
        // Called when a client binds once again; the service then stops being a
        // foreground service.
        Log.i("samplestation", "in onRebind()");
        stopForeground(true);
        configurationChanging = false;
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("samplestation", "Service started");

        // True only for the intent built by the notification's Stop action; the plain startService
        // from startStreaming carries no extra and falls back to false.
        boolean startedFromNotification = intent.getBooleanExtra("co.obdetro.mxlradio.started_from_notification", false);

        if (startedFromNotification) {
            stopStreaming();
        }

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service just to deliver another start.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called when the last client unbinds. After a configuration change nothing
        // is done; otherwise, if streaming was requested, the service moves to the foreground.
        Log.i("samplestation", "Last client unbound from service");

        if (!configurationChanging) {
            if (StreamingPrefs.isStreamingRequested(this)) {
                Log.i("samplestation", "Starting foreground service");
                startForeground(12345678, buildNotification());
            }
        }

        return true; // Ensures onRebind() is called when a client re-binds.
    }

}
