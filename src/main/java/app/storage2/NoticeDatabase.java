/*
 * Keeps notices, plus the ids of pushes marked as read, in a local SQLite database reached through
 * a lazily created singleton. The private constructor opens the database for writing once. Every
 * public method locks on the class object, so calls from different threads run one at a time. Each
 * write runs in a transaction that is ended without being marked successful if any step throws, so
 * its changes are rolled back. Exceptions are printed and swallowed, so callers get false, an
 * empty list or no effect instead of an error.
 */
package app.storage2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Notice;

import java.util.ArrayList;
import java.util.List;

import sql.Column;
import sql.Table;

public class NoticeDatabase {

    /**
     * Notice table: id is the text primary key, and time is an integer that getNotices sorts on,
     * newest first.
     */
    private static final Table noticeTable = new Table("notice")
            .addColumnWithConstraint("id", Column.Constraint.PRIMARY_KEY, Column.DataType.TEXT)
            .addColumn("time", Column.DataType.INTEGER)
            .addColumn("content", Column.DataType.TEXT);
    /**
     * Holds only the ids of pushes marked as read. The primary key keeps each id to one row.
     */
    private static final Table pushReadedTable = new Table("push_readed_notice")
            .addColumnWithConstraint("id", Column.Constraint.PRIMARY_KEY, Column.DataType.TEXT);

    private SQLiteDatabase database;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NoticeDatabase instance;

    public static NoticeDatabase getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each opening the database.
        if (instance == null) {
            synchronized (NoticeDatabase.class) {
                if (instance == null)
                    instance = new NoticeDatabase();
            }
        }
        return instance;
    }

    private NoticeDatabase() {
        Context context = UUApplication.getInstance().getApplicationContext();
        SQLiteOpenHelper sqliteOpenHelper = new DatabaseHelper(context);
        // On first open, getWritableDatabase may run DatabaseHelper.onCreate or onUpgrade, so the
        // first getInstance call can do schema work on disk.
        database = sqliteOpenHelper.getWritableDatabase();
    }

    public boolean hasNotice(String id) {
        synchronized (NoticeDatabase.class) {
            Cursor cursor = null;
            try {
                cursor = database.query(
                        "notice", null, "id=?", new String[]{id}, null, null, null
                );
                // True when at least one row matches. Since id is the primary key, this is at most
                // one row.
                boolean count = cursor.getCount() > 0;
                cursor.close();
                return count;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null)
                    cursor.close();
            }
            return false;
        }
    }

    public void clearNotices() {
        synchronized (NoticeDatabase.class) {
            try {
                database.beginTransaction();
                // A null where-clause deletes every row of notice. push_readed_notice is not
                // touched.
                database.delete("notice", null, null);
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                // Ending without setTransactionSuccessful rolls back everything done since
                // beginTransaction.
                if (database.inTransaction())
                    database.endTransaction();
            }
        }
    }

    public void deleteNotices(String... ids) {
        synchronized (NoticeDatabase.class) {
            try {
                database.beginTransaction();
                // All deletes share one transaction, so if one fails, none take effect. Ids that
                // match no row are skipped quietly.
                for (String id : ids) {
                    database.delete("notice", "id=?", new String[]{id});
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                if (database.inTransaction())
                    database.endTransaction();
            }
        }
    }

    public void deletePushReaded(String id) {
        synchronized (NoticeDatabase.class) {
            try {
                database.beginTransaction();
                database.delete("push_readed_notice", "id=?", new String[]{id});
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                if (database.inTransaction())
                    database.endTransaction();
            }
        }
    }

    public ArrayList<Notice> getNotices() {
        synchronized (NoticeDatabase.class) {
            ArrayList<Notice> notices = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = database.query(
                        "notice", null, null, null, null, null, "time DESC"
                );
                // Rows that fromCursor cannot turn into a valid Notice are left out, and the rest
                // of the read goes on.
                while (cursor.moveToNext()) {
                    Notice notice = Notice.fromCursor(cursor);
                    if (notice != null && notice.isValid())
                        notices.add(notice);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null)
                    cursor.close();
            }
            return notices;
        }
    }

    public boolean isPushReaded(String id) {
        synchronized (NoticeDatabase.class) {
            Cursor cursor = null;
            try {
                cursor = database.query(
                        "push_readed_notice", null, "id=?", new String[]{id}, null, null, null
                );
                boolean count = cursor.getCount() > 0;
                cursor.close();
                return count;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null)
                    cursor.close();
            }
            return false;
        }
    }

    public void saveNotices(List<Notice> notices) {
        synchronized (NoticeDatabase.class) {
            try {
                database.beginTransaction();
                for (Notice notice : notices) {
                    // hasNotice takes the same class lock again (Java monitors are reentrant) and
                    // runs inside this open transaction. Existing ids are skipped, so saving never
                    // overwrites a stored notice. For example, saving [A, A] with A new inserts A
                    // once, then skips the second A.
                    if (!hasNotice(notice.id)) {
                        database.insertWithOnConflict("notice", null, notice.toValues(), SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                if (database.inTransaction())
                    database.endTransaction();
            }
        }
    }

    public void markPushReaded(String id) {
        synchronized (NoticeDatabase.class) {
            try {
                database.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("id", id);
                // CONFLICT_REPLACE leaves a single row when the same id is marked twice.
                database.insertWithOnConflict("push_readed_notice", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                if (database.inTransaction())
                    database.endTransaction();
            }
        }
    }

    public void updateNotice(Notice notice) {
        synchronized (NoticeDatabase.class) {
            try {
                database.beginTransaction();
                // Changes only a row whose id equals notice.id. If no row matches, nothing is
                // inserted.
                database.update("notice", notice.toValues(), "id=?", new String[]{notice.id});
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                if (database.inTransaction())
                    database.endTransaction();
            }
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Database file "uurouter" at schema version 1. Opening it with a higher version
            // number runs onUpgrade.
            super(context, "uurouter", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called only when the database file is first created; it builds both tables.
            noticeTable.create(db);
            pushReadedTable.create(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 目前只有版本1
            if (oldVersion == 1) {
                // DROP所有当前的DB Table，然后再次创建它们
                noticeTable.drop(db);
                pushReadedTable.drop(db);

                // Upgrading from version 1 drops all stored notices and read marks before the
                // tables are recreated. From any other old version, nothing changes.
                onCreate(db);
            }
        }
    }
}
