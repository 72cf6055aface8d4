/*
 * Keeps picture-book recordings in two tables, record for headers and record_item for pages,
 * linked by record_id. saveRecord(RecordEntity) deletes any row with the same full key, together
 * with its pages, and inserts the new header in one transaction, then returns the new id. The list
 * overload writes pages under whatever recordId each one carries. Every read goes through query(),
 * which loads header rows first and then the pages of each. Every delete goes through remove(),
 * which drops pages before the header and can also delete local files.
 */
package com.prisaren.happyfamilyphone.baselibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.db.DbHelp;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.RecordEntity;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.RecordItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture-book recordings (table record) and their pages (table record_item). A recording is
 * keyed by user, family, box, book (videoId), role and publish; saving one replaces the previous
 * recording under the same key.
 */
public class RecordDao {

    private static final String RECORD = "record";
    private static final String ITEM = "record_item";
    /**
     * The argument order is fixed as user, family, box, role, publish. KEY appends video_id, so
     * every KEY argument array must put the videoId last.
     */
    private static final String OWNER = "user_id = ? AND family_id = ? AND box_id = ? AND role_id = ? AND publish = ?";
    private static final String KEY = OWNER + " AND video_id = ?";

    /**
     * Inserts the recording (after dropping one with the same key) and returns its id, which the
     * pages then carry as recordId.
     */
    public static Long saveRecord(RecordEntity entity) {
        SQLiteDatabase db = DbHelp.getInstance().getDb();
        db.beginTransaction();
        try {
            // Passing false removes the old rows but leaves their audio files on disk. Because
            // this runs in the same transaction as the insert, an exception from the insert rolls
            // the delete back too.
            remove(db, query(db, KEY, new String[]{entity.getUserId(), entity.getFamilyId(), entity.getBoxId(),
                    entity.getRoleId(), String.valueOf(entity.getPublish()), entity.getVideoId()}), false);
            ContentValues values = new ContentValues();
            values.put("user_id", entity.getUserId());
            values.put("family_id", entity.getFamilyId());
            values.put("box_id", entity.getBoxId());
            values.put("role_id", entity.getRoleId());
            values.put("video_id", entity.getVideoId());
            values.put("title", entity.getTitle());
            values.put("img_url", entity.getImgUrl());
            values.put("audio_url", entity.getAudioUrl());
            values.put("progress", entity.getProgress());
            values.put("total", entity.getTotal());
            values.put("publish", entity.getPublish());
            values.put("create_time", entity.getCreateTime());
            // insert returns -1 rather than throwing on failure, so the transaction still commits
            // and -1 is what gets returned.
            entity.setId(db.insert(RECORD, null, values));
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran first; otherwise
            // everything since beginTransaction is rolled back.
            db.endTransaction();
        }
        return entity.getId();
    }

