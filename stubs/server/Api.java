// Local stand-in for the app's server, for the tests and the local start: the endpoints of NetAddress
// over users (codes), pets and diary entries held in memory, and the food, behaviour and voice lists
// of data/lists.json. Answers {status, msg, data}: 1 success, 0 refused (msg says why), 2 no pet
// (index/tab), 404 unknown endpoint (the app ignores it).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

class Api {
    static final int PAGE_SIZE = 10;
    private static final String[] DIARY_TITLES = {"日记", "提醒", "病例", "体重"};
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<?, ?> lists;
    private final String base;
    /** Upper-cased code (the app upper-cases a backup key) -> the user's pets, oldest first. */
    private final Map<String, List<Map<String, String>>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> pets = new LinkedHashMap<>();
    private final List<Map<String, String>> diaries = new ArrayList<>();

    Api(File listsJson, String baseUrl) throws IOException {
        base = baseUrl;
        try (Reader r = new InputStreamReader(Files.newInputStream(listsJson.toPath()), StandardCharsets.UTF_8)) {
            lists = gson.fromJson(r, Map.class);
        }
    }

    synchronized String answer(String endpoint, Map<String, String> p) {
        String code = s(p, "code").trim().toUpperCase();
        List<Map<String, String>> mine = users.get(code);
        Map<String, String> pet = pet(mine, p.get("pid"));
        switch (endpoint.toLowerCase()) {
            case "index/user":
                if (code.isEmpty()) return reply(0, "缺少用户码", null);
                if (mine != null) return reply(0, "该用户码已注册", null);
                users.put(code, new ArrayList<>());
                return reply(1, "注册成功", null);
            case "index/bak":
                return mine != null ? reply(1, "恢复成功", null) : reply(0, "备份秘钥不存在", null);
            case "index/index":
            case "index/tab": {
                if (mine == null) return reply(0, "用户不存在", null);
                List<Object> tab = new ArrayList<>();
                for (Map<String, String> x : mine) tab.add(map("id", x.get("id"), "nickname", x.get("nickname")));
                if (tab.isEmpty()) return reply(2, "还没有添加宠物", map("tab", tab));
                Map<String, Object> data = petInfo(mine.get(0));
                data.put("tab", tab);
                return reply(1, "", data);
            }
            case "index/pet":
                return pet == null ? reply(0, "宠物不存在", null) : reply(1, "", petInfo(pet));
            case "index/addpet": {
                if (mine == null) return reply(0, "用户不存在", null);
                if (s(p, "nickname").trim().isEmpty()) return reply(0, "请输入宠物昵称", null);
                Map<String, String> x = new LinkedHashMap<>();
                x.put("id", String.valueOf(pets.size() + 1));
                x.put("type", "2".equals(p.get("type")) ? "2" : "1");
                x.put("sex_title", "1".equals(p.get("sex")) ? "公" : "母");
                for (String k : new String[]{"nickname", "birthday", "homeday", "head_img", "weight"}) x.put(k, s(p, k).trim());
                mine.add(x);
                pets.put(x.get("id"), x);
                return reply(1, "添加成功", null);
            }
            case "index/changepet": {
                String head = s(p, "head_img");
                if (pet == null) return reply(0, "宠物不存在", null);
                if (head.isEmpty() || "null".equals(head)) return reply(0, "缺少头像地址", null);
                pet.put("head_img", head);
                return reply(1, "修改成功", null);
            }
            case "index/addlog":
                return addLog(pet, p);
            case "index/loglist": {
                int page = page(p);
                List<Object> out = new ArrayList<>();
                if (mine != null && !mine.isEmpty() && !s(p, "pid").isEmpty()) {
                    if (pet == null) return reply(0, "宠物不存在", null);
                    List<Map<String, String>> found = newestFirst(pet.get("id"));
                    for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) out.add(diaryRow(found.get(i)));
                    return reply(1, "", map("list", out));
                }
                if (page == 1) out.add(map("type", 1, "p_title", "", "hour", "", "day", "", "text", "", "status", -1));
                return reply(1, "", map("list", out));
            }
            case "sound/getsound": {
                Object cats = ((Map<?, ?>) lists.get("sound")).get(s(p, "type"));
                if (cats == null) return reply(0, "类型错误", null);
                List<Object> out = new ArrayList<>();
                for (Object c : page(p) == 1 ? (List<?>) cats : new ArrayList<>()) {
                    List<Object> voices = new ArrayList<>();
                    for (Object v : (List<?>) ((Map<?, ?>) c).get("list")) {
                        Map<?, ?> m = (Map<?, ?>) v;
                        voices.add(map("img", base + "data/img/" + m.get("img"), "title", m.get("title"), "sound", base + "data/sound/" + m.get("sound")));
                    }
                    out.add(map("name", ((Map<?, ?>) c).get("name"), "list", voices));
                }
                return reply(1, "", map("list", out));
            }
            case "eat/gettag":
            case "works/gettag":
            case "eat/index":
            case "works/index":
                return petList(endpoint.toLowerCase(), p);
            default:
                return reply(404, "没有这个接口", null);
        }
    }

    /** Tags, or the entries of one tag: a food's title is its tag name, a behaviour's category_desc is. */
    private String petList(String endpoint, Map<String, String> p) {
        boolean food = endpoint.startsWith("eat");
        Map<?, ?> sec = (Map<?, ?>) ((Map<?, ?>) lists.get(food ? "food" : "works")).get(s(p, "type"));
        if (sec == null) return reply(0, "类型错误", null);
        if (endpoint.endsWith("gettag")) return reply(1, "", map("tag", sec.get("tag")));
        String tag = s(p, "tag"), tagName = null;
        for (Object t : (List<?>) sec.get("tag")) if (((Map<?, ?>) t).get("id").equals(tag)) tagName = (String) ((Map<?, ?>) t).get("name");
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) sec.get("list")) {
            Map<?, ?> e = (Map<?, ?>) o;
            if (tagName == null || !e.get("tag").equals(tag)) continue;
            out.add(map("category_desc", food ? e.get("category_desc") : tagName, "title", food ? tagName : e.get("title"),
                    "name", e.get("name"), "img", base + "data/img/" + e.get("img"), "content", e.get("content")));
        }
        return out.isEmpty() ? reply(0, "暂无数据", null) : reply(1, "", map("list", out));
    }

    private String addLog(Map<String, String> pet, Map<String, String> p) {
        if (pet == null) return reply(0, "宠物不存在", null);
        int type = Math.max(1, Math.min(4, parseInt(p.get("type"), 1)));
        String text = s(p, "text"), kg = s(p, "kg").trim();
        if (type != 4 && text.trim().isEmpty()) return reply(0, "请输入日记内容", null);
        if (type == 4 && kg.isEmpty()) return reply(0, "请输入体重记录", null);
        // the app sends date + time joined: "2024-05-0112:30:00"
        String time = s(p, "time").replaceAll("[^0-9:\\-]", "");
        if (!time.matches("\\d{4}-\\d{2}-\\d{2}(\\d{2}:\\d{2}(:\\d{2})?)?")) time = new SimpleDateFormat("yyyy-MM-ddHH:mm").format(new Date());
        Map<String, String> d = new LinkedHashMap<>();
        d.put("pid", pet.get("id"));
        d.put("seq", String.valueOf(diaries.size()));
        d.put("type", String.valueOf(type));
        d.put("text", text);
        d.put("kg", kg.matches(".*\\d") ? kg + "kg" : kg);
        d.put("day", time.substring(0, 10));
        d.put("hour", time.length() >= 15 ? time.substring(10, 15) : "00:00");
        diaries.add(d);
        return reply(1, "记录成功", null);
    }

    private List<Map<String, String>> newestFirst(String pid) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> d : diaries) if (d.get("pid").equals(pid)) found.add(d);
        found.sort((a, b) -> {
            int c = (b.get("day") + b.get("hour")).compareTo(a.get("day") + a.get("hour"));
            return c != 0 ? c : Integer.parseInt(b.get("seq")) - Integer.parseInt(a.get("seq"));
        });
        return found;
    }

    private Map<String, Object> diaryRow(Map<String, String> d) {
        int type = Integer.parseInt(d.get("type"));
        String title = DIARY_TITLES[type - 1] + (type == 4 ? " " + d.get("kg") : "");
        return map("type", type, "p_title", title, "hour", d.get("hour"), "day", d.get("day"), "text", d.get("text"), "status", 1);
    }

    /** weight: the latest weight entry's, else the pet's own ("" unless addPet got one). */
    private Map<String, Object> petInfo(Map<String, String> pet) {
        String weight = pet.get("weight");
        for (Map<String, String> d : newestFirst(pet.get("id"))) {
            if (d.get("type").equals("4")) {
                weight = d.get("kg");
                break;
            }
        }
        String head = pet.get("head_img").isEmpty() ? base + "data/img/head.png" : pet.get("head_img");
        return map("id", pet.get("id"), "head_img", head, "nickname", pet.get("nickname"), "birthday", pet.get("birthday"),
                "homeday", pet.get("homeday"), "sex_title", pet.get("sex_title"), "weight", weight, "type", Integer.parseInt(pet.get("type")));
    }

    /** The pet of that id if it belongs to the user. */
    private Map<String, String> pet(List<Map<String, String>> mine, String pid) {
        Map<String, String> pet = pid == null ? null : pets.get(pid.trim());
        return mine != null && pet != null && mine.contains(pet) ? pet : null;
    }

    private String reply(int status, String msg, Object data) {
        return gson.toJson(map("status", status, "msg", msg, "data", data));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, parseInt(p.get("page"), 1));
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }
}
