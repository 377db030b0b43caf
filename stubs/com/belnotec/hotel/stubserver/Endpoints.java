/*
 * Stand-in for the app's server (the real com.belnotec.hotel API server can't be had): what each
 * API path of StubServer does with the in-memory State. JSON keys are the app beans' field names.
 */
package com.belnotec.hotel.stubserver;

import com.belnotec.hotel.stubserver.State.Banner;
import com.belnotec.hotel.stubserver.State.Company;
import com.belnotec.hotel.stubserver.State.Enrollment;
import com.belnotec.hotel.stubserver.State.Notice;
import com.belnotec.hotel.stubserver.State.Order;
import com.belnotec.hotel.stubserver.State.Sign;
import com.belnotec.hotel.stubserver.State.User;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

final class Endpoints {

    /** One API call: returns the envelope's data (null for none) and may set req.message. */
    interface Call {
        Object run(Req r);
    }

    /** A refused call: non-zero errCode with a message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The parsed request of one call. */
    static final class Req {
        final Form form;
        final User user;
        final String token;
        final int appVersion;
        String message = "success";

        Req(Form form, User user, String token, int appVersion) {
            this.form = form;
            this.user = user;
            this.token = token;
            this.appVersion = appVersion;
        }

        String str(String key) {
            String v = form.fields.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String message) {
            String v = str(key);
            if (v.isEmpty()) throw fail(message);
            return v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int needNum(String key, String message) {
            try {
                return Integer.parseInt(need(key, message));
            } catch (NumberFormatException e) {
                throw fail(message);
            }
        }
    }

    static final int REVIEW = 10000, REFUSED = 20000, ENROLLING = 30000, TAKEN = 60000,
            SETTLING = 70000, DONE = 80000, CANCELLED = 90000;
    static final int ROLE_MANAGER = 16, ROLE_SECURITY = 8, ROLE_WORKER = 1;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final StubServer server;
    private final State s;
    private final Random random = new Random();
    private final Map<String, Call> open = new HashMap<>();
    private final Map<String, Call> authed = new HashMap<>();
    private int fileSeq;

    Endpoints(StubServer server, State state) {
        this.server = server;
        this.s = state;
        // before login
        open.put("api/v1/hot/sms", this::sms);
        open.put("api/v1/hot/login", this::login);
        open.put("api/v1/common/check/update", this::update);
        // account
        authed.put("api/v1/hot/logout", this::logout);
        authed.put("api/v1/common/user/profile", r -> simpleUser(r.user));
        authed.put("api/v1/common/user/setProfile", this::setProfile);
        authed.put("api/v1/common/user/allProfile", this::allProfile);
        authed.put("api/v1/common/user/sms", this::changeMobileSms);
        authed.put("api/v1/common/user/changeMobile", this::changeMobile);
        authed.put("api/v1/common/device/bind", this::deviceBind);
        authed.put("api/v1/hot/certification/apply", this::certificationApply);
        authed.put("api/v1/common/certification/getResult", this::certificationResult);
        authed.put("api/v1/hot/company/apply", this::companyApply);
        authed.put("api/v1/common/company/leave", this::companyLeave);
        authed.put("api/v1/common/qrcode", this::qrcode);
        authed.put("api/v1/common/suggestion", this::suggestion);
        // content
        authed.put("api/v1/common/swipe", this::swipe);
        authed.put("api/v1/common/message", this::messages);
        authed.put("api/v1/hot/phrase", r -> m("phrase", new ArrayList<>(s.phrases)));
        authed.put("api/v1/hot/company/list", this::companyList);
        authed.put("api/v1/hot/company/detail", this::companyDetail);
        authed.put("api/v1/hot/user/list", this::userList);
        authed.put("api/v1/hot/user/detail", this::userDetail);
        // work orders (manager)
        authed.put("api/v1/hot/work/publish", this::publish);
        authed.put("api/v1/hot/work/list", this::workList);
        authed.put("api/v1/hot/work/verifyList", this::verifyList);
        authed.put("api/v1/hot/work/listByDate", this::listByDate);
        authed.put("api/v1/hot/work/detail", this::workDetail);
        authed.put("api/v1/hot/enroll/verify", this::enrollVerify);
        authed.put("api/v1/hot/work/confirm", this::confirm);
        authed.put("api/v1/hot/work/ensure", this::ensure);
        authed.put("api/v1/hot/work/price/detail", this::priceDetail);
        authed.put("api/v1/hot/signlists", this::signLists);
        // scanning and security staff
        authed.put("api/v1/hot/emp/user", this::scannedUser);
        authed.put("api/v1/hot/emp/sign", this::sign);
        authed.put("api/v1/hot/guard/workList", this::guardWorkList);
        authed.put("api/v1/hot/guard/workDetail", this::guardWorkDetail);
        authed.put("api/v1/hot/guard/signlists", this::guardSignLists);
    }

