/*
 * Exercises SettingsStore and NoticeDatabase under Robolectric. Stored settings are checked both
 * through the store and by a direct read of the MMKV instance with id "router_sp". NoticeDatabase
 * is a shared instance, so the notice test empties it first.
 */
package app.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Notice;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * What the app keeps on the device: settings strings are stored encrypted and read back plain;
 * notices are stored once, newest first, and marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class NoticeStoreTest {
    private static Notice notice(String id, long time) {
        Notice notice = new Notice();
        notice.id = id;
        notice.title = "公告" + id;
        notice.time = time;
        return notice;
    }

    @Test
    public void settingStringsAreEncryptedAtRestAndReadBackPlain() {
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        // putString2 is finished with commitChanges, while putString further down is finished with
        // apply; the test checks both write paths.
        store.putString2("session_id", "session-42").commitChanges();
        assertEquals("session-42", store.getString("session_id", null));
        // Reads the raw entry past the store, showing that the stored text differs from the plain
        // value.
        assertNotEquals("session-42", MMKV.mmkvWithID("router_sp", 2).getString("session_id", null));

        // Editor-style writes go through the same encryption; a missing key gives the default.
        store.putString("core_host", "127.0.0.1:1").apply();
        assertEquals("127.0.0.1:1", store.getString("core_host", null));
        store.remove("core_host").apply();
        assertEquals("none", store.getString("core_host", "none"));
    }

    @Test
    public void noticesAreStoredOnceNewestFirstAndMarkedRead() {
        NoticeDatabase db = NoticeDatabase.getInstance();
        // getInstance hands back the same database across tests, and leftover notices would shift
        // the order checked below.
        db.clearNotices();
        // Two notices share id a, and only the first (time 1) is kept. The rest sort by time,
        // newest first: b at 3, c at 2, a at 1.
        db.saveNotices(Arrays.asList(notice("a", 1L), notice("b", 3L), notice("a", 9L), notice("c", 2L)));
        List<Notice> notices = db.getNotices();
        assertEquals(Arrays.asList("b", "c", "a"), Arrays.asList(notices.get(0).id, notices.get(1).id, notices.get(2).id));
        assertEquals(1L, notices.get(2).time);

        Notice read = notices.get(0);
        read.readed = true;
        db.updateNotice(read);
        assertTrue(db.getNotices().get(0).readed);

        assertFalse(db.isPushReaded("p1"));
        db.markPushReaded("p1");
        // A repeated mark for the same push id is accepted, and the id still reads as read.
        db.markPushReaded("p1");
        assertTrue(db.isPushReaded("p1"));

    }
}
