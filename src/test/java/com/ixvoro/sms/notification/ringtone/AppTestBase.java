package com.ixvoro.sms.notification.ringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import ringtoneapi.RingtoneServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Starts the API stand-in, points Constants.Path at it and does the device's part
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    RingtoneServer server;
    Application app;

    @Before
    public void setUpDevice() throws Exception {
        server = RingtoneServer.start();
        Constants.Path = server.url();
        Constants.adcount = 0;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // each test has its own storage: the file provider forgets the roots of the one before
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // the launcher activity, started from the manifest's launcher intent
    MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue(launch.getComponent().getClassName().equals(MainActivity.class.getName()));
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    MainActivity startMain() throws InterruptedException {
        MainActivity main = launch();
        idleUntil(() -> rows(main.findViewById(R.id.listview)) == 20);
        return main;
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    // opens the activity that the given one started last, as the system would
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    // a click on the row as the list's adapter binds it
    static void clickRow(ListView list, int i) {
        list.getAdapter().getView(i, null, list).performClick();
    }

    static String rowName(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_name)).getText().toString();
    }

    // the player has prepared its track when the play button is enabled again
    static void idlePrepared(Activity player) throws InterruptedException {
        idleUntil(() -> player.findViewById(R.id.Img_play).isEnabled());
    }

    // answers Yes to the confirm dialog that shows the given message
    static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static File saved(String file) {
        return new File(Environment.getExternalStorageDirectory(), "Download/" + RuntimeEnvironment.getApplication().getString(R.string.foldername) + "/" + file);
    }

    // the file as an earlier download left it in the app's folder
    static File downloadedBefore(String file) throws IOException {
        File local = saved(file);
        local.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/audio/" + file).toPath(), local.toPath());
        return local;
    }

    // the API stand-in back on the port it had, after a stop
    void restartServer() throws IOException {
        server = new RingtoneServer(new File("stubs/server"), new URL(server.url()).getPort());
    }

    // a download with the API stand-in down says so and keeps no file or row; then the stand-in is back
    void downloadFailsWhileServerDown(Activity player, String file) throws Exception {
        server.stop();
        ShadowToast.reset();
        player.findViewById(R.id.Img_download).performClick();
        confirm("Are you sure you want to Download ringtone?");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Some Error Occur", ShadowToast.getTextOfLatestToast());
        assertTrue(new DBHelper(app).getAllRingtones().isEmpty());
        assertFalse(saved(file).exists());
        restartServer();
    }

    static void assertCancelled(Timer timer) {
        assertThrows("the timer is cancelled", IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