    /** Runs the call for path and wraps the result in the RootResponse envelope. */
    Map<String, Object> call(String path, Form form, String authorization, String appVersion) {
        String token = authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring(7).trim() : null;
        Integer uid = token == null ? null : s.tokens.get(token);
        User user = uid == null ? null : s.user(uid);
        int version = 0;
        try {
            version = Integer.parseInt(appVersion == null ? "" : appVersion.trim());
        } catch (NumberFormatException ignored) {
            // a missing or odd header counts as version 0
        }
        Req r = new Req(form, user, token, version);
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Call c = open.get(path);
            if (c == null) {
                c = authed.get(path);
                if (c == null) throw new ApiError(404, "接口不存在: " + path);
                if (user == null) throw new ApiError(401, "登录已失效，请重新登录");
            }
            Object data = c.run(r);
            out.put("errCode", 0);
            out.put("message", r.message);
            if (data != null) out.put("data", data);
        } catch (ApiError e) {
            out.put("errCode", e.code);
            out.put("message", e.getMessage());
        }
        return out;
    }

    /** Turns the data file's image and page names into served URLs. */
    void seedFiles() {
        for (Company c : s.companies) {
            c.logo = image(c.logo);
            c.main_picture = image(c.main_picture);
            c.pictures = images(c.pictures);
            c.award_pictures = images(c.award_pictures);
        }
        for (User u : s.users) {
            u.avatar = image(u.avatar);
            u.health_licence = image(u.health_licence);
        }
        for (Order o : s.orders) o.pictures = images(o.pictures);
        for (Banner b : s.banners) {
            b.img = image(b.img);
            if (b.url != null && !b.url.isEmpty() && !b.url.startsWith("http")) {
                String page = "<html><head><meta charset=\"utf-8\"><title>" + b.title + "</title></head><body><h1>"
                        + b.title + "</h1></body></html>";
                b.url = server.storeFile(b.url, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        server.storeFile(apkName(), "application/vnd.android.package-archive",
                ("stand-in package of version " + s.version.new_version).getBytes(StandardCharsets.UTF_8));
    }

    private String image(String name) {
        if (name == null || name.isEmpty()) return "";
        if (name.startsWith("http")) return name;
        return server.storeFile(name, "image/png", StubServer.placeholderPng(name));
    }

    private List<String> images(List<String> names) {
        List<String> out = new ArrayList<>();
        if (names != null) for (String n : names) out.add(image(n));
        return out;
    }

    private String apkName() {
        return "hotel-" + s.version.new_version + ".apk";
    }

    // =============================================================== account

    private Object sms(Req r) {
        String mobile = mobile(r.need("mobile", "请输入手机号"));
        sendCode(mobile);
        r.message = "验证码已发送";
        return null;
    }

    private Object login(Req r) {
        String mobile = mobile(r.need("mobile", "请输入手机号"));
        String code = r.need("code", "请输入验证码");
        if (!code.equals(s.smsCodes.get(mobile))) throw fail("验证码错误");
        s.smsCodes.remove(mobile);
        User u = s.userByMobile(mobile);
        if (u == null) {
            u = new User();
            u.id = s.nextUserId();
            u.mobile = mobile;
            u.name = "用户" + mobile.substring(7);
            u.address = "";
            u.avatar = "";
            u.height = "";
            u.summary = "";
            u.idcard = "";
            u.health_licence = "";
            s.users.add(u);
        }
        u.token = "tk-" + UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(u.token, u.id);
        r.message = "登录成功";
        return m("phoneCode", u.mobile, "token", u.token, "login_type", 0, "user_id", u.id,
                "certification", u.certification, "company_id", u.company_id,
                "profile_complete", u.profile_complete, "role", u.role,
                "health_licence_status", u.health_licence_status);
    }

    private Object logout(Req r) {
        s.tokens.remove(r.token);
        r.message = "已退出登录";
        return null;
    }

    private Object update(Req r) {
        State.Version v = s.version;
        boolean newer = r.appVersion < v.version_code;
        r.message = newer ? "发现新版本" : "已是最新版本";
        return m("has_new_version", newer ? 1 : 0,
                "force_update", newer && r.appVersion < v.force_below ? 1 : 0,
                "content", v.content, "new_version", v.new_version,
                "download_url", server.fileUrl(apkName()));
    }

    private Object setProfile(Req r) {
        User u = r.user;
        String address = r.str("address");
        List<Form.FilePart> avatars = r.form.files("avatar");
        if (!address.isEmpty()) u.address = address;
        if (!avatars.isEmpty()) u.avatar = storeUpload("avatar-" + u.id, avatars.get(0));
        if (u.address == null || u.address.isEmpty()) throw fail("请选择所在区域");
        u.profile_complete = 1;
        r.message = "保存成功";
        return simpleUser(u);
    }

    private Object allProfile(Req r) {
        User u = r.user;
        Company c = s.company(u.company_id);
        return m("company_id", u.company_id, "leave_status_text", "", "company_verify", "",
                "service_phone", s.service_phone, "avatar", u.avatar, "username", u.name,
                "role", roleName(u.role), "company_name", c == null ? "" : c.name,
                "company_logo", c == null ? "" : c.logo, "age", ageText(u), "sex", sexText(u.sex),
                "address", u.address);
    }

    private Object changeMobileSms(Req r) {
        String mobile = mobile(r.need("mobile", "请输入电话号码"));
        if (mobile.equals(r.user.mobile)) throw fail("新手机号不能与当前手机号相同");
        if (s.userByMobile(mobile) != null) throw fail("该手机号已被注册");
        sendCode(mobile);
        r.user.pending_mobile = mobile;
        r.message = "验证码已发送";
        return null;
    }

    private Object changeMobile(Req r) {
        String code = r.need("code", "请输入验证码");
        String mobile = r.user.pending_mobile;
        if (mobile == null) throw fail("请先获取验证码");
        if (!r.str("mobile").isEmpty() && !r.str("mobile").equals(mobile)) throw fail("手机号与验证码不匹配");
        if (!code.equals(s.smsCodes.get(mobile))) throw fail("验证码错误");
        if (s.userByMobile(mobile) != null) throw fail("该手机号已被注册");
        s.smsCodes.remove(mobile);
        r.user.mobile = mobile;
        r.user.pending_mobile = null;
        r.message = "手机号修改成功";
        return null;
    }

    private Object deviceBind(Req r) {
        r.user.cid = r.need("cid", "缺少推送设备号");
        r.message = "绑定成功";
        return null;
    }

    private Object certificationApply(Req r) {
        r.user.cert_token = "rp-" + UUID.randomUUID().toString().replace("-", "");
        r.message = "请完成人脸认证";
        return m("token", r.user.cert_token, "status_code", r.user.certification);
    }

    private Object certificationResult(Req r) {
        User u = r.user;
        if (u.cert_token == null && u.certification != 1) {
            r.message = "尚未提交实名认证";
            return m("token", "", "status_code", 0);
        }
        u.certification = 1;
        r.message = "认证通过";
        return m("token", u.cert_token == null ? "" : u.cert_token, "status_code", 1);
    }

    /** Fields: role (16 manager / 8 security) and company_id (or id), or company_name for a new hotel. */
    private Object companyApply(Req r) {
        User u = r.user;
        int role = r.num("role", u.role);
        if (role != ROLE_MANAGER && role != ROLE_SECURITY) throw fail("请选择身份");
        int id = r.num("company_id", r.num("id", 0));
        Company c;
        if (id != 0) {
            c = s.company(id);
            if (c == null) throw fail("公司不存在");
        } else {
            String name = r.str("company_name").isEmpty() ? r.str("name") : r.str("company_name");
            if (name.isEmpty()) throw fail("请选择要加入的酒店");
            c = null;
            for (Company x : s.companies) if (x.name.equals(name)) c = x;
            if (c == null) {
                c = new Company();
                c.id = s.nextCompanyId();
                c.type = "hotel";
                c.name = name;
                c.logo = "";
                c.main_picture = "";
                c.address = r.str("address");
                c.size = "";
                c.summary = "";
                s.companies.add(c);
            }
        }
        if (u.company_id != 0 && u.company_id != c.id) throw fail("请先脱离当前公司");
        u.company_id = c.id;
        u.role = role;
        r.message = "加入成功";
        return m("company_id", c.id, "company_name", c.name, "role", role);
    }

    private Object companyLeave(Req r) {
        if (r.user.company_id == 0) throw fail("您还没有加入公司");
        r.user.company_id = 0;
        r.message = "已脱离公司";
        return null;
    }

    /** Draws {"user_id": N} as a QR PNG, served under /files/. */
    private Object qrcode(Req r) {
        User u = r.user;
        String url = server.storeFile("qrcode-" + u.id + ".png", "image/png",
                StubServer.qrPng("{\"user_id\": " + u.id + "}"));
        Company c = s.company(u.company_id);
        return m("url", url, "logo", c == null ? u.avatar : c.logo, "username", u.name,
                "role_name", roleName(u.role), "company_name", c == null ? "" : c.name);
    }

    private Object suggestion(Req r) {
        String content = r.need("content", "内容不能为空");
        if (content.length() > 200) throw fail("内容不能超过200字");
        State.Suggestion g = new State.Suggestion();
        g.user_id = r.user.id;
        g.content = content;
        g.time = LocalDateTime.now().format(TIME);
        s.suggestions.add(g);
        r.message = "提交成功，感谢您的反馈";
        return null;
    }

    // =============================================================== content

    private Object swipe(Req r) {
        List<Object> out = new ArrayList<>();
        for (Banner b : s.banners) out.add(m("img", b.img, "url", b.url));
        return list(out);
    }

    private Object messages(Req r) {
        List<Object> out = new ArrayList<>();
        for (Notice n : page(s.notices, r)) out.add(m("date", n.date, "content", n.content));
        return list(out);
    }

    /** Service companies; an optional field type=hotel lists the hotels instead. */
    private Object companyList(Req r) {
        String type = r.str("type").isEmpty() ? "service" : r.str("type");
        List<Company> all = new ArrayList<>();
        for (Company c : s.companies) if (type.equals(c.type)) all.add(c);
        List<Object> out = new ArrayList<>();
        for (Company c : page(all, r)) {
            out.add(m("id", "" + c.id, "logo", c.logo, "name", c.name, "address", c.address,
                    "size", c.size, "categories", categories(c.categories)));
        }
        return list(out);
    }

    private Object companyDetail(Req r) {
        Company c = s.company(r.needNum("id", "缺少公司id"));
        if (c == null) throw fail("公司不存在");
        return m("main_picture", c.main_picture, "company_logo", c.logo, "address", c.address,
                "company_name", c.name, "summary", c.summary, "company_pictures", pictures(c.pictures),
                "company_award_pictures", pictures(c.award_pictures), "categories", categories(c.categories));
    }

    private Object userList(Req r) {
        List<User> workers = new ArrayList<>();
        for (User u : s.users) if (u.role == ROLE_WORKER) workers.add(u);
        List<Object> out = new ArrayList<>();
        for (User w : page(workers, r)) {
            out.add(m("id", "" + w.id, "works_number", "" + worksNumber(w), "avatar", w.avatar,
                    "name", w.name, "company_name", companyName(w.company_id),
                    "categories", categories(w.categories)));
        }
        return list(out);
    }

    /** The phone number is given only when the worker was hired for one of the viewer's orders. */
    private Object userDetail(Req r) {
        User w = s.user(r.needNum("id", "缺少人员id"));
        if (w == null || w.role != ROLE_WORKER) throw fail("人员不存在");
        boolean hired = false;
        for (Order o : myOrders(r.user)) hired |= approved(o, w);
        return m("phone", hired ? w.mobile : "", "avatar", w.avatar, "name", w.name,
                "company_name", companyName(w.company_id), "address", w.address, "age", ageText(w),
                "height", w.height, "work_number", "" + worksNumber(w), "job_year", "" + w.job_year,
                "summary", w.summary, "categories", categories(w.categories));
    }

    // =============================================================== work orders

    /** Multipart fields of the publish form plus image parts "pictures"; the order waits for review. */
    private Object publish(Req r) {
        User u = manager(r);
        if (u.company_id == 0) throw fail("请先加入酒店");
        int category = r.needNum("category_id", "请选择工作类型");
        if (category < 1 || category > 6) throw fail("请选择工作类型");
        LocalDate start = date(r.need("start_date", "请选择开始日期"));
        LocalDate end = date(r.need("end_date", "请选择结束日期"));
        if (end.isBefore(start)) throw fail("结束日期不能早于开始日期");
        Order o = new Order();
        o.start_time = r.need("start_time", "请选择开始时间");
        o.end_time = r.need("end_time", "请选择结束时间");
        o.user_count = r.needNum("user_count", "请输入工作人数");
        if (o.user_count < 1 || o.user_count > 50) throw fail("工作人数需在1到50人之间");
        o.content = r.need("content", "请输入工作内容");
        o.price = money(r, "price", category == 1 ? "请输入标准价格" : "请输入您公布的工作价格（元/小时）");
        o.number = o.standard = o.super_price = "";
        if (category == 1) {
            o.number = "" + r.needNum("number", "请输入房间总数");
            o.standard = "" + r.needNum("standard", "请输入标准房间");
            o.super_price = money(r, "super_price", "请输入超房价格");
        }
        o.note = r.need("note", "请简要的输入您的备注信息");
        o.address = r.need("address", "请选择您的酒店地点");
        o.longitude = r.str("longitude");
        o.latitude = r.str("latitude");
        o.id = s.nextOrderId();
        o.company_id = u.company_id;
        o.publisher_id = u.id;
        o.category_id = category;
        o.start_date = start.toString();
        o.end_date = end.toString();
        o.status = REVIEW;
        o.refuse_reason = "";
        o.created = LocalDateTime.now().format(TIME);
        for (Form.FilePart p : r.form.files("pictures")) o.pictures.add(storeUpload("work-" + o.id, p));
        s.orders.add(o);
        r.message = "发布成功，请等待审核";
        return m("id", o.id);
    }

    /** status 1 all, 2 未接单 (30000), 3 已接单 (60000), 4 待结算 (70000), 5 已完成 (80000). */
    private Object workList(Req r) {
        int filter = r.num("status", 1);
        int want = filter == 2 ? ENROLLING : filter == 3 ? TAKEN : filter == 4 ? SETTLING : filter == 5 ? DONE : 0;
        if (want == 0 && filter != 1) throw fail("订单状态不正确");
        List<Order> all = new ArrayList<>();
        for (Order o : myOrders(manager(r))) if (want == 0 || o.status == want) all.add(o);
        return orderItems(page(all, r));
    }

    /** The orders still in the publish flow: under review, refused, or taking enrollments. */
    private Object verifyList(Req r) {
        List<Order> all = new ArrayList<>();
        for (Order o : myOrders(manager(r))) {
            if (o.status == REVIEW || o.status == REFUSED || o.status == ENROLLING) all.add(o);
        }
        return orderItems(page(all, r));
    }

    private Object listByDate(Req r) {
        LocalDate day = date(r.need("date", "请选择日期"));
        List<Order> all = new ArrayList<>();
        for (Order o : myOrders(manager(r))) {
            if (covers(o, day)) all.add(o);
        }
        all.sort(Comparator.comparing((Order o) -> o.start_time));
        List<Object> out = new ArrayList<>();
        for (Order o : all) out.add(m("category_name", s.categoryName(o.category_id), "date", dateText(o), "time", timeText(o)));
        return list(out);
    }

    private Object workDetail(Req r) {
        Order o = myOrder(manager(r), r.needNum("id", "缺少订单id"));
        List<Object> rows = new ArrayList<>();
        rows.add(row("工作内容", o.content));
        rows.add(row("工作日期", o.start_date + " 至 " + o.end_date));
        rows.add(row("工作时间", timeText(o)));
        rows.add(row("需求人数", o.user_count + "人"));
        if (o.category_id == 1) {
            rows.add(row("房间总数", o.number + "间"));
            rows.add(row("标准房间", o.standard + "间"));
            rows.add(row("标准价格", o.price + "元/间"));
            rows.add(row("超房价格", o.super_price + "元/间"));
        } else {
            rows.add(row("工作价格", o.price + "元/小时"));
        }
        rows.add(row("工作地点", o.address));
        rows.add(row("备注", o.note));
        if (!o.pictures.isEmpty()) rows.add(m("type", 134, "title", "工作图片", "content", "", "pictures", pictures(o.pictures)));
        // workers grouped by their service company; once enrollment is over only the hired ones
        Map<Integer, List<Object>> groups = new LinkedHashMap<>();
        for (Enrollment e : s.enrollmentsOf(o.id)) {
            User w = s.user(e.user_id);
            if (w == null || (o.status != ENROLLING && e.status != 1)) continue;
            List<Sign> signs = s.signsOf(o.id, w.id);
            Map<String, Object> user = m("id", "" + e.id, "user_id", "" + w.id, "name", w.name, "age", ageText(w),
                    "status", e.status, "sex", w.sex, "avatar", w.avatar,
                    "sign", signChild(signs.isEmpty() ? null : signs.get(signs.size() - 1), w));
            groups.computeIfAbsent(w.company_id, k -> new ArrayList<>()).add(user);
        }
        List<Object> groupList = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> g : groups.entrySet()) {
            Company c = s.company(g.getKey());
            groupList.add(m("company_id", "" + g.getKey(), "company_logo", c == null ? "" : c.logo,
                    "company_name", c == null ? "" : c.name, "user_count", "" + g.getValue().size(),
                    "user_list", g.getValue()));
        }
        return m("category_id", o.category_id, "category_name", s.categoryName(o.category_id),
                "status", "" + o.status, "status_text", statusText(o.status), "status_color", statusColor(o.status),
                "detail_list", rows, "group_enrolls", groupList,
                "refuse_reason", o.status == REFUSED && o.refuse_reason != null ? o.refuse_reason : "",
                "final_enroll_count", approvedCount(o));
    }

    /** status 1 approves, -1 rejects a pending enrollment of an order that is taking enrollments. */
    private Object enrollVerify(Req r) {
        User u = manager(r);
        Enrollment e = s.enrollment(r.needNum("id", "缺少报名id"));
        if (e == null) throw fail("报名不存在");
        Order o = myOrder(u, e.work_id);
        int status = r.num("status", 0);
        if (status != 1 && status != -1) throw fail("审核状态不正确");
        if (o.status != ENROLLING) throw fail("订单已不在报名阶段，不能审核");
        if (e.status != 0) throw fail("该报名已处理");
        if (status == 1 && approvedCount(o) >= o.user_count) throw fail("录用人数已满");
        e.status = status;
        r.message = status == 1 ? "已通过" : "已拒绝";
        return null;
    }

    private Object confirm(Req r) {
        Order o = myOrder(manager(r), r.needNum("id", "缺少订单id"));
        if (o.status != ENROLLING) throw fail("订单当前状态不能确认");
        Company c = s.company(o.company_id);
        return m("enroll_number_need", o.user_count, "final_number_need", approvedCount(o),
                "company_logo", c == null ? "" : c.logo);
    }

    /** Ends enrollment: with hired workers the order is taken (60000), without any it is cancelled. */
    private Object ensure(Req r) {
        Order o = myOrder(manager(r), r.needNum("id", "缺少订单id"));
        if (o.status != ENROLLING) throw fail("订单当前状态不能确认");
        boolean anyone = approvedCount(o) > 0;
        for (Enrollment e : s.enrollmentsOf(o.id)) if (e.status == 0) e.status = -3;
        o.status = anyone ? TAKEN : CANCELLED;
        r.message = anyone ? "订单已确定" : "订单已取消";
        return null;
    }

    /**
     * Pay from the finished sign records: category 1 by rooms (standard rooms at price, the rest at
     * super_price, per day), the others by hours at price.
     */
    private Object priceDetail(Req r) {
        Order o = myOrder(manager(r), r.needNum("work_id", "缺少订单id"));
        boolean rooms = o.category_id == 1;
        double price = number(o.price), superPrice = number(o.super_price), standard = number(o.standard);
        double allUnits = 0, allMoney = 0;
        Map<Integer, List<Object>> groups = new LinkedHashMap<>();
        for (Enrollment e : s.enrollmentsOf(o.id)) {
            User w = s.user(e.user_id);
            if (w == null || e.status != 1) continue;
            double units = 0, money = 0;
            for (Sign g : s.signsOf(o.id, w.id)) {
                if (empty(g.job_out)) continue;
                if (rooms) {
                    units += g.room_number;
                    money += Math.min(g.room_number, standard) * price + Math.max(0, g.room_number - standard) * superPrice;
                } else {
                    double h = Duration.between(LocalDateTime.parse(g.job_in, TIME), LocalDateTime.parse(g.job_out, TIME))
                            .toMinutes() / 60.0;
                    units += h;
                    money += h * price;
                }
            }
            allUnits += units;
            allMoney += money;
            groups.computeIfAbsent(w.company_id, k -> new ArrayList<>()).add(m("avatar", w.avatar, "name", w.name,
                    "unit_text", unitText(units, rooms), "total_money", String.format("%.2f", money)));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> g : groups.entrySet()) {
            out.add(m("company_name", companyName(g.getKey()), "list", g.getValue()));
        }
        return m("unit_total", unitText(allUnits, rooms), "money_total", String.format("%.2f", allMoney), "list", out);
    }

    /** Sign records of the manager's orders (or of order "id"), grouped by day, newest day first. */
    private Object signLists(Req r) {
        User u = manager(r);
        List<Order> scope = r.str("id").isEmpty() ? myOrders(u)
                : Collections.singletonList(myOrder(u, r.needNum("id", "订单id不正确")));
        TreeMap<String, List<Sign>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Sign g : s.signs) {
            for (Order o : scope) {
                if (o.id == g.work_id) days.computeIfAbsent(g.job_in.substring(0, 10), k -> new ArrayList<>()).add(g);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Sign>> day : page(new ArrayList<>(days.entrySet()), r)) {
            List<Sign> signs = day.getValue();
            signs.sort(Comparator.comparing((Sign g) -> g.job_in));
            List<Object> children = new ArrayList<>();
            for (Sign g : signs) children.add(signChild(g, s.user(g.user_id)));
            out.add(m("date", dayText(LocalDate.parse(day.getKey())), "list", children));
        }
        return list(out);
    }

    // =============================================================== scanning, security staff

    /** The scanned worker and the order of the scanner's hotel that the worker is working on. */
    private Object scannedUser(Req r) {
        User u = staff(r);
        int type = r.num("type", 0);
        if (type != 1 && type != 2) throw fail("登记类型不正确");
        User w = s.user(r.needNum("user_id", "二维码无效"));
        if (w == null) throw fail("未找到该人员");
        Order current = null;
        LocalDate today = LocalDate.now();
        for (Order o : s.orders) {
            if (o.company_id != u.company_id || o.status != TAKEN || !approved(o, w)) continue;
            boolean isToday = covers(o, today);
            if (current == null || isToday || o.start_date.compareTo(current.start_date) < 0) current = o;
            if (isToday) break;
        }
        if (current == null) throw fail("该人员当前没有进行中的工作");
        return m("id", w.id, "company", companyName(w.company_id), "idcard", w.idcard, "name", w.name,
                "sex", sexText(w.sex), "age", w.age, "health_licence", w.health_licence, "work_id", current.id,
                "work_category_id", current.category_id, "work_category_name", s.categoryName(current.category_id),
                "work_date", dateText(current), "work_time", timeText(current),
                "work_user_count", "" + current.user_count, "standard_room_number", (int) number(current.standard),
                "avatar", w.avatar);
    }

    /** type 1 signs the worker in, type 2 signs them out with the room count. */
    private Object sign(Req r) {
        User u = staff(r);
        User w = s.user(r.needNum("user_id", "缺少人员id"));
        if (w == null) throw fail("未找到该人员");
        Order o = s.order(r.needNum("work_id", "缺少订单id"));
        if (o == null || o.company_id != u.company_id) throw fail("订单不存在");
        if (o.status != TAKEN) throw fail("该订单不在进行中，不能登记");
        if (!approved(o, w)) throw fail("该人员未被该订单录用");
        int type = r.num("type", 0);
        Sign open = null;
        for (Sign g : s.signsOf(o.id, w.id)) if (empty(g.job_out)) open = g;
        String now = LocalDateTime.now().format(TIME);
        if (type == 1) {
            if (open != null) throw fail("该人员已签到，请勿重复签到");
            open = new Sign();
            open.id = s.nextSignId();
            open.work_id = o.id;
            open.user_id = w.id;
            open.job_in = now;
            open.job_out = "";
            open.signer_id = u.id;
            s.signs.add(open);
            r.message = "签到成功";
        } else if (type == 2) {
            if (open == null) throw fail("该人员尚未签到，不能签退");
            open.job_out = now;
            open.room_number = Math.max(0, r.num("room_number", 0));
            open.signer_id = u.id;
            r.message = "签退成功";
        } else {
            throw fail("登记类型不正确");
        }
        return m("id", open.id, "job_in", open.job_in, "job_out", open.job_out, "room_number", open.room_number);
    }

    /** The security user's tasks: the hotel's orders that are under way (60000). */
    private Object guardWorkList(Req r) {
        User u = r.user;
        List<Order> all = new ArrayList<>();
        for (Order o : s.orders) if (u.company_id != 0 && o.company_id == u.company_id && o.status == TAKEN) all.add(o);
        all.sort(Comparator.comparing((Order o) -> o.start_date));
        List<Object> out = new ArrayList<>();
        for (Order o : page(all, r)) {
            out.add(m("id", "" + o.id, "category", o.category_id, "category_name", s.categoryName(o.category_id),
                    "start_date", o.start_date, "end_date", o.end_date, "start_time", o.start_time,
                    "end_time", o.end_time, "user_count", "" + o.user_count));
        }
        return list(out);
    }

    private Object guardWorkDetail(Req r) {
        Order o = s.order(r.needNum("work", "缺少订单id"));
        if (o == null || r.user.company_id == 0 || o.company_id != r.user.company_id) throw fail("订单不存在");
        List<Object> signs = new ArrayList<>();
        for (Sign g : s.signs) if (g.work_id == o.id) signs.add(guardSign(g));
        return m("work", orderItem(o), "sign_list", signs);
    }

    /** Sign records of all the hotel's orders, newest first. */
    private Object guardSignLists(Req r) {
        List<Sign> all = new ArrayList<>();
        for (Sign g : s.signs) {
            Order o = s.order(g.work_id);
            if (o != null && r.user.company_id != 0 && o.company_id == r.user.company_id) all.add(g);
        }
        all.sort(Comparator.comparing((Sign g) -> g.job_in).reversed());
        List<Object> out = new ArrayList<>();
        for (Sign g : page(all, r)) out.add(guardSign(g));
        return list(out);
    }

    // =============================================================== helpers

    static ApiError fail(String message) {
        return new ApiError(1, message);
    }

    private static User manager(Req r) {
        if (r.user.role != ROLE_MANAGER) throw fail("只有酒店管理员可以操作");
        return r.user;
    }

    private static User staff(Req r) {
        if ((r.user.role != ROLE_MANAGER && r.user.role != ROLE_SECURITY) || r.user.company_id == 0) {
            throw fail("您没有扫码登记的权限");
        }
        return r.user;
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        return mobile;
    }

    private void sendCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        s.smsCodes.put(mobile, code);
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
    }

    private String storeUpload(String prefix, Form.FilePart p) {
        String name = p.filename == null ? "" : p.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : ".jpg";
        String type = p.contentType == null || p.contentType.startsWith("application/octet") ? "image/jpeg" : p.contentType;
        return server.storeFile(prefix + "-" + (++fileSeq) + ext, type, p.data);
    }

    /** The manager's orders: those of the user's hotel, or published by the user; newest first. */
    private List<Order> myOrders(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : s.orders) if (mine(u, o)) out.add(o);
        out.sort(Comparator.comparing((Order o) -> o.id).reversed());
        return out;
    }

