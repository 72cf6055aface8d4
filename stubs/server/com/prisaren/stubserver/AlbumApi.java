// Part of the stand-in backend (stubs/server): the family album: the photo room banner, the family's collections (its
// favourites folder), the album kinds (folders of seed.json "album" kinds with what the family holds in them),
// deleting from the photo wall, the album's background music (seed.json "album" songs) and the classroom page.
package com.prisaren.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AlbumApi {
    /** A family's album: what it collected (newest last), the wall's photos it deleted, its background song (0 none). */
    static final class Album {
        final List<Collect> collects = new ArrayList<>();
        final Set<Integer> deleted = new HashSet<>();
        int songId;
    }

    static final class Collect {
        int id, photoId, userId, resourceType, sourceType;
        String url, groupId;
        long time;
    }

    static void register(Router r) {
        r.on("GET", "ref/account/photowall/getPhotoRoomInfo", AlbumApi::room);
        r.on("GET", "ref/account/photowall/collect", AlbumApi::collect);
        r.on("GET", "ref/account/photowall/disCollect", AlbumApi::disCollect);
        r.on("GET", "ref/account/photowall/getPhotoTypeInfoNew", AlbumApi::kinds);
        r.on("GET", "ref/account/photowall/update_photoWall", AlbumApi::delete);
        r.on("GET", "ref/socket/songbook/getSet", AlbumApi::songs);
        r.on("POST", "ref/socket/songbook/saveSet", AlbumApi::saveSong);
        r.on("GET", "ref/sysconfig/rotationPicture/getClassroomUrl", q -> {
            q.user();
            return q.base + album(q).get("classroomPath").getAsString();
        });
    }

    private static JsonObject album(Req q) {
        return q.st.seed.getAsJsonObject("album");
    }

    private static Album of(State st, int familyId) {
        return st.albums.computeIfAbsent(familyId, k -> new Album());
    }

    /** The session user's membership in the current family; -1 without one. */
    private static State.Member current(Req q) {
        State.User u = q.user();
        State.Member m = q.st.member(u.familyId, u.id);
        if (m == null) throw new Router.Fail(-1, "请先加入家庭");
        return m;
    }

    /** PhotoRoomInfoBean: the family's works room (seed "photoRoom"), open ("switch" 1) once the family has a box. */
    private static Object room(Req q) {
        State.Member m = current(q);
        JsonObject room = album(q).getAsJsonObject("photoRoom");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("H5url", q.base + room.get("h5Path").getAsString());
        r.put("PictureUrl", q.base + room.get("picture").getAsString());
        r.put("switch", q.st.boxCount(m.familyId) > 0 ? "1" : "0");
        return r;
    }

    /** Collects photoId (url) into the family's favourites; replies the collect id (the one it had if collected). */
    private static Object collect(Req q) {
        State.Member m = q.member("familyId");
        int photoId = q.id("photoId");
        Album a = of(q.st, m.familyId);
        for (Collect c : a.collects) if (c.photoId == photoId) return String.valueOf(c.id);
        Collect c = new Collect();
        c.id = q.st.nextId();
        c.photoId = photoId;
        c.url = q.req("url");
        c.userId = m.userId;
        c.resourceType = q.optInt("resourceType", 0);
        c.sourceType = q.optInt("sourceType", 0);
        c.groupId = q.opt("groupId");
        PhotoApi.SentFile f = photo(q.st, m.familyId, photoId);
        c.time = f != null ? f.time : q.opt("createTime") != null ? Long.parseLong(q.req("createTime")) : System.currentTimeMillis();
        a.collects.add(c);
        return String.valueOf(c.id);
    }

    private static Object disCollect(Req q) {
        State.Member m = q.member("familyId");
        int id = q.id("collectId");
        if (!of(q.st, m.familyId).collects.removeIf(c -> c.id == id)) throw new Router.Fail(-1, "收藏不存在");
        return null;
    }

    /** Deletes a photo or video the family sent from its wall (and its favourites). */
    private static Object delete(Req q) {
        State.Member m = current(q);
        int id = q.id("id");
        PhotoApi.SentFile f = photo(q.st, m.familyId, id);
        if (f == null || deleted(q.st, f)) throw new Router.Fail(-1, "作品不存在");
        Album a = of(q.st, m.familyId);
        a.deleted.add(id);
        a.collects.removeIf(c -> c.photoId == id);
        return null;
    }

    private static PhotoApi.SentFile photo(State st, int familyId, int id) {
        for (PhotoApi.SentFile f : st.sentFiles) if (f.id == id && f.familyId == familyId) return f;
        return null;
    }

    /** For photowall/show: the sent file was deleted from its family's wall. */
    static boolean deleted(State st, PhotoApi.SentFile f) {
        return of(st, f.familyId).deleted.contains(f.id);
    }

    /** For photowall/show: the id of the family's collect of the sent file, "0" when not collected. */
    static String collectId(State st, PhotoApi.SentFile f) {
        for (Collect c : of(st, f.familyId).collects) if (c.photoId == f.id) return String.valueOf(c.id);
        return "0";
    }

    /** For photowall/show of sole "collect": the family's favourites, newest first. */
    static List<Object> collected(State st, int familyId) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> l = new ArrayList<>();
        List<Collect> cs = of(st, familyId).collects;
        for (int i = cs.size() - 1; i >= 0; i--) {
            Collect c = cs.get(i);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", c.photoId);
            p.put("resourceUrl", c.url);
            p.put("resourceType", c.resourceType);
            p.put("resourceTitle", "");
            p.put("createTime", time.format(new Date(c.time)));
            p.put("updateTime", time.format(new Date(c.time)));
            p.put("likeNum", 0);
            p.put("collectId", String.valueOf(c.id));
            p.put("sourceType", String.valueOf(c.sourceType));
            p.put("groupId", c.groupId);
            l.add(p);
        }
        return l;
    }

    /**
     * AISmartAlbumBean list: the groups of seed "kinds", each with its folders that hold something of the family's
     * (count, and the newest one as the cover); the phone's photos (sole PHOTO_TYPE_HJH) and videos (PHOTO_VIDEO).
     */
    private static Object kinds(Req q) {
        State.Member m = q.member("familyId");
        List<Object> groups = new ArrayList<>();
        for (JsonElement g : album(q).getAsJsonArray("kinds")) {
            List<Object> folders = new ArrayList<>();
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("childList")) {
                JsonObject k = e.getAsJsonObject();
                String sole = k.get("sole").getAsString();
                String kind = "PHOTO_TYPE_HJH".equals(sole) ? "image" : "PHOTO_VIDEO".equals(sole) ? "video" : null;
                int count = 0;
                String cover = null;
                for (PhotoApi.SentFile f : q.st.sentFiles) {
                    if (f.familyId != m.familyId || f.url == null || kind == null || !kind.equals(f.type) || deleted(q.st, f)) continue;
                    count++;
                    cover = "video".equals(kind) ? f.url + "?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto" : f.url;
                }
                if (count == 0) continue;
                Map<String, Object> folder = new LinkedHashMap<>();
                folder.put("code", k.get("code").getAsString());
                folder.put("count", String.valueOf(count));
                folder.put("name", k.get("name").getAsString());
                folder.put("purpose", cover);
                folder.put("sole", sole);
                folders.add(folder);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("name", g.getAsJsonObject().get("name").getAsString());
            group.put("childList", folders);
            groups.add(group);
        }
        return groups;
    }

    /** AlbumMusicBean: the songs of songType in seed "songs" and the one the family set (null while none). */
    private static Object songs(Req q) {
        State.Member m = q.member("familyId");
        int type = q.id("songType"), chosen = of(q.st, m.familyId).songId;
        List<Object> list = new ArrayList<>();
        Object set = null;
        for (JsonElement e : album(q).getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (s.get("songType").getAsInt() != type) continue;
            s.addProperty("songUrl", q.base + s.get("songUrl").getAsString());
            for (String k : new String[]{"gmtCreate", "gmtModified", "isDeleted"}) s.addProperty(k, 0);
            s.addProperty("isEffected", 1);
            list.add(s);
            if (s.get("id").getAsInt() == chosen) set = s;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("songBookSet", set);
        r.put("songBookList", list);
        return r;
    }

    private static Object saveSong(Req q) {
        State.Member m = q.member("familyId");
        int id = q.id("songbookId"), type = q.id("songType");
        for (JsonElement e : album(q).getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsInt() == id && s.get("songType").getAsInt() == type) {
                of(q.st, m.familyId).songId = id;
                return null;
            }
        }
        throw new Router.Fail(-1, "歌曲不存在");
    }
}
