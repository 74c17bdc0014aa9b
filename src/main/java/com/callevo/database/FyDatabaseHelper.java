/*
 * Singleton SQLite helper over two tables: saved logins keyed by account, and a queue of report
 * events keyed by an autoincrement id. Each read fills a plain list from a cursor, closes the
 * cursor, and then calls the callback on the same thread. Writes go straight to the writable
 * database, one statement each. A record's id comes from insert and is the only key that
 * updateRecord and deleteRecord match on, so a Record must have been added or read back first.
 * Raising DB_VERSION triggers onUpgrade.
 */
package com.callevo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callevo.common.FyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 本地数据库：users 保存登录过的账号，records 保存上报失败待重传的事件。
 * 查询在调用线程上同步执行，回调返回前即已得到结果。
 */
public class FyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fy_sdk.db";
    private static final int DB_VERSION = 1;
    private static final String USERS = "users";
    private static final String RECORDS = "records";
    /**
     * Created lazily from the application context.
     */
    private static FyDatabaseHelper instance;

    private FyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so that concurrent first calls create only one helper; later calls return that
     * same object.
     */
    public static synchronized FyDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new FyDatabaseHelper(FyApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // account is the primary key. That is what makes the REPLACE in addUser overwrite an
        // existing row instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + USERS + " (account TEXT PRIMARY KEY, password TEXT, uid TEXT, loginTime INTEGER, onlineTime INTEGER)");
        // The event_order column holds Record.order. time is stored in seconds, the unit
        // deleteFailRecords compares against.
        db.execSQL("CREATE TABLE " + RECORDS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, server TEXT, ext TEXT, amount TEXT, uid TEXT, event_order INTEGER, time INTEGER, retryTimes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped, not migrated: on a version change every saved account and queued
        // record is lost.
        db.execSQL("DROP TABLE IF EXISTS " + USERS);
        db.execSQL("DROP TABLE IF EXISTS " + RECORDS);
        onCreate(db);
    }

    /**
     * 同一账号只保存一行，再次保存时覆盖密码、uid、登录时间和在线时长
     */
    public void addUser(User user) {
        ContentValues values = new ContentValues();
        values.put("account", user.account);
        values.put("password", user.password);
        values.put("uid", user.uid);
        values.put("loginTime", user.loginTime);
        values.put("onlineTime", user.onlineTime);
        // CONFLICT_REPLACE deletes the old row and inserts the new one, so every column,
        // onlineTime included, takes the values in user.
        getWritableDatabase().insertWithOnConflict(USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 最近登录的账号在前
     */
    public void getAllUser(UserListInterface callback) {
        List<User> users = new ArrayList<>();
        // The cursor is closed by try-with-resources before the callback runs.
        try (Cursor c = getReadableDatabase().query(USERS, null, null, null, null, null, "loginTime DESC")) {
            while (c.moveToNext()) {
                User user = new User();
                user.account = c.getString(c.getColumnIndexOrThrow("account"));
                user.password = c.getString(c.getColumnIndexOrThrow("password"));
                user.uid = c.getString(c.getColumnIndexOrThrow("uid"));
                user.loginTime = c.getLong(c.getColumnIndexOrThrow("loginTime"));
                user.onlineTime = c.getLong(c.getColumnIndexOrThrow("onlineTime"));
                users.add(user);
            }
        }
        // Called with an empty list when no accounts are saved.
        callback.onResult(users);
    }

    /**
     * 账号不存在时回调 0
     */
    public void getOnlineTime(String account, OnlineTimeInterface callback) {
        long time = 0;
        // At most one row can match, because account is the primary key.
        try (Cursor c = getReadableDatabase().query(USERS, new String[]{"onlineTime"}, "account=?", new String[]{account}, null, null, null)) {
            if (c.moveToFirst()) {
                time = c.getLong(0);
            }
        }
        callback.onResult(time);
    }

    public void addRecord(Record record) {
        // insert returns -1 on failure, and that value is stored as record.id. Later updates or
        // deletes by that id then match no row.
        record.id = getWritableDatabase().insert(RECORDS, null, recordValues(record));
    }

    public void updateRecord(Record record) {
        // Rewrites every column except id, finding the row by record.id.
        getWritableDatabase().update(RECORDS, recordValues(record), "id=?", new String[]{String.valueOf(record.id)});
    }

    public void deleteRecord(Record record) {
        getWritableDatabase().delete(RECORDS, "id=?", new String[]{String.valueOf(record.id)});
    }

    /**
     * 按存入顺序取最早的 limit 条
     */
    public void getRecords(int limit, RecordsInterface callback) {
        List<Record> records = new ArrayList<>();
        // Rows come oldest first by id, and limit becomes the LIMIT clause. For example, 20
        // returns the first 20 rows in insertion order and 0 returns an empty list.
        try (Cursor c = getReadableDatabase().query(RECORDS, null, null, null, null, null, "id ASC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                Record record = new Record();
                record.id = c.getLong(c.getColumnIndexOrThrow("id"));
                record.event = c.getString(c.getColumnIndexOrThrow("event"));
                record.server = c.getString(c.getColumnIndexOrThrow("server"));
                record.ext = c.getString(c.getColumnIndexOrThrow("ext"));
                record.amount = c.getString(c.getColumnIndexOrThrow("amount"));
                record.uid = c.getString(c.getColumnIndexOrThrow("uid"));
                record.order = c.getInt(c.getColumnIndexOrThrow("event_order"));
                record.time = c.getLong(c.getColumnIndexOrThrow("time"));
                record.retryTimes = c.getInt(c.getColumnIndexOrThrow("retryTimes"));
                records.add(record);
            }
        }
        callback.onResult(records);
    }

    public void getCount(CountInterface callback) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + RECORDS, null)) {
            // COUNT(*) returns one row; the 0 fallback covers an empty cursor.
            callback.onResult(c.moveToFirst() ? c.getInt(0) : 0);
        }
    }

    /**
     * 删除重传次数达到 maxRetryTimes，或存入时间早于 maxAge 毫秒之前的记录（记录的 time 为秒）
     */
    public void deleteFailRecords(int maxRetryTimes, long maxAge) {
        // Example: maxAge 604800000 with a current time of 1700000000000 ms gives oldest =
        // 1699395200000 / 1000 = 1699395200 seconds.
        long oldest = (System.currentTimeMillis() - maxAge) / 1000;
        // A single statement deletes rows matching either condition. The text arguments are
        // compared as integers because of the columns' INTEGER affinity.
        getWritableDatabase().delete(RECORDS, "retryTimes>=? OR time<?", new String[]{String.valueOf(maxRetryTimes), String.valueOf(oldest)});
    }

    /**
     * id is left out, so inserts get a new autoincrement key and updates never change the key.
     */
    private static ContentValues recordValues(Record record) {
        ContentValues values = new ContentValues();
        values.put("event", record.event);
        values.put("server", record.server);
        values.put("ext", record.ext);
        values.put("amount", record.amount);
        values.put("uid", record.uid);
        values.put("event_order", record.order);
        values.put("time", record.time);
        values.put("retryTimes", record.retryTimes);
        return values;
    }
}
