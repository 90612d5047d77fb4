/*
 * Keeps notification records in a single SQLite table and hands them to the app either as raw
 * cursors or as NotificationResponse lists. One shared instance, built from the application
 * context by getInstance, owns the database file. SQLiteOpenHelper runs onCreate on first open and
 * onUpgrade when DATABASE_VERSION rises. Insert, update and delete open the writable database,
 * while lookups and counts use the readable one.
 */
package com.normenix.socioadvocacy.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normenix.socioadvocacy.bo.NotificationResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "database_name";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops the table and loses
     * every stored notification.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String NOTIFICATIONS_TABLE_NAME = "notifications";
    public static final String NOTIFICATIONS_COLUMN_ID = "id";
    public static final String NOTIFICATIONS_COLUMN_ACTION = "action";
    public static final String NOTIFICATIONS_COLUMN_MESSAGE = "message";
    public static final String NOTIFICATIONS_COLUMN_PICTURE = "picture";
    public static final String NOTIFICATIONS_COLUMN_DATE = "date";
    private static DbHelper sInstance;

    /**
     * Creates the single instance on the first call and returns it on each later call; using the
     * application context keeps the singleton from holding on to an Activity.
     */
    public static DbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column names here must match the NOTIFICATIONS_COLUMN_* constants, since
        // getAllNotifications looks columns up by those names.
        String createNotificationsTableQuery = "create table notifications(id integer primary key, action text,message text,picture text,date text)";
        sqLiteDatabase.execSQL(createNotificationsTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS notifications");
        onCreate(sqLiteDatabase);
    }

    public boolean insertNotification(String action, String message, String picture) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("action", action);
        contentValues.put("message", message);
        contentValues.put("picture", picture);
        // date is the insert time in epoch milliseconds, and getAllNotifications sorts on it to
        // list the newest first.
        contentValues.put("date", Calendar.getInstance().getTimeInMillis());
        // Callers get true whatever insert returns; the new row id is not passed back.
        db.insert("notifications", null, contentValues);
        return true;
    }

    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it; it holds zero or one rows, since
        // id is the primary key.
        Cursor res = db.rawQuery("select * from notifications where id=" + id, null);
        return res;
    }

    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, NOTIFICATIONS_TABLE_NAME);
        return numRows;
    }

    public boolean updateNotification(Integer id, String action, String message, String picture) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("action", action);
        contentValues.put("message", message);
        contentValues.put("picture", picture);
        // date is left unchanged, so an edited notification keeps its place in the newest-first
        // order.
        db.update("notifications", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    public Integer deleteNotification(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed: 1 when the id exists, 0 when it does not.
        return db.delete("notifications", "id = ? ", new String[]{Integer.toString(id)});
    }

    public List<NotificationResponse> getAllNotifications() {
        List<NotificationResponse> array_list = new ArrayList<NotificationResponse>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from notifications order by date desc", null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            // Only action, message and picture are copied; id and date stay in the table.
            NotificationResponse notificationResponse = new NotificationResponse();
            notificationResponse.setAction(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_ACTION)));
            notificationResponse.setText(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_MESSAGE)));
            notificationResponse.setImage(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_PICTURE)));
            array_list.add(notificationResponse);
            res.moveToNext();
        }

        res.close();
        return array_list;
    }
}