    private Order myOrder(User u, int id) {
        Order o = s.order(id);
        if (o == null || !mine(u, o)) throw fail("订单不存在");
        return o;
    }

    private static boolean mine(User u, Order o) {
        return (u.company_id != 0 && o.company_id == u.company_id) || o.publisher_id == u.id;
    }

    /** The order's dates include the day. */
    private static boolean covers(Order o, LocalDate day) {
        return !day.isBefore(LocalDate.parse(o.start_date)) && !day.isAfter(LocalDate.parse(o.end_date));
    }

    private boolean approved(Order o, User w) {
        for (Enrollment e : s.enrollmentsOf(o.id)) if (e.user_id == w.id && e.status == 1) return true;
        return false;
    }

    private int approvedCount(Order o) {
        int n = 0;
        for (Enrollment e : s.enrollmentsOf(o.id)) if (e.status == 1) n++;
        return n;
    }

    private int worksNumber(User w) {
        int n = 0;
        for (Enrollment e : s.enrollments) if (e.user_id == w.id && e.status == 1) n++;
        return n;
    }

    private Object orderItems(List<Order> orders) {
        List<Object> out = new ArrayList<>();
        for (Order o : orders) out.add(orderItem(o));
        return list(out);
    }

    /** OrderItemBean / WorkItemBean. */
    private Map<String, Object> orderItem(Order o) {
        return m("id", "" + o.id, "category_id", o.category_id, "category_name", s.categoryName(o.category_id),
                "status", m("text", statusText(o.status), "color", statusColor(o.status)),
                "date", dateText(o), "time", timeText(o), "user_count", "" + o.user_count);
    }

