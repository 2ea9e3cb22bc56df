/*
 * Builds a PlayerService with Robolectric and logs every state its player reports. The tests then
 * call the service's lifecycle methods directly and check the StreamingPrefs flags, the foreground
 * state, the notification and that log. The third test shows the rule the others lean on: the last
 * unbind goes foreground only when streaming is requested and no configuration change is pending,
 * and a bind or rebind clears that pending change.
 */
package co.obdetro.mxlradio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import co.obdetro.mxlradio.activities.MainActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private PlayerService service;
    private ShadowService shadow;
    /** What the player reported, as "playWhenReady state". */
    private final List<String> playerStates = new ArrayList<>();

    @Before
    public void createService() {
        service = Robolectric.buildService(PlayerService.class).create().get();
        shadow = shadowOf(service);
        SimpleExoPlayer player = ReflectionHelpers.getField(service, "player");
        // The player already exists once create() returns, but the listener joins only then, so
        // states reported earlier are not logged.
        player.addListener(new Player.EventListener() {
            // The listener interface declares all five callbacks abstract, so each must be
            // implemented even when it is unused.
            public void onPlayerError(ExoPlaybackException error) {}

            public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {}

            public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

            public void onLoadingChanged(boolean isLoading) {}

            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                playerStates.add(playWhenReady + " " + playbackState);
            }
        });
    }

    @Test
    public void bindAndRebindHandOutTheServiceAndLeaveTheForeground() {
        service.onConfigurationChanged(new Configuration());
        PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service.onBind(new Intent());
        assertSame(service, binder.getService());
        // onBind must leave configurationChanging false even right after a configuration change.
        assertFalse(service.configurationChanging);

        StreamingPrefs.setStreamingRequested(service, true);
        // With streaming requested and no change pending, this unbind puts the service in the
        // foreground, as the third test shows.
        service.onUnbind(new Intent());
        service.onConfigurationChanged(new Configuration());
        service.onRebind(new Intent());
        assertFalse(service.configurationChanging);
        assertTrue(shadow.isForegroundStopped());
        // The rebind must leave the foreground and remove notification 12345678, which that unbind
        // posted.
        assertNull(shadowOf(service.notificationManager).getNotification(12345678));
    }

    @Test
    public void startThenStopStreaming() {
        service.startStreaming();
        assertTrue(StreamingPrefs.isStreamingRequested(service));
        assertEquals(PlayerService.class.getName(),
                shadowOf(service.getApplication()).getNextStartedService().getComponent().getClassName());
        // A single "true 3" means startStreaming only turned playWhenReady on, on a player that
        // was already in the ready state.
        assertEquals(List.of("true 3"), playerStates);
        assertTrue(StreamingPrefs.isStreamingPlaying(service));

        playerStates.clear();
        service.stopStreaming();
        assertFalse(StreamingPrefs.isStreamingRequested(service));
        // Stopping turns playWhenReady off at state 3 and then rebuffers: the stub reports a seek
        // or a new prepare as 2 followed by 3.
        assertEquals(List.of("false 3", "false 2", "false 3"), playerStates);
        assertTrue(shadow.isStoppedBySelf());
        assertFalse(StreamingPrefs.isStreamingPlaying(service));

        // Destroying the service releases the player, which then reports nothing
        service.onDestroy();
        playerStates.clear();
        ReflectionHelpers.<SimpleExoPlayer>getField(service, "player").setPlayWhenReady(true);
        assertEquals(List.of(), playerStates);
    }

    @Test
    public void lastUnbindGoesForegroundOnlyWhenStreamingWasRequested() {
        // Returning true asks the system to call onRebind for later clients; with nothing
        // requested, the unbind stays in the background.
        assertTrue(service.onUnbind(new Intent()));
        assertNull(shadow.getLastForegroundNotification());

        StreamingPrefs.setStreamingRequested(service, true);
        service.onConfigurationChanged(new Configuration());
        // A pending configuration change keeps this unbind in the background even though streaming
        // is requested.
        service.onUnbind(new Intent());
        assertNull(shadow.getLastForegroundNotification());

        service.onBind(new Intent());
        // onBind cleared the pending change, so this unbind, with streaming still requested, goes
        // foreground.
        service.onUnbind(new Intent());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(12345678, shadow.getLastForegroundNotificationId());
        assertEquals("Sample Station", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("En Vivo", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("channel_01", notification.getChannelId());
        assertEquals("Sample Station", notification.actions[0].title);
        assertEquals(new ComponentName(service, MainActivity.class),
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent());
        assertEquals("Stop", notification.actions[1].title);

        // The Stop action starts the service with the extra that stops streaming
        Intent stop = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(new ComponentName(service, PlayerService.class), stop.getComponent());
        // A start intent without the stop extra neither stops the service nor clears the request;
        // START_NOT_STICKY means a killed service is not restarted until something starts it
        // again.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertFalse(shadow.isStoppedBySelf());
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(stop, 0, 2));
        assertTrue(shadow.isStoppedBySelf());
        assertFalse(StreamingPrefs.isStreamingRequested(service));
    }

    @Test
    public void readyRefreshesTheNotificationOnlyInTheForeground() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(service, PlayerService.class);
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // The expected outcome changes with just this entry's foreground field, so the service
        // learns whether it is in the foreground from ActivityManager's running services.
        shadowOf(activityManager).setServices(List.of(running));
        NotificationManager notificationManager = service.notificationManager;

        service.onPlayerStateChanged(true, Player.STATE_READY);
        assertNull(shadowOf(notificationManager).getNotification(12345678));

        // The shadow keeps this same object, so flipping foreground here is seen by the service's
        // next lookup.
        running.foreground = true;
        service.onPlayerStateChanged(true, Player.STATE_READY);
        assertEquals("En Vivo", shadowOf(notificationManager).getNotification(12345678)
                .extras.getString(Notification.EXTRA_TEXT));
    }
}
