/*
 * Runs MainActivity under Robolectric with a real PlayerService made in @Before, whose binder the
 * shadow application returns to any bindService naming that component. Each test taps buttons and
 * checks the play icon, the StreamingPrefs flags, started services, the chat dialog and the next
 * activity intent. binding and connection are private fields read by reflection, and the main
 * looper is idled so that posted callbacks have run.
 */
package co.obdetro.mxlradio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.obdetro.mxlradio.R;
import co.obdetro.mxlradio.utils.PlayerService;
import co.obdetro.mxlradio.utils.StreamingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import ui.databinding.ActivityMainBinding;

/**
 * MainActivity launched as the system would, with PlayerService's binder handed to bindService.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    private final ComponentName playerComponent = new ComponentName(app, PlayerService.class);
    /**
     * One instance per test serves every activity launched in it, so a second launch sees the
     * state the first one left.
     */
    private PlayerService service;

    @Before
    public void registerPlayerService() {
        service = Robolectric.setupService(PlayerService.class);
        shadowApp.setComponentNameAndServiceForBindService(playerComponent, service.onBind(new Intent()));
    }

    private ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The bind connection is delivered through the main looper, so idling here lets
        // onServiceConnected run before any tap.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ActivityMainBinding binding(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "binding");
    }

    private int playIcon(MainActivity activity) {
        // getCreatedFromResId gives the resource the icon came from, so icons are compared as
        // R.drawable ids rather than as bitmaps.
        return shadowOf(binding(activity).playButton.getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted(MainActivity activity) {
        // Removes and returns the oldest intent the activity started, or null when none was
        // started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playPauseDrivesTheServiceAndTheIcon() {
        MainActivity activity = launch().get();
        assertEquals(R.drawable.ic_play, playIcon(activity));

        binding(activity).playButton.performClick();
        assertEquals(R.drawable.ic_pause, playIcon(activity));
        assertTrue(StreamingPrefs.isStreamingPlaying(app));
        assertEquals(playerComponent, shadowApp.getNextStartedService().getComponent());
        // A fresh launch also shows pause, because the playing flag is read from StreamingPrefs
        // and not held by one activity.
        assertEquals(R.drawable.ic_pause, playIcon(launch().get()));

        binding(activity).playButton.performClick();
        assertEquals(R.drawable.ic_play, playIcon(activity));
        assertFalse(StreamingPrefs.isStreamingPlaying(app));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // An update broadcast sets the icon from the flag; without a service a tap does nothing
        service.startStreaming();
        // The action must be the one the activity registered for; local broadcasts are posted to
        // the main looper, so only the idle that follows delivers this one.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("co.obdetro.mxlradio.broadcast"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_pause, playIcon(activity));
        // Reports the service as gone, the way the system would; the tap that follows finds no
        // service and must leave the pause icon as it is.
        ReflectionHelpers.<ServiceConnection>getField(activity, "connection").onServiceDisconnected(playerComponent);
        binding(activity).playButton.performClick();
        assertEquals(R.drawable.ic_pause, playIcon(activity));
    }

    @Test
    public void chatDialogOpensTheChatWithTheTypedNameOrCancels() {
        MainActivity activity = launch().get();
        binding(activity).chatButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is appcompat's, so its title carries appcompat's alertTitle id while the
        // message uses the platform id.
        assertEquals("Sample Station",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Escribe tu nombre para entrar al chat",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The name field is the first child of appcompat's custom FrameLayout, which is where a
        // view given to the dialog is placed.
        EditText input = (EditText) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        input.setText("Ana");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks as messages on the main looper, so the listener runs,
        // and the chat activity starts, only on this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = nextStarted(activity);
        assertEquals(new ComponentName(activity, ChatActivity.class), chat.getComponent());
        assertEquals("Ana", chat.getStringExtra("user"));

        binding(activity).chatButton.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // nextStarted already took the earlier chat intent, so null here means Cancel started
        // nothing new.
        assertNull(nextStarted(activity));
    }

    @Test
    public void shareAndFacebookSendTheirIntentsOrOpenNothing() {
        MainActivity activity = launch().get();
        binding(activity).shareButton.performClick();
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the station's address is required in the shared text, not its exact wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://station.example/"));

        binding(activity).facebookButton.performClick();
        Intent facebook = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse("fb://page/100000000000001"), facebook.getData());

        // From here on, startActivity throws when nothing resolves the intent, so the tap must
        // neither crash nor start anything.
        shadowApp.checkActivities(true);
        binding(activity).facebookButton.performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void instagramOpensTheAppOrElseTheWebPage() {
        MainActivity activity = launch().get();
        shadowApp.checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/samplestation"));
        // Only intents given a ResolveInfo resolve now, and at this point that is just the web
        // page.
        packages.addResolveInfoForIntent(web, new ResolveInfo());

        binding(activity).instagramButton.performClick();
        assertEquals(web.getData(), nextStarted(activity).getData());

        Intent inApp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/samplestation"))
                .setPackage("com.instagram.android");
        packages.addResolveInfoForIntent(inApp, new ResolveInfo());
        // Once Instagram's own "_u" intent resolves, the tap must prefer it, package included.
        binding(activity).instagramButton.performClick();
        Intent started = nextStarted(activity);
        assertEquals(inApp.getData(), started.getData());
        assertEquals("com.instagram.android", started.getPackage());
    }

    @Test
    public void ticketsOpensTheAppOrElseTheStore() {
        MainActivity activity = launch().get();
        binding(activity).ticketsButton.performClick();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With no tickets app present, the tap opens the store page for that app's package name.
        assertEquals(Uri.parse("market://details?id=co.obdetro.myticketvip"), store.getData());

        ComponentName tickets = new ComponentName("co.obdetro.myticketvip", "co.obdetro.myticketvip.Main");
        packages.addActivityIfNotPresent(tickets);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN and LAUNCHER filter makes this activity the package's launch entry, which the tap
        // must then start instead of the store.
        packages.addIntentFilterForActivity(tickets, launcher);
        binding(activity).ticketsButton.performClick();
        assertEquals(tickets, nextStarted(activity).getComponent());
    }

    @Test
    public void destroyUnbindsOnlyABoundService() {
        launch().destroy();
        // Destroying after a successful bind unbinds that one connection.
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());

        shadowApp.declareComponentUnbindable(playerComponent);
        launch().destroy();
        // declareComponentUnbindable makes bindService fail, and destroy must then skip
        // unbindService: the count stays at the 1 left by the first launch.
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    }
}
