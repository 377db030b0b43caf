/*
 * Stand-in for the app's server (the real com.belnotec.hotel API server can't be had): the
 * in-memory state of StubServer, seeded from the plain data file stubs/stubserver-data.json.
 */
package com.belnotec.hotel.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server knows. The lists are filled by Gson from the data file (field
 * names = the file's keys); the maps below them are runtime-only. All public so that tests can
 * read what a call stored. Handlers run while holding this object's monitor.
 */
public class State {

    /** A hotel (where managers and security staff work) or a service company (the workers'). */
    public static class Company {
        public int id;
        /** "hotel" or "service". */
        public String type;
        public String name;
        public String logo;
        public String address;
        public String size;
        public String summary;
        public String main_picture;
        public List<Integer> categories = new ArrayList<>();
        public List<String> pictures = new ArrayList<>();
        public List<String> award_pictures = new ArrayList<>();
    }

    /** Any person: manager (role 16), security (8), worker of a service company (1), or none (0). */
    public static class User {
        public int id;
        public String mobile;
        public String name;
        /** 1 male, 2 female, 0 unknown. */
        public int sex;
        public int age;
        public String height;
        public int job_year;
        public String summary;
        public String address;
        public String avatar;
        public int role;
        /** 0 not certified, 1 certified. */
        public int certification;
        public int profile_complete;
        public int company_id;
        /** Fixed token for seeded users (optional); the latest login token afterwards. */
        public String token;
        public String idcard;
        public String health_licence;
        public int health_licence_status;
        public List<Integer> categories = new ArrayList<>();
        /** Push client id from device/bind. */
        public String cid;
        /** Verify token issued by certification/apply. */
        public String cert_token;
        /** Number waiting for its changeMobile code. */
        public String pending_mobile;
    }

    /** A work order a hotel publishes. */
    public static class Order {
        public int id;
        public int company_id;
        public int publisher_id;
        public int category_id;
        public String start_date;
        public String end_date;
        public String start_time;
        public String end_time;
        public int user_count;
        public String content;
        /** Hourly price, or the standard-room price for category 1. */
        public String price;
        public String number;
        public String standard;
        public String super_price;
        public String note;
        public String address;
        public String longitude;
        public String latitude;
        public List<String> pictures = new ArrayList<>();
        /** 10000 review, 20000 refused, 30000 enrolling, 60000 taken, 70000 to settle, 80000 done, 90000 cancelled. */
        public int status;
        public String refuse_reason;
        public String created;
    }

    /** A worker's enrollment in an order: 0 pending, 1 approved, -1 rejected, -3 cancelled. */
    public static class Enrollment {
        public int id;
        public int work_id;
        public int user_id;
        public int status;
    }

    /** One sign-in (and later sign-out) of a worker for an order. Times "yyyy-MM-dd HH:mm:ss". */
    public static class Sign {
        public int id;
        public int work_id;
        public int user_id;
        public String job_in;
        public String job_out;
        public int room_number;
        public int signer_id;
    }

    public static class Category {
        public int id;
        public String name;
    }

    public static class Banner {
        public String img;
        public String url;
        public String title;
    }

    public static class Notice {
        public String date;
        public String content;
    }

    /** The latest app version; versions below force_below must update. */
    public static class Version {
        public int version_code;
        public String new_version;
        public String content;
        public int force_below;
    }

    public static class Suggestion {
        public int user_id;
        public String content;
        public String time;
    }

    /** A file served under /files/NAME. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        public StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    // ---- seeded from the data file ----
    public String service_phone;
    public Version version;
    public List<Category> categories = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Enrollment> enrollments = new ArrayList<>();
    public List<Sign> signs = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<String> phrases = new ArrayList<>();

    // ---- runtime only ----
    public transient List<Suggestion> suggestions = new ArrayList<>();
    /** token -> user id. */
    public transient Map<String, Integer> tokens = new LinkedHashMap<>();
    /** mobile -> the last SMS code sent to it. */
    public transient Map<String, String> smsCodes = new LinkedHashMap<>();
    /** file name -> content. */
    public transient Map<String, StoredFile> files = new LinkedHashMap<>();

    public State() {
    }

    static State load(Path path) throws IOException {
        State s;
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, State.class);
        }
        for (User u : s.users) {
            if (u.token != null && !u.token.isEmpty()) {
                s.tokens.put(u.token, u.id);
            }
        }
        return s;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    public Company company(int id) {
        for (Company c : companies) if (c.id == id) return c;
        return null;
    }

    public Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    public Enrollment enrollment(int id) {
        for (Enrollment e : enrollments) if (e.id == id) return e;
        return null;
    }

    public String categoryName(int id) {
        for (Category c : categories) if (c.id == id) return c.name;
        return "其他";
    }

    /** The enrollments of one order, in stored order. */
    public List<Enrollment> enrollmentsOf(int workId) {
        List<Enrollment> out = new ArrayList<>();
        for (Enrollment e : enrollments) if (e.work_id == workId) out.add(e);
        return out;
    }

    /** The sign records of one worker for one order, in stored order. */
    public List<Sign> signsOf(int workId, int userId) {
        List<Sign> out = new ArrayList<>();
        for (Sign g : signs) if (g.work_id == workId && g.user_id == userId) out.add(g);
        return out;
    }

    int nextUserId() {
        int max = 0;
        for (User u : users) max = Math.max(max, u.id);
        return max + 1;
    }

    int nextOrderId() {
        int max = 0;
        for (Order o : orders) max = Math.max(max, o.id);
        return max + 1;
    }

    int nextSignId() {
        int max = 0;
        for (Sign g : signs) max = Math.max(max, g.id);
        return max + 1;
    }

    int nextCompanyId() {
        int max = 0;
        for (Company c : companies) max = Math.max(max, c.id);
        return max + 1;
    }
}
