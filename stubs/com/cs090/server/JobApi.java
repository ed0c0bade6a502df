// Part of the server stand-in (see StubServer): apiname "job", the talent network. Positions, companies,
// area and salary names and the position category tree come from seed.json ("job"); each user's résumé is
// kept in memory, saved one step (section) at a time, and shown to recruiters as candidates.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Résumés live only in the resumes map, made on first use for the caller's uid, and every method
 * that touches one is synchronized on this object. save replaces one section per step; steps 2 and
 * 3 rebuild their list from parallel arrays, dropping all-empty rows and numbering rows that lack
 * an id from one shared counter. profile rates integrity out of six sections, so four done give
 * 66. Area and salary codes count from 1 into the seed's arrays, and education and level codes
 * from 0 into the fixed ones, with a bad code giving "".
 */
public class JobApi {
    private static final String SITE = "http://m.jobsite.example/?mod=job";
    private static final String[] LEVELS = {"", "入门", "熟练", "精通"};
    private static final String[] EDUCATIONS = {"", "初中", "高中", "中技", "中专", "大专", "本科", "硕士", "博士", "其他"};

    /** One user's résumé. */
    public static class Resume {
        public final Map<String, String> info = new LinkedHashMap<String, String>();
        public final List<String[]> work = new ArrayList<String[]>();      // id, introduce, jobname, start, end, company
        public final List<String[]> education = new ArrayList<String[]>(); // id, graduatedate, education, major, school
        public final List<String[]> skills = new ArrayList<String[]>();    // skill, level
        public final List<String> jobtype = new ArrayList<String>();
        public String salary = "", credentials = "", intro = "", status = "0";
        public long refreshtime;
    }

    /** uid -> résumé. */
    public final Map<String, Resume> resumes = new LinkedHashMap<String, Resume>();
    private final JsonObject job;
    private int ids;
    private int companyBatch;

    public JobApi(StubServer server) {
        job = server.seed().getAsJsonObject("job");
        server.register("job", "job_user_index_position", this::indexPosition);
        server.register("job", "job_user_index_company", this::indexCompany);
        server.register("job", "job_company_index_person", this::indexPerson);
        server.register("job", "job_user_profile_edit", this::profile);
        server.register("job", "job_user_profile_refresh", this::refresh);
        server.register("job", "job_user_resume", this::save);
        server.register("job", "job_user_resume_del", this::delete);
    }

    JsonObject position(JsonObject p, int n) {
        JsonObject o = p.deepCopy();
        o.addProperty("link", SITE + "&action=view&id=" + n);
        return o;
    }

    /** Position categories as kinds 1..; the first five positions and the urgent ones. */
    private Object indexPosition(StubServer.Call call) {
        JsonObject data = new JsonObject();
        JsonObject kind = new JsonObject();
        int k = 0;
        for (Map.Entry<String, JsonElement> e : job.getAsJsonObject("jobtype").getAsJsonObject("0").entrySet()) {
            JsonObject o = new JsonObject();
            o.add("name", e.getValue());
            o.addProperty("link", SITE + "&action=list&jobtype=" + e.getKey());
            kind.add(String.valueOf(++k), o);
        }
        JsonObject position = new JsonObject();
        JsonObject urgent = new JsonObject();
        JsonArray all = job.getAsJsonArray("positions");
        for (int i = 0, u = 0; i < all.size(); i++) {
            JsonObject p = all.get(i).getAsJsonObject();
            if (i < 5) {
                position.add(String.valueOf(i), position(p, i));
            }
            if (p.has("urgent")) {
                urgent.add(String.valueOf(u++), position(p, i));
            }
        }
        data.add("kind", kind);
        data.add("position", position);
        data.add("urgent", urgent);
        return data;
    }

    /** Five companies with their positions, the next five on each call. */
    private synchronized Object indexCompany(StubServer.Call call) {
        JsonArray companies = job.getAsJsonArray("companies");
        JsonArray all = job.getAsJsonArray("positions");
        JsonArray data = new JsonArray();
        for (int i = 0; i < 5; i++) {
            String name = companies.get((companyBatch * 5 + i) % companies.size()).getAsString();
            JsonObject c = new JsonObject();
            c.addProperty("companyname", name);
            c.addProperty("companypic", job.get("picture").getAsString());
            c.addProperty("companylink", SITE + "&action=company&name=" + name);
            c.addProperty("link", SITE + "&action=company&name=" + name);
            JsonArray list = new JsonArray();
            for (int n = 0; n < all.size(); n++) {
                JsonObject p = all.get(n).getAsJsonObject();
                if (p.get("company").getAsString().equals(name)) {
                    JsonObject t = new JsonObject();
                    t.add("title", p.get("position"));
                    t.addProperty("link", SITE + "&action=view&id=" + n);
                    list.add(t);
                }
            }
            c.addProperty("positionnum", String.valueOf(list.size()));
            c.add("positionlist", list);
            data.add(c);
        }
        companyBatch++;
        return data;
    }

