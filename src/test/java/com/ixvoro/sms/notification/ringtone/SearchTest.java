package com.ixvoro.sms.notification.ringtone;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Jobs 10 and 11: search and the search player
public class SearchTest extends AppTestBase {

    SearchAct openSearch() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_search).performClick();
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
        idleUntil(() -> rows(list) == 4);
        assertEquals("Bell Chime", rowName(list, 0));
        assertEquals("Door Bell", rowName(list, 1));
        assertEquals("Echo Bell", rowName(list, 2));
        assertEquals("Ding Dong", rowName(list, 3));

        // the keyboard's search key, on an artist
        ((EditText) search.findViewById(R.id.editText1)).setText("RAY PARK");
        ((TextView) search.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> rows(list) == 2);
        assertEquals("Coin Drop", rowName(list, 0));
        assertEquals("Level Up", rowName(list, 1));
    }

    @Test
    public void searchPlayerPlaysAndDownloadsTheResult() throws Exception {
        SearchAct search = openSearch();
        ListView list = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.editText1)).setText("winds");
        search.findViewById(R.id.button1).performClick();
        idleUntil(() -> rows(list) == 2);
        clickRow(list, 1);
        SearchPlayerActivity player = follow(search, SearchPlayerActivity.class);
        idlePrepared(player);
        assertEquals("Whoosh", player.txttitle.getText().toString());
        assertEquals("Noah Dale", player.txtartist.getText().toString());
        assertTrue(player.mp.isPlaying());

        player.findViewById(R.id.Img_download).performClick();
        confirm("Are you sure you want to Download ringtone?");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("File Download"));
        assertTrue(saved("whoosh.mp3").exists());
        assertEquals("Whoosh", new DBHelper(app).getAllCotacts().get(0).Name);
    }
}