    /** SignChildItemBean; an empty one when the worker has not signed yet. */
    private Map<String, Object> signChild(Sign g, User w) {
        Company c = s.company(w.company_id);
        return m("id", g == null ? 0 : g.id, "company_id", "" + w.company_id, "company_logo", c == null ? "" : c.logo,
                "user_id", "" + w.id, "name", w.name, "avatar", w.avatar,
                "job_in", g == null || g.job_in == null ? "" : g.job_in,
                "job_out", g == null || g.job_out == null ? "" : g.job_out,
                "signdate", g == null ? "" : dayText(LocalDate.parse(g.job_in.substring(0, 10))));
    }

    /** TaskDetailSignItemBean, times to the minute. */
    private Map<String, Object> guardSign(Sign g) {
        User w = s.user(g.user_id);
        Company c = w == null ? null : s.company(w.company_id);
        return m("company_logo", c == null ? "" : c.logo, "company_name", c == null ? "" : c.name,
                "company_id", c == null ? 0 : c.id, "user_id", g.user_id, "username", w == null ? "" : w.name,
                "avatar", w == null ? "" : w.avatar, "guard_in", minutes(g.job_in), "guard_out", minutes(g.job_out));
    }

    private Map<String, Object> simpleUser(User u) {
        return m("name", u.name, "age", ageText(u), "sex", sexText(u.sex), "address", u.address, "avatar", u.avatar);
    }

