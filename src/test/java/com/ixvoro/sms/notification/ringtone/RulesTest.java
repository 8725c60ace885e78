/*
 * Checks the rules the screens rely on, without the server: AppController.parsing, both players'
 * Gettime, DBHelper, and when LoadMoreListView asks for more. It does not extend AppTestBase, so
 * no server starts and Constants.Path stays unchanged.
 */
package com.ixvoro.sms.notification.ringtone;

import android.app.Application;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The rules under the jobs: parsing, times, the database and loading more
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void parsingSkipsShortBodiesAndCutsSizesToWholeKilobytes() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // A body with no ringtone array gives an empty list, not an exception.
        assertTrue(app.parsing("{\"a\":1234}").isEmpty());
        ArrayList<Ringtone_Model> parsed = app.parsing("{\"ringtone\":[{\"ringid\":\"7\",\"titlesong\":\" Gong \","
                + "\"mp3ringname\":\"http://host/a.mp3\",\"albumname\":\"Temple\",\"artistname\":\"Ken Ito\",\"filesize\":\"123.7\"}]}");
        assertEquals(1, parsed.size());
        assertEquals(7, parsed.get(0).id);
        // The title is trimmed of its spaces.
        assertEquals("Gong", parsed.get(0).Name);
        assertEquals("http://host/a.mp3", parsed.get(0).Path);
        // "123.7" becomes "123": the decimal part of the size is dropped, not rounded.
        assertEquals("123", parsed.get(0).Size);
        // an item with no number for its id ends the parsing, as a JSON error does
        parsed = app.parsing("{\"ringtone\":[{\"ringid\":\"7\",\"filesize\":\"4\"},{\"ringid\":\"\",\"filesize\":\"4\"}]}");
        // The item before the one without an id is kept, so the items parsed up to the error are
        // returned.
        assertEquals(1, parsed.size());
        assertEquals(7, parsed.get(0).id);
    }

    @Test
    public void bothPlayersShowMinutesAndSecondsWithoutHours() {
        // 125000 ms is 2 min 5 s, giving "02:05".
        assertEquals("02:05", new PlayerActivity().Gettime(125000));
        // 3725000 ms is 1 h 2 min 5 s; the hour is dropped, which gives "02:05" again.
        assertEquals("02:05", new PlayerActivity().Gettime(3725000));
        assertEquals("02:05", new SearchPlayerActivity().Gettime(3725000));
        // 59999 ms shows as "00:59", so the leftover milliseconds are cut off, not rounded up.
        assertEquals("00:59", new SearchPlayerActivity().Gettime(59999));
    }

    @Test
    public void databaseReadsBackWhatWasInserted() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.getAllRingtones().isEmpty());
        Ringtone_Model rt = new Ringtone_Model();
        rt.id = 9;
        rt.Name = "Gong";
        rt.Path = "/sdcard/Download/gong.mp3";
        rt.Size = "4";
        rt.Artist = "Ken Ito";
        rt.A_name = "Temple";
        db.insertRingtone(rt);
        Ringtone_Model back = db.getAllRingtones().get(0);
        // The id read back is 0, not the 9 that was set, so the API id is not kept in the
        // database.
        assertEquals(0, back.id);
        assertEquals("Gong", back.Name);
        assertEquals("/sdcard/Download/gong.mp3", back.Path);
        assertEquals("4", back.Size);
        assertEquals("Ken Ito", back.Artist);
        assertEquals("Temple", back.A_name);
    }

    @Test
    public void loadMoreAsksOnceAtTheEndAndNeverAfterStop() {
        Application app = RuntimeEnvironment.getApplication();
        LoadMoreListView list = new LoadMoreListView(app);
        int[] asked = {0};
        list.setOnLoadMoreListener(() -> asked[0]++);
        // Three rows plus the footer make totalItemCount 4 in the calls below.
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new ArrayList<>(Collections.nCopies(3, "row"))));
        // 0 + 1 < 4, so the last row is not showing and nothing is asked.
        list.onScroll(list, 0, 1, 4);
        assertEquals("not at the end", 0, asked[0]);
        list.onScroll(list, 0, 4, 4);
        // The first call at the end sets the loading flag, so this second call is turned away.
        list.onScroll(list, 0, 4, 4);
        assertEquals("once while loading", 1, asked[0]);
        list.onLoadMoreComplete();
        list.onScroll(list, 0, 4, 4);
        assertEquals(2, asked[0]);
        list.onLoadMoreComplete();
        // Stop is called after complete; it is the stop alone that blocks the next scroll.
        list.onLoadMoreStop();
        list.onScroll(list, 0, 4, 4);
        assertEquals(2, asked[0]);
        // only the footer: nothing to load after
        LoadMoreListView empty = new LoadMoreListView(app);
        empty.setOnLoadMoreListener(() -> asked[0]++);
        // The only row is the footer: totalItemCount 1 equals the footer count, so nothing is
        // asked.
        empty.onScroll(empty, 0, 1, 1);
        assertEquals(2, asked[0]);
    }
}
