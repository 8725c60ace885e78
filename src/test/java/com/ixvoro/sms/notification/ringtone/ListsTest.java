/*
 * Drives MainActivity through its real fragments against the RingtoneServer that AppTestBase
 * starts, and checks what each list shows and where a row click leads. Most tests begin with
 * startMain, which waits for the first page of 20 rows. They then click buttons or rows and poll
 * with idleUntil, because the server's answers reach the main looper later. The mirror test
 * instead puts the primary host back into the shared static Constants.Path, so the value it reads
 * afterwards is the one RingListFragment switched to.
 */
package com.ixvoro.sms.notification.ringtone;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 1 to 5: the start, the three lists and a row opening the player
public class ListsTest extends AppTestBase {
    /**
     * The path RingListFragment is expected to write into Constants.Path once the first page has
     * failed.
     */
    static final String MIRROR = "https://ringtone-mirror.example/ringtone/api_2019.php";

    @Test
    public void launcherListsPageOneAndOffersTop20DownloadedAndSearch() throws Exception {
        MainActivity main = startMain();
        assertEquals("Bell Chime", rowName(main.findViewById(R.id.listview), 0));

        main.findViewById(R.id.btn_top20).performClick();
        // The wait checks the fragment type as well as the count, because the replaced
        // RingListFragment's list also had 20 rows under the same id.
        idleUntil(() -> shown(main) instanceof Top20Fragment && rows(main.findViewById(R.id.listview)) == 20);

        main.findViewById(R.id.btn_downloaded).performClick();
        // A fresh test has no downloads, and rows() also gives 0 when no adapter is set, so the
        // wait is on the adapter rather than on the count.
        idleUntil(() -> shown(main) instanceof DownloadedFragment && ((ListView) main.findViewById(R.id.listview)).getAdapter() != null);
        assertEquals(0, rows(main.findViewById(R.id.listview)));

        main.findViewById(R.id.btn_search).performClick();
        follow(main, SearchAct.class);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilAShortPage() throws Exception {
        MainActivity main = startMain();
        LoadMoreListView list = main.findViewById(R.id.listview);
        // Selecting row 19 shows the last row, so LoadMoreListView.onScroll asks for the next
        // page; the server's second page adds 6 rows (26 - 20).
        list.setSelection(19);
        idleUntil(() -> rows(list) == 26);
        // Row 19 is still the first page's last row and row 20 is the second page's first, so the
        // page was appended rather than put in place of the first.
        assertEquals("Drum Roll", rowName(list, 19));
        assertEquals("Synth Blip", rowName(list, 20));
    }

    @Test
    public void failedFirstPageSwitchesToTheMirrorOnce() throws Exception {
        // the hosts file maps the API hosts to this machine, where no server answers on 443
        Constants.Path = "https://ringtone-api.example/api_2019.php";
        // launch instead of startMain, because no page ever arrives and startMain's wait for 20
        // rows would time out.
        MainActivity main = launch();
        RingListFragment ringList = (RingListFragment) shown(main);
        idleUntil(() -> Constants.Path.equals(MIRROR));
        // the retry on the mirror fails too and is not retried again
        idleUntil(() -> !ringList.pd.isShowing());
        // The path stays on the mirror after the second failure, so the switch is made at most
        // once.
        assertEquals(MIRROR, Constants.Path);
        assertEquals(0, rows(main.findViewById(R.id.listview)));
    }

    @Test
    public void rowClickOpensThePlayerAtThatRowAndPastTheCountAfterTheAd() throws Exception {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.listview);
        list.getChildAt(2).performClick();
        assertEquals(2, shadowOf(main).peekNextStartedActivity().getIntExtra("Pos", -1));
        assertEquals("Water Drop", follow(main, PlayerActivity.class).txttitle.getText().toString());

        // With the counter at 4, the next click is expected to show the interstitial before the
        // player starts.
        Constants.adcount = 4;
        list.getChildAt(3).performClick();
        assertNull("the interstitial shows first", shadowOf(main).getNextStartedActivity());
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("Pos", -1));
        // The counter ends at 1 rather than 5, so the click that showed the ad starts the count
        // again.
        assertEquals(1, Constants.adcount);
    }

    @Test
    public void downloadedListsTheDatabaseRowsAndPlaysTheLocalFile() throws Exception {
        // downloadedBefore copies the server's file into the app folder, and the row inserted
        // below points at that copy, as a finished download would leave them.
        File file = downloadedBefore("gong.mp3");
        Ringtone_Model gong = new Ringtone_Model();
        gong.Name = "Gong";
        gong.Path = file.getPath();
        gong.Size = "4";
        new DBHelper(app).insertRingtone(gong);

        MainActivity main = startMain();
        main.findViewById(R.id.btn_downloaded).performClick();
        idleUntil(() -> shown(main) instanceof DownloadedFragment && rows(main.findViewById(R.id.listview)) == 1);
        assertEquals("Gong", rowName(main.findViewById(R.id.listview), 0));
        clickRow(main.findViewById(R.id.listview), 0);
        PlayerActivity player = follow(main, PlayerActivity.class);
        idlePrepared(player);
        // The player reads the local path, not a stream URL, because the row's Path is a file.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(player.mp).getDataSource());
        assertTrue(player.mp.isPlaying());

        // the last row: next stays on it
        player.findViewById(R.id.Img_next).performClick();
        assertEquals("Gong", player.txttitle.getText().toString());
        assertTrue(player.mp.isPlaying());
    }
}
