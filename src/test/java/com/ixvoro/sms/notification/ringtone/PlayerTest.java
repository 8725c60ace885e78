/*
 * Checks PlayerActivity opened from the Ringtones list: playback controls, moving through the
 * list, download, setting the notification sound, sharing and the banner. openPlayer is the usual
 * way in: it waits for the first page, clicks a row through the adapter, builds the PlayerActivity
 * that was started and waits until the track is prepared. Downloads and sets pass through confirm
 * dialogs and server answers that reach the main looper later, so each test polls for toasts,
 * dialogs or started intents with idleUntil. Setup in AppTestBase clears the file provider's
 * cached roots, so share URIs point into this test's storage.
 */
package com.ixvoro.sms.notification.ringtone;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 6 to 9 and 12: the player, download, set, share and the banner
public class PlayerTest extends AppTestBase {

    /**
     * The row index is a position in the server's first page; the method returns only once the
     * play button is enabled again, that is, once the track is prepared.
     */
    PlayerActivity openPlayer(int row) throws Exception {
        MainActivity main = startMain();
        clickRow(main.findViewById(R.id.listview), row);
        PlayerActivity player = follow(main, PlayerActivity.class);
        idlePrepared(player);
        return player;
    }

    static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playerShowsThePlaysTogglesAndMovesWithinTheList() throws Exception {
        // the next row was downloaded before: it plays from its file
        File softPing = downloadedBefore("soft_ping.mp3");
        PlayerActivity player = openPlayer(0);
        assertEquals("Bell Chime", text(player, R.id.txt_title));
        assertEquals("Morning Bells", text(player, R.id.Txt_Album));
        assertEquals("Clara Hill", text(player, R.id.Txt_artistname));
        // "00:02" follows from the 2000 ms duration that AppTestBase gives every source through
        // the media player shadow.
        assertEquals("00:02", text(player, R.id.txt_totalduration));
        assertTrue(player.mp.isPlaying());
        // Constants.Show_Banner_Big adds the AdView only in onAdLoaded, so a child in the
        // container means the banner's ad loaded.
        assertTrue(((android.widget.LinearLayout) player.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        // The timer is kept from before the pause; after pause and play, assertCancelled checks
        // that this old timer takes no new tasks.
        Timer before = player.timer;
        player.findViewById(R.id.Img_play).performClick();
        assertFalse(player.mp.isPlaying());
        player.findViewById(R.id.Img_play).performClick();
        assertTrue(player.mp.isPlaying());
        assertCancelled(before);

        // Previous on row 0 stays on the first row.
        player.findViewById(R.id.Img_Previous).performClick();
        assertEquals("Bell Chime", text(player, R.id.txt_title));
        player.findViewById(R.id.Img_next).performClick();
        idlePrepared(player);
        assertEquals("Soft Ping", text(player, R.id.txt_title));
        assertEquals("Tom Reed", text(player, R.id.Txt_artistname));
        // Row 1 had its file copied in by downloadedBefore, so the player prepares the local path
        // rather than the server URL.
        assertEquals(DataSource.toDataSource(softPing.getAbsolutePath()), shadowOf(player.mp).getDataSource());
        assertTrue(player.mp.isPlaying());
        // the track plays to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time pass the 2000 ms track, so playback completes; the play
        // button's tag goes back to "1", the same value a failed prepare leaves.
        assertFalse(player.mp.isPlaying());
        assertEquals("1", player.img_play.getTag());
    }

    @Test
    public void streamThatFailsToPrepareSaysSoAndDoesNotStart() throws Exception {
        // The stream URL for row 8 is the server URL with its API file name replaced by the audio
        // path; the shadow player fails to prepare that source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.url().replace("api_2019.php", "audio/bubble.mp3")), new IOException("unreachable"));
        PlayerActivity player = openPlayer(8);
        assertEquals("Some Error Occur", ShadowToast.getTextOfLatestToast());
        assertEquals("1", player.img_play.getTag());
    }

    @Test
    public void offlineWithNoLocalCopyItTellsAndCloses() throws Exception {
        MainActivity main = startMain();
        // With no active network, Constants.isOnline returns false; row 1 has no local copy in
        // this test, so the player cannot play anything.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickRow(main.findViewById(R.id.listview), 1);
        PlayerActivity player = follow(main, PlayerActivity.class);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void downloadSavesRecordsAndReportsTheFileOnce() throws Exception {
        PlayerActivity player = openPlayer(5);
        List<Request<?>> finished = new ArrayList<>();
        // The listener records each Volley request on the app's queue as it finishes; the test
        // waits for one before reading Top 20, so the download report has reached the server.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(finished::add);
        player.findViewById(R.id.Img_download).performClick();
        confirm("Are you sure you want to Download ringtone?");
        // saved gives the path under external storage Download/<foldername>, where the download is
        // expected.
        File file = saved("harp_rise.mp3");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("File Download \n" + file.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(new File("stubs/server/audio/harp_rise.mp3").length(), file.length());
        ArrayList<Ringtone_Model> rows = new DBHelper(app).getAllRingtones();
        assertEquals(1, rows.size());
        assertEquals("Harp Rise", rows.get(0).Name);
        assertEquals(file.getPath(), rows.get(0).Path);

        // A second click shows the toast at once, without a confirm dialog, because the file is
        // already there; the spelling is the app's own.
        player.findViewById(R.id.Img_download).performClick();
        assertEquals("Alredy Downloaded \n" + file.getPath(), ShadowToast.getTextOfLatestToast());

        // the reported download raises it to the top of the Top 20 list
        idleUntil(() -> !finished.isEmpty());
        // A new MainActivity, so Top20Fragment asks the server again after the download was
        // reported.
        MainActivity main = startMain();
        main.findViewById(R.id.btn_top20).performClick();
        idleUntil(() -> shown(main) instanceof Top20Fragment && rows(main.findViewById(R.id.listview)) == 20);
        assertEquals("Harp Rise", rowName(main.findViewById(R.id.listview), 0));
        clickRow(main.findViewById(R.id.listview), 0);
        assertEquals("Harp Rise", follow(main, PlayerActivity.class).txttitle.getText().toString());
    }

    @Test
    public void failedDownloadSaysSoKeepsNothingAndCanBeRetried() throws Exception {
        // After downloadFailsWhileServerDown restarts the server on the same port, the same player
        // can download again; the database then holds exactly one row.
        PlayerActivity player = openPlayer(1);
        downloadFailsWhileServerDown(player, "soft_ping.mp3");
        ShadowToast.reset();
        player.findViewById(R.id.Img_download).performClick();
        confirm("Are you sure you want to Download ringtone?");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("File Download \n" + saved("soft_ping.mp3").getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DBHelper(app).getAllRingtones().size());
    }

    @Test
    public void setAsksForWriteSettingsThenDownloadsFirstThenSetsTheNotificationSound() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With the write-settings op refused, the set button is expected to open the system
        // settings screen for this package instead of setting anything.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PlayerActivity player = openPlayer(2);
        player.findViewById(R.id.img_set).performClick();
        Intent asked = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The op is allowed before the result comes back, so the app goes on to the confirm dialog
        // for downloading first.
        shadowOf(player).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        confirm("Download Ringtone First Before Set,Download?");
        // The confirm dialog is also an AlertDialog, so the check for a list view tells the
        // choices dialog apart from it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Set as Notification", choices.getAdapter().getItem(1));
        // Item 1 is "Set as Notification"; after the click the file is expected on disk and the
        // sound already set.
        choices.performItemClick(null, 1, 1);
        assertEquals("Set Successfully", ShadowToast.getTextOfLatestToast());
        File file = saved("water_drop.mp3");
        assertTrue(file.exists());
        ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(file.getPath(), row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Water Drop", row.getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
        Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        // The notification URI is an item under the URI of the first row inserted into the content
        // resolver, and that row carries the saved path and title.
        assertTrue(String.valueOf(set), set.toString().startsWith(row.getUri().toString() + "/"));
    }

    @Test
    public void shareDownloadsFirstThenOffersTheFile() throws Exception {
        PlayerActivity player = openPlayer(3);
        // ImageButton01 is the share button; row 3 has no local copy, so a confirm to download
        // comes first.
        player.findViewById(R.id.ImageButton01).performClick();
        confirm("Download Ringtone First Before Share,Download?");
        idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // the app's file provider serves the saved file under that URI
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            // The query goes through the content resolver to the app's FileProvider, whose display
            // name and size columns describe the saved file.
            assertTrue(file.moveToFirst());
            assertEquals("glass_tap.mp3", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved("glass_tap.mp3").length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(saved("glass_tap.mp3").length() > 0);
    }
}
