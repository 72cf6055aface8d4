package com.prisaren.happyfamilyphone.baselibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.prisaren.happyfamilyphone.baselibrary.db.DbHelp;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat history per user, family and box (table message).
 */
public class MessageDao {

    private static final String TABLE = "message";

    /**
     * Inserts the row and returns its new id (also set on the entity).
     */
    public static Long saveMessage(MessageEntity entity) {
        long id = DbHelp.getInstance().getDb().insert(TABLE, null, values(entity));
        entity.setId(id);
        return id;
    }

    public static void update(MessageEntity entity) {
        if (entity.getId() != null) {
            DbHelp.getInstance().getDb().update(TABLE, values(entity), "_id = ?", new String[]{String.valueOf(entity.getId())});
        }
    }

    public static void delete(MessageEntity entity) {
        if (entity.getId() != null) {
            DbHelp.getInstance().getDb().delete(TABLE, "_id = ?", new String[]{String.valueOf(entity.getId())});
        }
    }

    /**
     * Up to pageSize rows of the conversation, newest first, after its newest offset rows.
     */
    public static List<MessageEntity> queryRecord(String userId, String familyId, String boxId, int offset, int pageSize) {
        List<MessageEntity> list = new ArrayList<>();
        try (Cursor c = DbHelp.getInstance().getDb().rawQuery("SELECT * FROM " + TABLE
                        + " WHERE user_id = ? AND family_id = ? AND box_id = ?"
                        + " ORDER BY create_time DESC, _id DESC LIMIT ? OFFSET ?",
                new String[]{userId, familyId, boxId, String.valueOf(pageSize), String.valueOf(offset)})) {
            while (c.moveToNext()) {
                MessageEntity e = new MessageEntity();
                e.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                e.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
                e.setFamilyId(c.getString(c.getColumnIndexOrThrow("family_id")));
                e.setBoxId(c.getString(c.getColumnIndexOrThrow("box_id")));
                e.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                e.setContentType(c.getInt(c.getColumnIndexOrThrow("content_type")));
                e.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                e.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                e.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
                e.setSensitive(c.getInt(c.getColumnIndexOrThrow("sensitive")) != 0);
                list.add(e);
            }
        }
        return list;
    }

    private static ContentValues values(MessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("user_id", entity.getUserId());
        values.put("family_id", entity.getFamilyId());
        values.put("box_id", entity.getBoxId());
        values.put("content", entity.getContent());
        values.put("content_type", entity.getContentType());
        values.put("type", entity.getType());
        values.put("status", entity.getStatus());
        values.put("create_time", entity.getCreateTime());
        values.put("sensitive", entity.getSensitive() ? 1 : 0);
        return values;
    }
}