    /**
     * Nothing here checks for existing pages, so saving the same list twice stores each page
     * twice. An exception partway through rolls back the pages already inserted in this call. Each
     * item gets its new row id.
     */
    public static void saveRecord(List<RecordItemEntity> items) {
        SQLiteDatabase db = DbHelp.getInstance().getDb();
        db.beginTransaction();
        try {
            for (RecordItemEntity item : items) {
                ContentValues values = new ContentValues();
                values.put("record_id", item.getRecordId());
                values.put("local_path", item.getLocalPath());
                values.put("img_url", item.getImgUrl());
                values.put("record_time", item.getRecordTime());
                values.put("duration_time", item.getDurationTime());
                values.put("start_time", item.getStartTime());
                values.put("message", item.getMessage());
                item.setId(db.insert(ITEM, null, values));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The user's recordings with this publish state (e.g. -1 drafts), newest first.
     */
    public static List<RecordEntity> queryRecord(String userId, String familyId, String boxId, String roleId, int publish) {
        // Each returned recording already has its pages loaded, because query() fetches them for
        // every row.
        return query(DbHelp.getInstance().getDb(), OWNER, new String[]{userId, familyId, boxId, roleId, String.valueOf(publish)});
    }

    /**
     * The recording of one book with its pages, or null.
     */
    public static RecordEntity queryRecord(String userId, String familyId, String boxId, String videoId, String roleId, int publish) {
        // videoId is the fourth parameter, but it goes last in the array to match KEY. If several
        // rows match, the newest comes first and is the one returned.
        List<RecordEntity> list = query(DbHelp.getInstance().getDb(), KEY,
                new String[]{userId, familyId, boxId, roleId, String.valueOf(publish), videoId});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes the recording of one book and its pages; deleteFile also deletes the pages' local
     * audio files (false when a published copy still uses them).
     */
    public static void deleteRecord(String userId, String familyId, String boxId, String videoId, String roleId,
                                    int publish, boolean deleteFile) {
        SQLiteDatabase db = DbHelp.getInstance().getDb();
        db.beginTransaction();
        try {
            remove(db, query(db, KEY, new String[]{userId, familyId, boxId, roleId, String.valueOf(publish), videoId}), deleteFile);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The page paths come from records already loaded by query(), so the files can be found before
     * their rows go. An empty list does nothing. The result of File.delete is ignored, so a
     * missing file is not an error.
     */
    private static void remove(SQLiteDatabase db, List<RecordEntity> records, boolean deleteFile) {
        for (RecordEntity record : records) {
            String[] id = {String.valueOf(record.getId())};
            if (deleteFile) {
                for (RecordItemEntity item : record.getRecords()) {
                    if (!TextUtils.isEmpty(item.getLocalPath())) {
                        new File(item.getLocalPath()).delete();
                    }
                }
            }
            // Both deletes use the same id. Pages are removed first, then the header.
            db.delete(ITEM, "record_id = ?", id);
            db.delete(RECORD, "_id = ?", id);
        }
    }

    /**
     * Rows come back newest first, with _id breaking ties. The cursor is closed by
     * try-with-resources before any page query runs, so only one cursor is open at a time.
     */
    private static List<RecordEntity> query(SQLiteDatabase db, String where, String[] args) {
        List<RecordEntity> list = new ArrayList<>();
        try (Cursor c = db.query(RECORD, null, where, args, null, null, "create_time DESC, _id DESC")) {
            while (c.moveToNext()) {
                RecordEntity e = new RecordEntity();
                e.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                e.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
                e.setFamilyId(c.getString(c.getColumnIndexOrThrow("family_id")));
                e.setBoxId(c.getString(c.getColumnIndexOrThrow("box_id")));
                e.setRoleId(c.getString(c.getColumnIndexOrThrow("role_id")));
                e.setVideoId(c.getString(c.getColumnIndexOrThrow("video_id")));
                e.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                e.setImgUrl(c.getString(c.getColumnIndexOrThrow("img_url")));
                e.setAudioUrl(c.getString(c.getColumnIndexOrThrow("audio_url")));
                e.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                e.setTotal(c.getInt(c.getColumnIndexOrThrow("total")));
                e.setPublish(c.getInt(c.getColumnIndexOrThrow("publish")));
                e.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
                list.add(e);
            }
        }
        for (RecordEntity e : list) {
            // Each page query runs after the header cursor is closed. n headers cost n + 1 queries
            // in total.
            e.setRecords(items(db, e.getId()));
        }
        return list;
    }

    private static List<RecordItemEntity> items(SQLiteDatabase db, long recordId) {
        List<RecordItemEntity> list = new ArrayList<>();
        // Pages come back in ascending _id order.
        try (Cursor c = db.query(ITEM, null, "record_id = ?", new String[]{String.valueOf(recordId)}, null, null, "_id")) {
            while (c.moveToNext()) {
                RecordItemEntity e = new RecordItemEntity();
                e.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                // recordId is taken from the argument instead of being read from the column; the
                // two are equal because of the where clause.
                e.setRecordId(recordId);
                e.setLocalPath(c.getString(c.getColumnIndexOrThrow("local_path")));
                e.setImgUrl(c.getString(c.getColumnIndexOrThrow("img_url")));
                e.setRecordTime(c.getLong(c.getColumnIndexOrThrow("record_time")));
                e.setDurationTime(c.getLong(c.getColumnIndexOrThrow("duration_time")));
                e.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
                e.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                list.add(e);
            }
        }
        return list;
    }
}