    private String name(String array, String code) {
        JsonArray a = job.getAsJsonArray(array);
        try {
            return a.get(Integer.parseInt(code) - 1).getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String jobnames(Resume r) {
        StringBuilder s = new StringBuilder();
        for (String t : r.jobtype) {
            for (Map.Entry<String, JsonElement> g : job.getAsJsonObject("jobtype").entrySet()) {
                if (!g.getKey().equals("0") && g.getValue().getAsJsonObject().has(t)) {
                    s.append(s.length() > 0 ? " " : "").append(g.getValue().getAsJsonObject().get(t).getAsString());
                    break;
                }
            }
        }
        return s.toString();
    }

    /** Candidates: every résumé with basic info whose privacy setting is open ("0"). */
    private synchronized Object indexPerson(StubServer.Call call) throws StubServer.Fail {
        call.user();
        JsonObject data = new JsonObject();
        data.addProperty("company_link", SITE + "&action=company_manage");
        data.addProperty("link", SITE + "&action=resume_search");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Resume> e : resumes.entrySet()) {
            Resume r = e.getValue();
            if (r.info.containsKey("realname") && r.status.equals("0")) {
                JsonObject u = new JsonObject();
                u.addProperty("name", r.info.get("realname"));
                u.addProperty("position", jobnames(r));
                u.addProperty("nativeplace", name("areas", r.info.get("area")));
                u.addProperty("salary", name("salaries", r.salary));
                u.addProperty("userlink", SITE + "&action=resume&uid=" + e.getKey());
                list.add(u);
            }
        }
        data.add("userlist", list);
        return data;
    }

    private Resume resume(StubServer.Call call) throws StubServer.Fail {
        String uid = call.user().uid;
        Resume r = resumes.get(uid);
        if (r == null) {
            r = new Resume();
            resumes.put(uid, r);
        }
        return r;
    }

    private static JsonObject list(List<String[]> rows, String... keys) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = new JsonObject();
            for (int k = 0; k < keys.length; k++) {
                row.addProperty(keys[k], rows.get(i)[k]);
            }
            o.add(String.valueOf(i), row);
        }
        return o;
    }

    private static String complete(boolean done) {
        return done ? "1" : "0";
    }

    /** The résumé of the caller with the category tree. */
    private synchronized Object profile(StubServer.Call call) throws Exception {
        Resume r = resume(call);
        JsonObject u = new JsonObject();
        u.addProperty("id", call.user().uid);
        for (String key : new String[]{"realname", "sex", "birthday", "jobstatus", "education", "experience",
                "area", "mobile", "email"}) {
            u.addProperty(key, r.info.containsKey(key) ? r.info.get(key) : "");
        }
        String picture = r.info.containsKey("picture") ? r.info.get("picture") : "";
        u.addProperty("_picture", picture.isEmpty() ? job.get("picture").getAsString() : picture);
        String age = "";
        if (r.info.containsKey("birthday")) {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(r.info.get("birthday")));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            age = String.valueOf(now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? years - 1 : years);
        }
        u.addProperty("age", age);
        boolean[] parts = {!r.work.isEmpty(), !r.education.isEmpty(), !r.jobtype.isEmpty(), !r.skills.isEmpty(),
                !r.intro.isEmpty()};
        int done = r.info.containsKey("realname") ? 1 : 0;
        for (boolean p : parts) {
            done += p ? 1 : 0;
        }
        u.addProperty("integrity", String.valueOf(done * 100 / 6));
        u.addProperty("_refreshtime", r.refreshtime == 0 ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(r.refreshtime)));
        List<String[]> work = new ArrayList<String[]>();
        for (String[] w : r.work) {
            // the app sends 至今 as an empty end date and shows it for "0"
            work.add(new String[]{w[0], w[1], w[2], w[3], w[4].isEmpty() ? "0" : w[4], w[5]});
        }
        u.add("experience_list", list(work, "id", "introduce", "jobname", "_startdate", "_enddate", "company"));
        List<String[]> education = new ArrayList<String[]>();
        for (String[] e : r.education) {
            education.add(new String[]{e[0], e[1], e[2], e[3], e[4], name(EDUCATIONS, e[2]), e[3], e[4]});
        }
        u.add("education_list", list(education, "id", "_graduatedate", "education", "major", "school", "_education",
                "_major", "_school"));
        JsonObject expectation = new JsonObject();
        expectation.addProperty("salary", r.salary);
        expectation.addProperty("_jobtype", jobnames(r));
        u.add("expectation", expectation);
        List<String[]> skills = new ArrayList<String[]>();
        for (String[] s : r.skills) {
            skills.add(new String[]{s[0], s[1], name(LEVELS, s[1])});
        }
        u.add("skills", list(skills, "skill", "level", "level_name"));
        u.addProperty("credentials", r.credentials);
        u.addProperty("intro", r.intro);
        u.addProperty("status", r.status);
        JsonObject data = new JsonObject();
        data.add("userinfo", u);
        JsonObject complete = new JsonObject();
        String[] names = {"experience", "education", "expectation", "skill", "intro"};
        for (int i = 0; i < names.length; i++) {
            complete.addProperty(names[i], complete(parts[i]));
        }
        complete.addProperty("base", complete(r.info.containsKey("realname")));
        data.add("complete", complete);
        JsonObject condition = new JsonObject();
        condition.add("jobtype", job.getAsJsonObject("jobtype"));
        data.add("condition", condition);
        return data;
    }

    private static String name(String[] names, String code) {
        try {
            return names[Integer.parseInt(code)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    private synchronized Object refresh(StubServer.Call call) throws StubServer.Fail {
        resume(call).refreshtime = System.currentTimeMillis();
        call.msg = "刷新成功";
        return "";
    }

    private static String at(JsonArray a, int i) {
        return a == null || i >= a.size() || a.get(i).isJsonNull() ? "" : a.get(i).getAsString();
    }

    /** Replaces a block list from the step's parallel arrays; rows with an empty first field are left out. */
    private List<String[]> rows(StubServer.Call call, String... keys) {
        JsonArray ids = call.data.getAsJsonArray("id");
        List<String[]> rows = new ArrayList<String[]>();
        JsonArray first = call.data.getAsJsonArray(keys[0]);
        for (int i = 0; first != null && i < first.size(); i++) {
            String[] row = new String[keys.length + 1];
            row[0] = at(ids, i).isEmpty() ? String.valueOf(++this.ids) : at(ids, i);
            boolean empty = true;
            for (int k = 0; k < keys.length; k++) {
                row[k + 1] = at(call.data.getAsJsonArray(keys[k]), i);
                empty &= row[k + 1].isEmpty();
            }
            if (!empty) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Saves one section: 1 basic info, 2 work, 3 education, 4 intention, 5 skills, 6 intro, 7 privacy. */
    private synchronized Object save(StubServer.Call call) throws StubServer.Fail {
        Resume r = resume(call);
        switch (call.str("step")) {
            case "1":
                if (call.str("realname").isEmpty() || call.str("mobile").isEmpty()) {
                    throw new StubServer.Fail(400, "请填写完整");
                }
                for (String key : new String[]{"realname", "sex", "birthday", "jobstatus", "education",
                        "experience", "area", "mobile", "email", "picture"}) {
                    r.info.put(key, call.str(key));
                }
                break;
            case "2":
                List<String[]> work = rows(call, "introduce", "jobname", "startdate", "enddate", "company");
                r.work.clear();
                r.work.addAll(work);
                break;
            case "3":
                List<String[]> edu = rows(call, "graduatedate", "education", "major", "school");
                r.education.clear();
                r.education.addAll(edu);
                break;
            case "4":
                r.jobtype.clear();
                JsonArray types = call.data.getAsJsonArray("jobtype");
                for (int i = 0; types != null && i < types.size(); i++) {
                    String t = at(types, i);
                    if (!t.isEmpty() && !t.equals("0") && !r.jobtype.contains(t)) {
                        r.jobtype.add(t);
                    }
                }
                if (r.jobtype.size() > 5) {
                    throw new StubServer.Fail(400, "最多选择5个职位！");
                }
                r.salary = call.str("salary");
                break;
            case "5":
                r.credentials = call.str("credentials");
                r.skills.clear();
                JsonArray skill = call.data.getAsJsonArray("skill");
                for (int i = 0; skill != null && i < skill.size(); i++) {
                    if (!at(skill, i).isEmpty()) {
                        r.skills.add(new String[]{at(skill, i), at(call.data.getAsJsonArray("level"), i)});
                    }
                }
                break;
            case "6":
                r.intro = call.str("intro");
                break;
            case "7":
                r.status = call.str("status");
                break;
            default:
                throw new StubServer.Fail(400, "参数错误");
        }
        return "保存成功";
    }

    /** Deletes a work (2) or education (3) block by id, or skill row number id (5). */
    private synchronized Object delete(StubServer.Call call) throws StubServer.Fail {
        Resume r = resume(call);
        String id = call.str("id");
        List<String[]> rows = call.str("step").equals("2") ? r.work : call.str("step").equals("3") ? r.education : null;
        if (rows != null) {
            for (String[] row : rows) {
                if (row[0].equals(id)) {
                    rows.remove(row);
                    return "删除成功";
                }
            }
        } else if (call.str("step").equals("5")) {
            try {
                r.skills.remove(Integer.parseInt(id) - 1);
                return "删除成功";
            } catch (RuntimeException e) {
                // falls through to the failure below
            }
        }
        throw new StubServer.Fail(400, "删除失败");
    }
}