    private static Map<String, Object> row(String title, String content) {
        return m("type", 0, "title", title, "content", content == null ? "" : content);
    }

    private List<Object> categories(List<Integer> ids) {
        List<Object> out = new ArrayList<>();
        if (ids != null) for (int id : ids) out.add(m("name", s.categoryName(id)));
        return out;
    }

    /** bblibrary ImageInfo list. */
    private static List<Object> pictures(List<String> urls) {
        List<Object> out = new ArrayList<>();
        for (String u : urls) out.add(m("picture", u));
        return out;
    }

    private String companyName(int id) {
        Company c = s.company(id);
        return c == null ? "" : c.name;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.num("page", 1));
        int size = r.num("pageNum", 10);
        if (size <= 0) size = 10;
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> list(List<?> items) {
        return m("list", items);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    /** "y-m-d" with or without zero padding. */
    private static LocalDate date(String text) {
        String[] p = text.trim().split("[-/.]");
        try {
            if (p.length != 3) throw new NumberFormatException();
            return LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (RuntimeException e) {
            throw fail("日期格式不正确");
        }
    }

    private static String dayText(LocalDate d) {
        return String.format("%d年%02d月%02d日(%s)", d.getYear(), d.getMonthValue(), d.getDayOfMonth(),
                WEEK[d.getDayOfWeek().getValue() - 1]);
    }

    private static String dateText(Order o) {
        return o.start_date.equals(o.end_date) ? o.start_date : o.start_date + "至" + o.end_date;
    }

    private static String timeText(Order o) {
        return o.start_time + "-" + o.end_time;
    }

    private static String minutes(String time) {
        return time == null || time.length() < 16 ? "" : time.substring(0, 16);
    }

    private static String unitText(double units, boolean rooms) {
        return rooms ? (int) units + "间" : String.format("%.1f小时", units);
    }

    private static String money(Req r, String key, String message) {
        String v = r.need(key, message);
        try {
            if (Double.parseDouble(v) < 0) throw fail(message);
        } catch (NumberFormatException e) {
            throw fail(message);
        }
        return v;
    }

    private static double number(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    static String statusText(int status) {
        switch (status) {
            case REVIEW: return "待审核";
            case REFUSED: return "审核未通过";
            case ENROLLING: return "未接单";
            case TAKEN: return "已接单";
            case SETTLING: return "待结算";
            case DONE: return "已完成";
            case CANCELLED: return "已取消";
            default: return "未知";
        }
    }

    static String statusColor(int status) {
        switch (status) {
            case REVIEW: return "#FF9800";
            case REFUSED: return "#F44336";
            case ENROLLING: return "#2196F3";
            case TAKEN: return "#4CAF50";
            case SETTLING: return "#FF5722";
            default: return "#999999";
        }
    }

    private static String roleName(int role) {
        return role == ROLE_MANAGER ? "管理员" : role == ROLE_SECURITY ? "安保" : role == ROLE_WORKER ? "服务人员" : "";
    }

    private static String sexText(int sex) {
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }

    private static String ageText(User u) {
        return u.age > 0 ? "" + u.age : "";
    }

}
