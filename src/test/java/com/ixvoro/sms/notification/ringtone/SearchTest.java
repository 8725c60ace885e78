/*
 * Checks SearchAct and SearchPlayerActivity, reached from the launcher's search button, with
 * results from the RingtoneServer. openSearch clears ShadowDialog before building SearchAct, so an
 * empty latest dialog afterwards means the search itself opened none. Tests type into editText1,
 * send with button1 or the keyboard's search action, and wait on row counts because results arrive
 * later; rows are read and clicked through the adapter. The player test keeps one
 * SearchPlayerActivity through playing, moving, a failing stream, a failed download, a download
 * that succeeds, and a share.
 */
package com.ixvoro.sms.notification.ringtone;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 10 and 11: search and the search player
public class SearchTest extends AppTestBase {

    SearchAct openSearch() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_search).performClick();
        // Cleared before SearchAct is built, so only dialogs from the search screen count.
        ShadowDialog.reset();
        return follow(main, SearchAct.class);
    }

    @Test
    public void searchRefusesAnEmptyFieldAndListsTheMatches() throws Exception {
        SearchAct search = openSearch();
        ListView list = search.findViewById(R.id.listview);
        search.findViewById(R.id.button1).performClick();
        assertEquals("Please Type Something", ShadowToast.getTextOfLatestToast());
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        // title or album
        ((EditText) search.findViewById(R.id.editText1)).setText("bell");
        search.findViewById(R.id.button1).performClick();
        // The search is sent only once the field holds text; Ding Dong has no "bell" in its title,
        // so it matches on its album.
        idleUntil(() -> rows(list) == 4);
        assertEquals("Bell Chime", rowName(list, 0));
        assertEquals("Door Bell", rowName(list, 1));
        assertEquals("Echo Bell", rowName(list, 2));
        assertEquals("Ding Dong", rowName(list, 3));
        // at the end of a short page nothing more is asked for
        list.setSelection(3);
        // Idling here gives the list a chance to ask for more; the counts that follow show no
        // extra rows were added.
        shadowOf(Looper.getMainLooper()).idle();

        // the keyboard's search key, on an artist; a touch on the screen lays the list out again
        // before the answer
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
        ((EditText) search.findViewById(R.id.editText1)).setText("RAY PARK");
        ((TextView) search.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list.onTouchModeChanged(true);
        // The new search puts its 2 rows in place of the 4 before; they are not appended.
        idleUntil(() -> rows(list) == 2);
        assertEquals("Coin Drop", rowName(list, 0));
        assertEquals("Level Up", rowName(list, 1));

        // more than a page: the next page follows at the end of the first
        ((EditText) search.findViewById(R.id.editText1)).setText("a");
        search.findViewById(R.id.button1).performClick();
        // "a" matches more than a page, so the first answer fills 20 rows.
        idleUntil(() -> rows(list) == 20);
        list.setSelection(19);
        // Showing row 19 loads the second page of 4 rows, and row 20 is its first.
        idleUntil(() -> rows(list) == 24);
        assertEquals("Ding Dong", rowName(list, 20));
    }

    @Test
    public void searchPlayerPlaysMovesDownloadsAndSharesTheResult() throws Exception {
        // Flute Call was downloaded before
        File flute = downloadedBefore("flute_call.mp3");
        SearchAct search = openSearch();
        ListView list = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.editText1)).setText("winds");
        search.findViewById(R.id.button1).performClick();
        // "winds" gives 2 results: row 0 is Flute Call, which has a local copy, and row 1 is
        // Whoosh, which has none.
        idleUntil(() -> rows(list) == 2);
        clickRow(list, 1);
        SearchPlayerActivity player = follow(search, SearchPlayerActivity.class);
        idlePrepared(player);
        assertEquals("Whoosh", player.txttitle.getText().toString());
        assertEquals("Noah Dale", player.txtartist.getText().toString());
        assertTrue(player.mp.isPlaying());
        Timer before = player.timer;
        player.findViewById(R.id.Img_play).performClick();
        // A pause alone cancels the progress timer, without a play after it.
        assertCancelled(before);

        // the previous result plays from its file, to its end
        player.findViewById(R.id.Img_Previous).performClick();
        idlePrepared(player);
        // Previous plays Flute Call from the copied file, not from a stream.
        assertEquals(DataSource.toDataSource(flute.getAbsolutePath()), shadowOf(player.mp).getDataSource());
        assertTrue(player.mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds pass the 2000 ms track, so the play button's tag goes back to "1".
        assertEquals("1", player.img_play.getTag());

        // back to Whoosh, whose stream fails to prepare this time
        String whoosh = server.url().replace("api_2019.php", "audio/whoosh.mp3");
        // The failure is set on Whoosh's stream URL, so Next back to it fails to prepare.
        ShadowMediaPlayer.addException(DataSource.toDataSource(whoosh), new IOException("unreachable"));
        player.findViewById(R.id.Img_next).performClick();
        idlePrepared(player);
        assertEquals("Some Error Occur", ShadowToast.getTextOfLatestToast());
        assertEquals("1", player.img_play.getTag());

        // a download with the server down keeps nothing; once it is back, the download is saved
        downloadFailsWhileServerDown(player, "whoosh.mp3");
        player.findViewById(R.id.Img_download).performClick();
        confirm("Are you sure you want to Download ringtone?");
        // The error toast from the failed attempt is still the latest, so the wait is for a toast
        // starting "File Download" rather than for any toast.
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("File Download"));
        assertTrue(saved("whoosh.mp3").exists());
        // The failed attempt left no row, so Whoosh is the first row in the database.
        assertEquals("Whoosh", new DBHelper(app).getAllRingtones().get(0).Name);

        // shared through the app's file provider
        player.findViewById(R.id.ImageButton01).performClick();
        // The file is already saved, so the share starts the chooser at once, with no confirm
        // dialog.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The content URI ends with the saved file's name.
        assertTrue(stream.getPath().endsWith("/whoosh.mp3"));
    }
}
