// Part of the stand-in backend (stubs/server): a user's profile in a family, role avatars, the family's baby, its hobby tags and classes.
package com.prisaren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class UserApi {
    static void register(Router r) {
        r.on("GET", "ref/account/phone/getUserInfo", UserApi::userInfo);
        r.on("GET", "ref/account/phone/updateinfo", UserApi::updateInfo);
        r.on("GET", "ref/account/user/getImgById", UserApi::roleImg);
        r.on("GET", "ref/account/user/getBabyInfo", q -> q.st.babyJson(q.st.babyOf(q.member("family_id").familyId)));
        r.on("POST", "ref/account/user/savebaby", UserApi::saveBaby);
        r.on("GET", "ref/account/phone/babyHobbies", UserApi::hobbies);
        r.on("GET", "ref/account/phone/saveBabyHobbies", UserApi::saveHobbies);
        r.on("GET", "ref/account/phone/invatationCode", UserApi::checkCode);
        r.on("GET", "ref/account/phone/joinClass", UserApi::joinClass);
    }

    /** UserInfoBean {img, name, roleId}: uid defaults to the session's user, family_id to its current family. */
    private static Object userInfo(Req q) {
        State.User me = q.user();
        State.User u = q.st.userById(q.optInt("uid", me.id));
        if (u == null) throw new Router.Fail(-3, "用户不存在");
        State.Member mb = q.st.member(q.optInt("family_id", me.familyId), u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("img", u.headImg);
        m.put("name", u.nickname);
        m.put("roleId", mb == null ? 0 : mb.roleId);
        return m;
    }

    /** Own profile, or (admin only) another member's: name and avatar are the user's, role and face code the family's. */
    private static Object updateInfo(Req q) {
        State.User me = q.user();
        State.Member mine = q.member("family_id");
        int uid = q.optInt("uid", me.id);
        State.Member m = q.st.member(mine.familyId, uid);
        if (m == null) throw new Router.Fail(-1, "该用户不是家庭成员");
        if (uid != me.id && !mine.admin) throw new Router.Fail(-2, "只有家庭管理员可以修改其他成员的信息");
        String name = q.req("username").trim();
        int role = q.optInt("family_role_id", 0);
        if (role < 1 || role > q.st.seed.getAsJsonArray("roles").size()) throw new Router.Fail(-1, "家庭角色错误");
        State.User u = q.st.userById(uid);
        u.nickname = name;
        if (q.p.containsKey("img")) u.headImg = q.p.get("img");
        m.roleId = role;
        if (q.opt("feature_code") != null) m.featureCode = q.opt("feature_code");
        return null;
    }

    /** RoleImgBean: code "1" with the role's avatar under this server's /files/, or code "0" for an unknown role. */
    private static Object roleImg(Req q) {
        q.user();
        int role = q.optInt("id", 0);
        boolean known = role >= 1 && role <= q.st.seed.getAsJsonArray("roles").size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", known ? "1" : "0");
        m.put("img", known ? q.base + "/files/role/" + role + ".png" : "");
        return m;
    }

    /** GET /files/role/N.png, the picture roleImg names: a plain 64 px PNG in role N's own colour. False for other requests. */
    static boolean rolePicture(HttpExchange ex, State st) throws IOException {
        Matcher m = Pattern.compile("/files/role/(\\d{1,3})\\.png").matcher(ex.getRequestURI().getPath());
        int roles = st.seed.getAsJsonArray("roles").size(), role = m.matches() ? Integer.parseInt(m.group(1)) : 0;
        if (!"GET".equals(ex.getRequestMethod()) || role < 1 || role > roles) return false;
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB((role - 1f) / roles, 0.5f, 0.9f));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return FilesApi.send(ex, "image/png", out.toByteArray());
    }

    /** One baby per family: creates it on the first save; a given baby_uid must be the family's baby. */
    private static Object saveBaby(Req q) {
        int fid = q.member("family_id").familyId;
        String name = q.req("baby_name").trim();
        int sex = q.optInt("baby_sex", 0);
        if (sex != 1 && sex != 2) throw new Router.Fail(-1, "宝宝性别错误");
        String birthday = q.req("baby_birthday");
        try {
            if (LocalDate.parse(birthday).isAfter(LocalDate.now())) throw new Router.Fail(-1, "出生日期不能晚于今天");
        } catch (DateTimeParseException e) {
            throw new Router.Fail(-1, "出生日期格式错误");
        }
        State.Baby b = q.st.babyOf(fid);
        int uid = q.optInt("baby_uid", 0);
        if (uid > 0 && (b == null || b.uid != uid)) throw new Router.Fail(-1, "宝宝不存在");
        if (b == null) {
            b = new State.Baby();
            b.uid = q.st.nextId();
            b.familyId = fid;
            q.st.babies.add(b);
        }
        b.name = name;
        b.sex = sex;
        b.birthday = birthday;
        if (q.p.containsKey("baby_img")) b.img = q.p.get("baby_img");
        if (q.opt("feature_code") != null) b.featureCode = q.opt("feature_code");
        return q.st.babyJson(b);
    }

    /** BabyHobbyListBean: the seed's tags (id = position + 1), checked as saved for the family. */
    private static Object hobbies(Req q) {
        State.Family f = q.st.families.get(q.member("family_id").familyId);
        JsonArray tags = q.st.seed.getAsJsonArray("hobbies");
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i + 1);
            m.put("name", tags.get(i).getAsString());
            m.put("checked", f.hobbies.contains(i + 1) ? 1 : 0);
            l.add(m);
        }
        return Map.of("resultList", l);
    }

    /** babyHobbies "id,id,...": replaces the family's tags. */
    private static Object saveHobbies(Req q) {
        State.Family f = q.st.families.get(q.member("family_id").familyId);
        int n = q.st.seed.getAsJsonArray("hobbies").size();
        List<Integer> ids = new ArrayList<>();
        for (String s : q.req("babyHobbies").split(",")) {
            int id;
            try {
                id = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                id = 0;
            }
            if (id < 1 || id > n) throw new Router.Fail(-1, "标签不存在: " + s);
            if (!ids.contains(id)) ids.add(id);
        }
        f.hobbies.clear();
        f.hobbies.addAll(ids);
        return null;
    }

    /** JygyInfoBean {schoolName, className, img} of the seed class with this invitation code. */
    private static Object checkCode(Req q) {
        q.user();
        if (!"verify".equals(q.opt("type"))) throw new Router.Fail(-1, "参数 type 错误");
        JsonObject c = schoolClass(q, q.req("code"));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"schoolName", "className", "img"}) m.put(k, c.get(k).getAsString());
        return m;
    }

    /** The family joins the class once; babySex 0 boy / 1 girl. */
    private static Object joinClass(Req q) {
        State.Family f = q.st.families.get(q.member("familyId").familyId);
        String code = schoolClass(q, q.req("invatationCode")).get("code").getAsString();
        q.req("babyName");
        q.req("parentName");
        q.req("parentType");
        q.phone("parentPhone");
        int sex = q.optInt("babySex", -1);
        if (sex != 0 && sex != 1) throw new Router.Fail(-1, "宝宝性别错误");
        if (f.classes.contains(code)) throw new Router.Fail(-2, "已加入该班级");
        f.classes.add(code);
        return null;
    }

    private static JsonObject schoolClass(Req q, String code) {
        for (JsonElement e : q.st.seed.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        throw new Router.Fail(-2, "邀请码无效");
    }
}
