/*
 * Stores push messages in SQLite and reads them back one page at a time. saveMessage inserts a row
 * and writes the new row id back into the entity. update depends on that id: it matches on _id and
 * does nothing for an entity whose id is still null. Both writes build their columns through
 * values(), so an insert and an update store the same four columns, and the id is never among
 * them.
 */
package com.prisaren.happyfamilyphone.baselibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.prisaren.happyfamilyphone.baselibrary.db.DbHelp;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.PushDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages kept for the message list (table push_data).
 */
public class PushDataDao {

    private static final String TABLE = "push_data";

    public static void saveMessage(PushDataEntity entity) {
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, and
        // that -1 becomes the entity's id.
        entity.setId(DbHelp.getInstance().getDb().insert(TABLE, null, values(entity)));
    }

    /**
     * One page of a user's messages, newest first; page 0 is the newest.
     */
    public static List<PushDataEntity> queryRecord(String userId, int page, int count) {
        List<PushDataEntity> list = new ArrayList<>();
        // The offset is page * count, so page 2 with count 20 gives LIMIT 20 OFFSET 40, which is
        // rows 41 to 60 newest first. The _id DESC tie-break fixes the order of messages that
        // share a create_time, so they do not shift between pages.
        try (Cursor c = DbHelp.getInstance().getDb().rawQuery("SELECT * FROM " + TABLE
                        + " WHERE user_id = ? ORDER BY create_time DESC, _id DESC LIMIT ? OFFSET ?",
                new String[]{userId, String.valueOf(count), String.valueOf(page * count)})) {
            while (c.moveToNext()) {
                PushDataEntity e = new PushDataEntity();
                e.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                e.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
                e.setPushData(c.getString(c.getColumnIndexOrThrow("push_data")));
                e.setCreateTime(c.getInt(c.getColumnIndexOrThrow("create_time")));
                // values() writes is_click as 1 or 0, so any non-zero value reads back as clicked.
                e.setIsClick(c.getInt(c.getColumnIndexOrThrow("is_click")) != 0);
                list.add(e);
            }
        }
        return list;
    }

    public static void update(PushDataEntity entity) {
        if (entity.getId() != null) {
            DbHelp.getInstance().getDb().update(TABLE, values(entity), "_id = ?", new String[]{String.valueOf(entity.getId())});
        }
    }

    private static ContentValues values(PushDataEntity entity) {
        ContentValues values = new ContentValues();
        values.put("user_id", entity.getUserId());
        values.put("push_data", entity.getPushData());
        values.put("create_time", entity.getCreateTime());
        values.put("is_click", entity.getIsClick() ? 1 : 0);
        return values;
    }
}
