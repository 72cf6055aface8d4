package com.prisaren.happyfamilyphone.baselibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

/**
 * The app's local database: analytics records, push messages, chat messages and picture-book
 * recordings. initDb() opens it for the running application; the daos use getDb().
 */
public class DbHelp {

    private static final String DB_NAME = "happy_family.db";
    private static final int DB_VERSION = 1;

    private static volatile DbHelp instance;

    private SQLiteOpenHelper helper;

    private DbHelp() {
    }

    public static DbHelp getInstance() {
        if (instance == null) {
            synchronized (DbHelp.class) {
                if (instance == null) {
                    instance = new DbHelp();
                }
            }
        }
        return instance;
    }

    public synchronized void initDb() {
        if (helper != null) {
            helper.close();
        }
        helper = new OpenHelper(BaseApplication.getInstance());
    }

    public synchronized SQLiteDatabase getDb() {
        if (helper == null) {
            initDb();
        }
        return helper.getWritableDatabase();
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE buried_point (_id INTEGER PRIMARY KEY AUTOINCREMENT, number INTEGER,"
                    + " name TEXT, state_code TEXT, device_info TEXT, user_info TEXT, token TEXT, source_type TEXT,"
                    + " page_id TEXT, button_id TEXT, content_id TEXT, time INTEGER)");
            db.execSQL("CREATE TABLE push_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                    + " push_data TEXT, create_time INTEGER, is_click INTEGER)");
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, family_id TEXT,"
                    + " box_id TEXT, content TEXT, content_type INTEGER, type INTEGER, status INTEGER,"
                    + " create_time INTEGER, sensitive INTEGER)");
            db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, family_id TEXT,"
                    + " box_id TEXT, role_id TEXT, video_id TEXT, title TEXT, img_url TEXT, audio_url TEXT,"
                    + " progress INTEGER, total INTEGER, publish INTEGER, create_time INTEGER)");
            db.execSQL("CREATE TABLE record_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id INTEGER,"
                    + " local_path TEXT, img_url TEXT, record_time INTEGER, duration_time INTEGER,"
                    + " start_time INTEGER, message TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
