package com.prisaren.happyfamilyphone.baselibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisaren.happyfamilyphone.baselibrary.db.DbHelp;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.BuriedPointEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics events waiting for upload (table buried_point).
 */
public class BuriedPointDao {

    private static final String TABLE = "buried_point";

    public static void saveBuriedPoint(BuriedPointEntity entity) {
        ContentValues values = new ContentValues();
        values.put("number", entity.getNumber());
        values.put("name", entity.getName());
        values.put("state_code", entity.getStateCode());
        values.put("device_info", entity.getDeviceInfo());
        values.put("user_info", entity.getUserInfo());
        values.put("token", entity.getToken());
        values.put("source_type", entity.getSourceType());
        values.put("page_id", entity.getPageID());
        values.put("button_id", entity.getButtonID());
        values.put("content_id", entity.getContentID());
        values.put("time", entity.getTime());
        entity.setId(DbHelp.getInstance().getDb().insert(TABLE, null, values));
    }

    /**
     * Every stored event, oldest first.
     */
    public static List<BuriedPointEntity> queryRecord() {
        List<BuriedPointEntity> list = new ArrayList<>();
        try (Cursor c = DbHelp.getInstance().getDb().query(TABLE, null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                BuriedPointEntity e = new BuriedPointEntity();
                e.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                e.setNumber(c.getInt(c.getColumnIndexOrThrow("number")));
                e.setName(c.getString(c.getColumnIndexOrThrow("name")));
                e.setStateCode(c.getString(c.getColumnIndexOrThrow("state_code")));
                e.setDeviceInfo(c.getString(c.getColumnIndexOrThrow("device_info")));
                e.setUserInfo(c.getString(c.getColumnIndexOrThrow("user_info")));
                e.setToken(c.getString(c.getColumnIndexOrThrow("token")));
                e.setSourceType(c.getString(c.getColumnIndexOrThrow("source_type")));
                e.setPageID(c.getString(c.getColumnIndexOrThrow("page_id")));
                e.setButtonID(c.getString(c.getColumnIndexOrThrow("button_id")));
                e.setContentID(c.getString(c.getColumnIndexOrThrow("content_id")));
                e.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Removes the given (uploaded) events by their row id.
     */
    public static void delete(List<BuriedPointEntity> list) {
        SQLiteDatabase db = DbHelp.getInstance().getDb();
        db.beginTransaction();
        try {
            for (BuriedPointEntity e : list) {
                if (e.getId() != null) {
                    db.delete(TABLE, "_id = ?", new String[]{String.valueOf(e.getId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
