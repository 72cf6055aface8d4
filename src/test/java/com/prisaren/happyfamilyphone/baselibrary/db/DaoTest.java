/*
 * Exercises the four DAOs (buried points, push data, messages, records) through their static
 * methods against the app's database under Robolectric. Each test builds entities with the private
 * factories at the bottom, saves them, reads them back, and checks ordering, paging, filtering by
 * owner keys, updates and deletes. The record test also checks that a delete can optionally remove
 * the audio file a page points to.
 */
package com.prisaren.happyfamilyphone.baselibrary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.BuriedPointDao;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.MessageDao;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.PushDataDao;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.RecordDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.BuriedPointEntity;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.MessageEntity;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.PushDataEntity;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.RecordEntity;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.RecordItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each dao's save, query, update and delete against the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void buriedPoints_saveQueryAndDeleteUploaded() {
        // Two points with different numbers and times are saved, and queryRecord is expected to
        // return them in insertion order.
        BuriedPointDao.saveBuriedPoint(point(1, "HomePageB", 1000L));
        BuriedPointDao.saveBuriedPoint(point(6, "HomePage", 2000L));
        List<BuriedPointEntity> all = BuriedPointDao.queryRecord();
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getNumber());
        assertEquals("HomePageB", all.get(0).getButtonID());
        assertEquals("Android", all.get(0).getSourceType());
        assertEquals(2000L, all.get(1).getTime());
        // The serialized list must contain buttonID but no "id" key, so the local row id stays out
        // of the JSON built from these entities.
        String json = JSON.toJSONString(all);
        assertTrue(json.contains("\"buttonID\":\"HomePage\""));
        assertFalse(json.contains("\"id\""));

        // Only the first element of the queried list is deleted, so the row left is the point
        // numbered 6.
        BuriedPointDao.delete(all.subList(0, 1));
        all = BuriedPointDao.queryRecord();
        assertEquals(1, all.size());
        assertEquals(6, all.get(0).getNumber());
    }

    @Test
    public void pushData_pagesNewestFirstPerUser_andKeepsTheClick() {
        // Times are inserted out of order (100, 300, 200) and a fourth row belongs to user "7".
        // Page 0 of size 2 for user "42" must be 300 then 200, which shows both the newest-first
        // order and the per-user filter.
        push("42", 100, "{\"state\":\"1\"}");
        push("42", 300, "{\"state\":\"3\"}");
        push("42", 200, "{\"state\":\"2\"}");
        push("7", 400, "{\"state\":\"4\"}");
        List<PushDataEntity> page = PushDataDao.queryRecord("42", 0, 2);
        assertEquals(Arrays.asList("{\"state\":\"3\"}", "{\"state\":\"2\"}"),
                Arrays.asList(page.get(0).getPushData(), page.get(1).getPushData()));
        // Page index 1 with size 2 holds the single remaining row (time 100), so the second
        // argument counts pages, not rows.
        assertEquals(1, PushDataDao.queryRecord("42", 1, 2).size());
        assertFalse(page.get(0).getIsClick());

        // update persists the click on that row only: after the re-query, the second row still
        // reads false.
        page.get(0).setIsClick(true);
        PushDataDao.update(page.get(0));
        page = PushDataDao.queryRecord("42", 0, 2);
        assertTrue(page.get(0).getIsClick());
        assertFalse(page.get(1).getIsClick());
    }

    @Test
    public void messages_saveReturnsId_pageUpdateAndDelete() {
        // saveMessage returns the new row id, and the later insert is expected to get the larger
        // id.
        long first = MessageDao.saveMessage(message(1000L, "{\"text\":\"你好\"}", 3));
        long second = MessageDao.saveMessage(message(2000L, "{\"uri\":\"a.jpg\"}", 1));
        // Same user and family but box "99", so the query for box "9" must leave this row out.
        MessageEntity otherBox = message(3000L, "{}", 3);
        otherBox.setBoxId("99");
        MessageDao.saveMessage(otherBox);
        assertTrue(second > first);

        // Messages come back newest first: the row saved with time 2000 comes before the one with
        // time 1000, and page 1 of size 1 holds one row.
        List<MessageEntity> rows = MessageDao.queryRecord("42", "7", "9", 0, 20);
        assertEquals(2, rows.size());
        assertEquals(Long.valueOf(second), rows.get(0).getId());
        assertEquals("{\"text\":\"你好\"}", rows.get(1).getContent());
        assertEquals(1, MessageDao.queryRecord("42", "7", "9", 1, 1).size());

        MessageEntity sent = rows.get(0);
        sent.setStatus(3);
        sent.setSensitive(true);
        // The update changes status and the sensitive flag but keeps createTime, which still reads
        // 2000 afterwards.
        MessageDao.update(sent);
        MessageDao.delete(rows.get(1));
        rows = MessageDao.queryRecord("42", "7", "9", 0, 20);
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getStatus());
        assertTrue(rows.get(0).getSensitive());
        assertEquals(2000L, rows.get(0).getCreateTime());
    }

    @Test
    public void records_saveWithPages_replaceDraft_andDelete() throws Exception {
        // A real empty file is created so the delete tests can tell whether the file was removed
        // from disk.
        File audio = new File(BaseApplication.getInstance().getFilesDir(), "page1.pcm");
        assertTrue(audio.createNewFile());

        // Two drafts (publish -1) are saved for video "105", one draft for "106" and one published
        // record for "105". The draft query then finds two, so the second "105" draft replaced the
        // first instead of adding a row, and its title shows the later save won.
        saveBook("105", -1, "old title", audio.getPath());
        saveBook("105", -1, "绘本", audio.getPath());
        saveBook("106", -1, "another", null);
        saveBook("105", 1, "published", audio.getPath());

        List<RecordEntity> drafts = RecordDao.queryRecord("42", "7", "9", "2", -1);
        assertEquals(2, drafts.size());
        RecordEntity draft = RecordDao.queryRecord("42", "7", "9", "105", "2", -1);
        assertNotNull(draft);
        assertEquals("绘本", draft.getTitle());
        // The surviving draft owns the two pages saved with it, and page 0 keeps the local path
        // and the 3000 ms record time set in saveBook.
        assertEquals(2, draft.getRecords().size());
        assertEquals(audio.getPath(), draft.getRecords().get(0).getLocalPath());
        assertEquals(3000L, draft.getRecords().get(0).getRecordTime());
        assertEquals(1, draft.getProgress());
        assertEquals(2, draft.getTotal());

        // Passing false deletes only the draft row and keeps the audio file; the published record
        // for the same video is still found.
        RecordDao.deleteRecord("42", "7", "9", "105", "2", -1, false);
        assertNull(RecordDao.queryRecord("42", "7", "9", "105", "2", -1));
        assertTrue(audio.exists());
        assertNotNull(RecordDao.queryRecord("42", "7", "9", "105", "2", 1));

        // Passing true also deletes the file its page points to, leaving only the "106" draft.
        RecordDao.deleteRecord("42", "7", "9", "105", "2", 1, true);
        assertFalse(audio.exists());
        assertEquals(1, RecordDao.queryRecord("42", "7", "9", "2", -1).size());
    }

    private static BuriedPointEntity point(int number, String buttonId, long time) {
        BuriedPointEntity e = new BuriedPointEntity();
        e.setNumber(number);
        e.setName("底部按钮-首页");
        e.setStateCode("BottomTagClick");
        e.setSourceType("Android");
        e.setPageID("");
        e.setButtonID(buttonId);
        e.setContentID("");
        e.setTime(time);
        return e;
    }

    private static void push(String userId, int time, String json) {
        PushDataEntity e = new PushDataEntity();
        e.setUserId(userId);
        e.setCreateTime(time);
        e.setPushData(json);
        PushDataDao.saveMessage(e);
    }

    private static MessageEntity message(long time, String content, int status) {
        MessageEntity e = new MessageEntity();
        e.setUserId("42");
        e.setFamilyId("7");
        e.setBoxId("9");
        e.setCreateTime(time);
        e.setType(0);
        e.setContentType(0);
        e.setStatus(status);
        e.setContent(content);
        return e;
    }

    /**
     * saveRecord(RecordEntity) returns the row id, and every page links to it through setRecordId
     * before the list overload saves them. Page 0 gets the local path and 3000 ms; page 1 gets
     * null and 0. Start times are i * 5000, giving 0 and 5000.
     */
    private static void saveBook(String videoId, int publish, String title, String localPath) {
        RecordEntity e = new RecordEntity();
        e.setUserId("42");
        e.setFamilyId("7");
        e.setBoxId("9");
        e.setRoleId("2");
        e.setVideoId(videoId);
        e.setTitle(title);
        e.setImgUrl("http://cdn-dev.example/b.png");
        e.setAudioUrl("");
        e.setCreateTime(System.currentTimeMillis());
        e.setPublish(publish);
        e.setTotal(2);
        e.setProgress(1);
        Long id = RecordDao.saveRecord(e);
        List<RecordItemEntity> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RecordItemEntity item = new RecordItemEntity();
            item.setRecordId(id);
            item.setLocalPath(i == 0 ? localPath : null);
            item.setImgUrl("p" + i + ".png");
            item.setRecordTime(i == 0 ? 3000L : 0L);
            item.setDurationTime(5000L);
            item.setStartTime(i * 5000L);
            item.setMessage("page " + i);
            items.add(item);
        }
        RecordDao.saveRecord(items);
    }
}
