package com.synero.wealth.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's remote servers, which cannot be had here: the account server
 * (apis.stockapp.example), the ask server (api.service.example), the market and simulated
 * trading server (api.stocks.example, see {@link Market}), the quote server (hq.sinajs.cn), the
 * chart server (image.sinajs.cn) and the image hosts (api.example, apis.example, the QR page).
 * The synero.server setting points every one of those hosts at this server, on 127.0.0.1.
 * State is kept in memory, seeded from seed.json; every reply is computed from the requests and
 * that state. The caller is the user whose id the request header UserId carries.
 * Verification codes are printed on the console (there is no SMS here) and kept for lastCode.
 */
public class StubServer implements HttpHandler {

    static final ObjectMapper JSON = new ObjectMapper();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    // Constants.UNANSWER[2], Constants.ANSWERED[0], [1] and UNANSWER[0] of the app
    static final String WAITING = "Waiting", ANSWERED = "Answered", CLOSED = "Closed", REFUSED = "Refused";

    /** A refused request: answered with status "500" and this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static class User {
        int id, agent, imgId, stockLife;
        String phone, password, realName = "", idCard = "", email = "", wechat = "";
        final Set<Integer> agents = new LinkedHashSet<>(), advisers = new LinkedHashSet<>();
        final List<Map<String, Object>> ledger = new ArrayList<>();

        String code() {
            return String.format("SW%05d", id);
        }

        String name() {
            return realName.isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(7) : realName;
        }
    }

    static class Ask {
        int id, asker, category, adviser, reads, star;
        boolean anonymous;
        double price;
        String content, status = WAITING, scoreText;
        LocalDateTime askTime, answeredTime;
        String[] answer, addAsk, addAnswer; // {content, secretContent, time}
        final Set<Integer> unlocked = new LinkedHashSet<>();
    }

    static class Notice {
        int id, user;
        boolean read;
        String title, content, time;
    }

    private final HttpServer http;
    private final Random random = new Random();
    final JsonNode seed;
    final Market market;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, JsonNode> agents = new LinkedHashMap<>();
    final List<Ask> asks = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    // the latest release as /settings/version reports it (versionName, url; seeded), and the files that /files/{name} serves
    final Map<String, Object> version;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {key, code}
    private int nextUser, nextNotice = 1;

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.readTree(in);
        }
        version = JSON.convertValue(seed.get("version"), LinkedHashMap.class);
        for (JsonNode a : seed.get("agents")) agents.put(a.get("id").asInt(), a);
        for (JsonNode s : seed.get("users")) {
            User u = new User();
            u.id = s.get("id").asInt();
            u.phone = s.get("phone").asText();
            u.password = s.get("password").asText();
            u.realName = s.get("realName").asText();
            u.imgId = s.path("imgId").asInt();
            u.agent = s.path("agent").asInt();
            u.stockLife = s.path("stockLife").asInt();
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id);
        }
        market = new Market(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last issued for this phone number, or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[1];
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server on http://127.0.0.1:" + server.getPort());
    }

    // ---- plumbing

    /** One request: method, path segments, query, JSON body and caller. */
    static class Req {
        final String method;
        final String[] seg;
        final Map<String, String> query = new HashMap<>();
        final JsonNode body;
        final int caller;
        final List<String> vars = new ArrayList<>();
        String type = "application/json; charset=UTF-8";

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            seg = path.replaceAll("^/+|/+$", "").split("/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
                }
            }
            byte[] bytes = readAll(ex.getRequestBody());
            body = bytes.length == 0 ? JSON.createObjectNode() : JSON.readTree(new String(bytes, StandardCharsets.UTF_8));
            String id = ex.getRequestHeaders().getFirst("UserId");
            caller = id == null || id.isEmpty() ? 0 : Integer.parseInt(id.trim());
        }

        static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Matches method and path; '*' matches one segment, whose value goes to var(i). */
        boolean is(String m, String pattern) {
            String[] p = pattern.substring(1).split("/");
            if (!method.equals(m) || p.length != seg.length) return false;
            vars.clear();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) vars.add(seg[i]);
                else if (!p[i].equals(seg[i])) return false;
            }
            return true;
        }

        int var(int i) {
            try {
                return Integer.parseInt(vars.get(i));
            } catch (NumberFormatException e) {
                throw new Refused("无效的编号: " + vars.get(i));
            }
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int qi(String name, int def) {
            String v = q(name);
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Refused("无效的参数: " + name);
            }
        }

        /** A text member of the body, null when absent or null. */
        String b(String name) {
            JsonNode n = body.path(name);
            return n.isValueNode() && !n.isNull() ? n.asText() : null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Object reply;
        Req r = null;
        try {
            r = new Req(ex);
            synchronized (this) {
                reply = route(r);
                if (reply == null) reply = market.route(r);
            }
        } catch (Refused e) {
            reply = fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("请求无法处理: " + e);
        }
        byte[] out = reply == null ? new byte[0]
                : reply instanceof byte[] ? (byte[]) reply : JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", r != null && reply instanceof byte[] ? r.type : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return map("status", "200", "message", "成功", "result", result);
    }

    static Map<String, Object> fail(String message) {
        return map("status", "500", "message", message, "result", null);
    }

    static Map<String, Object> done(String message) {
        return ok(map("success", true, "message", message, "key", null));
    }

    /** Rows [offset, offset + limit) of the list. */
    static <T> List<T> rows(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(limit, 0))));
    }

    static <T> List<T> rows(Req r, List<T> list) {
        return rows(list, r.qi("offset", 0), r.qi("limit", 10));
    }

    /** Rows numbered from 1, offset to offset + limit both included (offset 0: rows 1 to limit): the paging of the lists that step by limit + 1. */
    static <T> List<T> rowsFromOne(Req r, List<T> list) {
        int offset = r.qi("offset", 0), from = Math.max(offset - 1, 0);
        return rows(list, from, offset + r.qi("limit", 10) - from);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static void check(boolean ok, String message) {
        if (!ok) throw new Refused(message);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    User caller(Req r) {
        User u = users.get(r.caller);
        check(u != null, "请先登录");
        return u;
    }

    /** The caller, who must be the user of the path. */
    User self(Req r, int userId) {
        User u = caller(r);
        check(u.id == userId, "无权访问该用户的数据");
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byWechat(String openId) {
        for (User u : users.values()) if (!empty(openId) && openId.equals(u.wechat)) return u;
        return null;
    }

    // ---- routes of the account and ask servers; null when the path is not theirs

    Object route(Req r) {
        // users and accounts (apis.stockapp.example)
        if (r.is("GET", "/users/phonenumber/*/check")) {
            boolean valid = r.vars.get(0).matches("1\\d{10}");
            return ok(map("success", valid, "message", valid ? "手机号码可用" : "请输入正确的手机号码", "key", null));
        }
        if (r.is("POST", "/verifications")) {
            String phone = r.q("phoneNumber");
            check(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号码");
            String[] c = {Long.toHexString(random.nextLong()), String.format("%06d", random.nextInt(1000000))};
            codes.put(phone, c);
            System.out.println("[server] verification code for " + phone + ": " + c[1]);
            return ok(map("success", true, "message", "验证码已发送", "key", c[0]));
        }
        if (r.is("POST", "/users")) {
            String phone = r.b("phoneNumber"), password = r.b("password");
            check(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号码");
            check(byPhone(phone) == null, "该手机号码已注册");
            checkCode(phone, r.body.path("verification"));
            check(!empty(password) && password.length() >= 6, "密码至少6位");
            String wx = r.b("wxCode");
            check(wx == null || byWechat(wx) == null, "该微信已绑定其他账号");
            User u = new User();
            u.id = ++nextUser;
            u.phone = phone;
            u.password = password;
            u.wechat = wx == null ? "" : wx;
            users.put(u.id, u);
            return ok(userInfo(u));
        }
        if (r.is("POST", "/users/login")) {
            User u = byPhone(String.valueOf(r.b("userName")));
            check(u != null && u.password.equals(r.b("password")), "用户名或密码错误");
            return ok(userInfo(u));
        }
        if (r.is("POST", "/users/weixin/login")) {
            User u = byWechat(r.b("openId"));
            check(u != null, "该微信尚未绑定账号");
            return ok(userInfo(u));
        }
        if (r.is("PUT", "/users/weixin")) {
            User u = byPhone(String.valueOf(r.b("phoneNumber")));
            check(u != null && u.password.equals(r.b("password")), "用户名或密码错误");
            return bindWechat(u, r.b("openId"));
        }
        if (r.is("PUT", "/users/*/weixin")) return bindWechat(self(r, r.var(0)), r.b("openId"));
        if (r.is("DELETE", "/users/*/weixin")) {
            User u = self(r, r.var(0));
            check(!u.wechat.isEmpty(), "尚未绑定微信");
            u.wechat = "";
            return done("解绑成功");
        }
        if (r.is("PUT", "/users/*/realname")) {
            User u = self(r, r.var(0));
            String name = r.b("realName"), card = r.b("identityCard");
            check(u.realName.isEmpty() || u.idCard.isEmpty(), "已完成实名认证");
            check(!empty(name), "请输入真实姓名");
            check(card != null && card.matches("\\d{17}[\\dXx]"), "请输入正确的身份证号码");
            u.realName = name.trim();
            u.idCard = card.toUpperCase();
            return done("认证成功");
        }
        if (r.is("PUT", "/users/password")) {
            String phone = r.b("phoneNumber"), password = r.b("password");
            User u = byPhone(String.valueOf(phone));
            check(u != null, "该手机号码未注册");
            checkCode(phone, r.body.path("verification"));
            check(!empty(password) && password.length() >= 6, "密码至少6位");
            u.password = password;
            return ok("密码已重置");
        }
        if (r.is("POST", "/users/*/verifications")) {
            User u = self(r, r.var(0));
            String[] c = {Long.toHexString(random.nextLong()), String.format("%06d", random.nextInt(1000000))};
            codes.put(u.phone, c);
            System.out.println("[server] verification code for " + u.phone + ": " + c[1]);
            return ok(map("success", true, "message", "验证码已发送", "key", c[0]));
        }
        if (r.is("GET", "/users/*")) {
            User u = self(r, r.var(0));
            return ok(map("userName", u.phone, "realName", u.realName, "identityCard",
                    u.idCard.isEmpty() ? null : map("identityCard", u.idCard), "phoneNumber", u.phone,
                    "email", u.email, "setWithdrawpassword", false, "wechat", u.wechat));
        }
        if (r.is("GET", "/users/*/asset")) {
            User u = users.get(r.var(0));
            check(u != null, "用户不存在");
            long cash = Math.round(market.cash(u));
            long total = Math.round(market.total(u)), principal = seed.get("initialCash").asLong();
            return ok(map("accountAsset", map("totalMoney", total, "availableMoney", cash, "unavailableMoney", total - cash,
                    "withdrawalMoney", 0, "forceWithdrawalMoney", 0), "tradeAsset", map("totalProfit", total - principal,
                    "totalMoney", total, "totalRealMoney", total, "totalPrincipal", principal)));
        }
        if (r.is("GET", "/users/*/transactions")) {
            List<Map<String, Object>> list = new ArrayList<>(self(r, r.var(0)).ledger);
            Collections.reverse(list);
            return ok(rowsFromOne(r, list));
        }
        if (r.is("GET", "/users/*/notices/count")) {
            User u = self(r, r.var(0));
            int n = 0;
            for (Notice x : notices) if (x.user == u.id && !x.read) n++;
            return map("success", true, "message", String.valueOf(n), "key", String.valueOf(n));
        }
        if (r.is("GET", "/users/*/notices")) {
            User u = self(r, r.var(0));
            String read = r.q("isRead");
            List<Object> list = new ArrayList<>();
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice x = notices.get(i);
                if (x.user == u.id && (read == null || Boolean.parseBoolean(read) == x.read)) list.add(notice(x));
            }
            return ok(rows(r, list));
        }
        if (r.is("PUT", "/users/*/notices/*")) {
            User u = self(r, r.var(0));
            for (Notice x : notices) {
                if (x.id == r.var(1) && x.user == u.id) {
                    x.read = true;
                    return ok(notice(x));
                }
            }
            throw new Refused("消息不存在");
        }
        // version (api.service.example)
        if (r.is("GET", "/settings/version")) return ok(version);
        if (r.is("GET", "/files/*")) {
            r.type = "application/octet-stream";
            return files.get(r.vars.get(0));
        }
        // asks (api.service.example)
        if (r.is("GET", "/settings/askcategories")) return ok(seed.get("categories"));
        if (r.is("GET", "/asks")) {
            int category = r.qi("categoryId", 0);
            List<Object> list = new ArrayList<>();
            for (Ask a : newest()) {
                if ((category == 0 || a.category == category) && !CLOSED.equals(a.status) && !REFUSED.equals(a.status)) {
                    list.add(ask(a, r.caller, false));
                }
            }
            return ok(rowsFromOne(r, list));
        }
        if (r.is("POST", "/asks")) return ok(ask(create(r), r.caller, true));
        if (r.is("GET", "/asks/*")) {
            Ask a = ask(r.var(0));
            a.reads++;
            return ok(ask(a, r.caller, true));
        }
        if (r.is("PUT", "/asks/*/freeunlock")) {
            User u = caller(r);
            Ask a = ask(r.var(0));
            check(a.answer != null && !empty(a.answer[1]), "该回答没有需要解锁的内容");
            check(a.price <= 0, "该回答需付费解锁，暂不支持");
            a.unlocked.add(u.id);
            return done("解锁成功");
        }
        if (r.is("PUT", "/asks/*/score")) {
            Ask a = own(r, ask(r.var(0)));
            int star = r.body.path("star").asInt();
            check(a.answer != null, "尚未回答，不能评价");
            check(a.star <= 0, "已经评价过了");
            check(star >= 1 && star <= 5, "请选择1到5星");
            a.star = star;
            a.scoreText = r.b("content");
            return done("评价成功");
        }
        if (r.is("PUT", "/asks/*/addask")) {
            Ask a = own(r, ask(r.var(0)));
            check(a.addAsk == null, "只能追问一次");
            check(!CLOSED.equals(a.status), "该提问已关闭");
            check(!empty(r.b("content")), "请输入追问内容");
            a.addAsk = new String[] {r.b("content"), null, now()};
            return ok(ask(a, r.caller, true));
        }
        if (r.is("PUT", "/asks/*/answer")) return ok(ask(answer(r, ask(r.var(0))), r.caller, true));
        if (r.is("DELETE", "/asks/*/close")) {
            Ask a = own(r, ask(r.var(0)));
            check(WAITING.equals(a.status) || "Asked".equals(a.status), "该提问不能关闭");
            a.status = CLOSED;
            return done("已关闭");
        }
        if (r.is("POST", "/asks/*/refused")) {
            User u = caller(r);
            Ask a = ask(r.var(0));
            check(a.adviser == u.id, "该提问未分配给您");
            check(WAITING.equals(a.status), "该提问不能拒绝");
            a.status = REFUSED;
            return done("已拒绝");
        }
        if (r.is("GET", "/users/*/asks") || r.is("GET", "/users/*/asks/unlocked")) {
            User u = self(r, r.var(0));
            boolean unlocked = r.seg.length == 4;
            List<Object> list = new ArrayList<>();
            for (Ask a : newest()) {
                if (unlocked ? a.unlocked.contains(u.id) : a.asker == u.id) list.add(ask(a, u.id, false));
            }
            return ok(rowsFromOne(r, list));
        }
        if (r.is("GET", "/advisers/popularity")) {
            List<User> advisers = advisers(0);
            advisers.sort(Comparator.comparingInt(this::followers).reversed());
            List<Object> list = new ArrayList<>();
            for (User u : advisers) list.add(adviser(u));
            return ok(rows(r, list));
        }
        if (r.is("GET", "/advisers/*/asks")) {
            User u = self(r, r.var(0));
            boolean answered = Boolean.parseBoolean(r.q("isAnswered"));
            List<Object> list = new ArrayList<>();
            for (Ask a : newest()) {
                if (a.adviser == u.id && (answered ? a.answer != null : WAITING.equals(a.status))) list.add(ask(a, u.id, false));
            }
            return ok(rowsFromOne(r, list));
        }
        if (r.is("GET", "/advisers/*")) return ok(adviser(adviserUser(r.var(0))));
        if (r.is("PUT", "/advisers/*/followed") || r.is("PUT", "/advisers/*/canceled")) {
            User u = caller(r), a = adviserUser(r.var(0));
            if (r.seg[2].equals("followed")) u.advisers.add(a.id);
            else u.advisers.remove(a.id);
            return done("操作成功");
        }
        // agents (api.service.example)
        if (r.is("GET", "/agents/attention")) {
            User u = caller(r);
            List<Object> list = new ArrayList<>();
            for (int id : u.agents) list.add(agent(agents.get(id), u.id));
            return ok(rows(r, list));
        }
        if (r.is("GET", "/agents")) {
            List<Object> list = new ArrayList<>();
            for (JsonNode a : agents.values()) list.add(agent(a, r.caller));
            return ok(rows(r, list));
        }
        if (r.is("GET", "/agents/*")) return ok(agent(agentNode(r.var(0)), r.caller));
        if (r.is("PUT", "/agents/*/followed") || r.is("PUT", "/agents/*/unfollowed")) {
            User u = caller(r);
            int id = agentNode(r.var(0)).get("id").asInt();
            if (r.seg[2].equals("followed")) u.agents.add(id);
            else u.agents.remove(id);
            return done("操作成功");
        }
        if (r.is("GET", "/agents/*/asks")) {
            int agent = agentNode(r.var(0)).get("id").asInt();
            List<Object> list = new ArrayList<>();
            for (Ask a : newest()) {
                if (a.answer != null && users.get(a.adviser).agent == agent) list.add(ask(a, r.caller, false));
            }
            return ok(rowsFromOne(r, list));
        }
        return null;
    }

    /** Matches the typed code against the one issued for this phone; a code is used once. */
    void checkCode(String phone, JsonNode verification) {
        String[] c = codes.get(phone);
        check(c != null && c[0].equals(verification.path("key").asText())
                && c[1].equals(verification.path("value").asText().trim()), "验证码错误");
        codes.remove(phone);
    }

    Map<String, Object> bindWechat(User u, String openId) {
        check(!empty(openId), "微信授权信息缺失");
        User other = byWechat(openId);
        check(other == null || other == u, "该微信已绑定其他账号");
        u.wechat = openId;
        return done("绑定成功");
    }

    static Map<String, Object> userInfo(User u) {
        return map("id", u.id, "code", u.code(), "phoneNumber", u.phone, "adviser", u.agent > 0);
    }

    static Map<String, Object> notice(Notice x) {
        return map("id", x.id, "category", "answer", "title", x.title, "content", x.content, "createdTime", x.time);
    }

    // ---- asks

    Ask ask(int id) {
        for (Ask a : asks) if (a.id == id) return a;
        throw new Refused("提问不存在");
    }

    /** The ask, which the caller must have asked. */
    Ask own(Req r, Ask a) {
        check(a.asker == caller(r).id, "只有提问者可以这样做");
        return a;
    }

    List<Ask> newest() {
        List<Ask> list = new ArrayList<>(asks);
        Collections.reverse(list);
        return list;
    }

    Ask create(Req r) {
        User u = caller(r);
        check(u.agent == 0, "投资顾问不能提问");
        JsonNode b = r.body;
        int category = b.path("categoryId").asInt();
        boolean known = false;
        for (JsonNode c : seed.get("categories")) known |= c.get("id").asInt() == category && c.get("enabled").asBoolean();
        check(known, "请选择提问分类");
        check(!empty(r.b("content")), "请输入提问内容");
        check("Free".equals(r.b("answerChargeType")), "暂不支持付费提问");
        int agent = b.path("answerAgentId").asInt();
        if (agent > 0) check(agentNode(agent).get("consultFee").asDouble() <= 0, "该机构为付费咨询，暂不支持");
        // the adviser (of the chosen agent, or of any free agent) with the fewest waiting asks
        User best = null;
        int least = Integer.MAX_VALUE;
        for (User a : advisers(agent)) {
            if (agents.get(a.agent).get("consultFee").asDouble() > 0) continue;
            int open = 0;
            for (Ask x : asks) if (x.adviser == a.id && WAITING.equals(x.status)) open++;
            if (open < least) {
                least = open;
                best = a;
            }
        }
        check(best != null, "暂无可以回答的投资顾问");
        Ask a = new Ask();
        a.id = asks.size() + 1;
        a.asker = u.id;
        a.category = category;
        a.content = r.b("content").trim();
        a.anonymous = b.path("anonymous").asBoolean();
        a.adviser = best.id;
        a.askTime = LocalDateTime.now();
        asks.add(a);
        return a;
    }

    Ask answer(Req r, Ask a) {
        User u = caller(r);
        check(a.adviser == u.id, "只有被指派的投资顾问可以回答");
        check(!CLOSED.equals(a.status) && !REFUSED.equals(a.status), "该提问已关闭");
        String content = r.b("content"), secret = r.b("secretContent");
        check(!empty(content) || !empty(secret), "请输入回答内容");
        String[] reply = {content == null ? "" : content, secret == null ? "" : secret, now()};
        if (a.answer == null) {
            a.answer = reply;
            a.answeredTime = LocalDateTime.now();
            a.status = ANSWERED;
        } else {
            check(a.addAsk != null && a.addAnswer == null, "已经回答过了");
            a.addAnswer = reply;
        }
        Notice n = new Notice();
        n.id = nextNotice++;
        n.user = a.asker;
        n.title = "您的提问有了新回答";
        n.content = a.content.length() > 30 ? a.content.substring(0, 30) + "…" : a.content;
        n.time = now();
        notices.add(n);
        return a;
    }

    LocalDateTime unlockTime(Ask a) {
        return a.answeredTime == null ? null : a.answeredTime.plusDays(1);
    }

    /** Locked for this viewer: a secret answer that is not theirs, not unlocked and not yet due. */
    boolean locked(Ask a, int viewer) {
        return a.answer != null && !a.answer[1].isEmpty() && viewer != a.asker && viewer != a.adviser
                && !a.unlocked.contains(viewer) && LocalDateTime.now().isBefore(unlockTime(a));
    }

    Map<String, Object> ask(Ask a, int viewer, boolean detail) {
        boolean locked = locked(a, viewer);
        String category = "";
        for (JsonNode c : seed.get("categories")) if (c.get("id").asInt() == a.category) category = c.get("name").asText();
        User asker = users.get(a.asker);
        Map<String, Object> m = map("id", a.id, "content", a.content, "category", map("id", a.category, "name", category, "enabled", true),
                "asker", map("id", a.asker, "displayName", a.anonymous ? "匿名用户" : asker.name()),
                "adviser", adviser(users.get(a.adviser)), detail ? "isLocked" : "locked", locked,
                "isPrice", a.price > 0, "price", a.price, "status", a.status,
                "askTime", a.askTime.format(TIME), "askTimeFormat", a.askTime.format(SHORT),
                "answeredTime", a.answeredTime == null ? null : a.answeredTime.format(TIME),
                "answeredTimeFormat", a.answeredTime == null ? null : a.answeredTime.format(SHORT),
                "responseTimeFormat", a.answeredTime == null ? "" : span(Duration.between(a.askTime, a.answeredTime)),
                "score", map("star", a.star, "content", a.scoreText));
        if (detail) {
            m.put("answer", a.answer == null ? null : map("content", a.answer[0], "secretContent", locked ? "" : a.answer[1], "time", a.answer[2]));
            m.put("addAsk", a.addAsk == null ? null : map("content", a.addAsk[0], "time", a.addAsk[2]));
            m.put("addAnswer", a.addAnswer == null ? null : map("content", a.addAnswer[0], "secretContent", locked ? "" : a.addAnswer[1], "time", a.addAnswer[2]));
            m.put("autoUnlockTime", a.answeredTime == null ? null : unlockTime(a).format(TIME));
            m.put("shareUrl", "http://www.askapp.example/ask?id=" + a.id);
            m.put("reads", a.reads);
        }
        return m;
    }

    static String span(Duration d) {
        long minutes = Math.max(1, d.toMinutes());
        return minutes < 60 ? minutes + "分钟" : minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天";
    }

    // ---- agents and advisers

    JsonNode agentNode(int id) {
        JsonNode a = agents.get(id);
        check(a != null, "机构不存在");
        return a;
    }

    User adviserUser(int id) {
        User u = users.get(id);
        check(u != null && u.agent > 0, "投资顾问不存在");
        return u;
    }

    /** Advisers of the agent, or of every agent for 0. */
    List<User> advisers(int agent) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.agent > 0 && (agent == 0 || u.agent == agent)) list.add(u);
        return list;
    }

    int followers(User adviser) {
        int n = 0;
        for (User u : users.values()) if (u.advisers.contains(adviser.id)) n++;
        return n;
    }

    Map<String, Object> adviser(User u) {
        JsonNode a = agents.get(u.agent);
        return map("imgId", u.imgId, "realName", u.realName, "stockLife", u.stockLife, "privateEquity",
                map("id", u.agent, "shortName", a.get("shortName").asText(), "fullName", a.get("agentName").asText()));
    }

    Map<String, Object> agent(JsonNode a, int viewer) {
        int id = a.get("id").asInt(), followers = 0, answered = 0, reads = 0;
        for (User u : users.values()) if (u.agents.contains(id)) followers++;
        for (Ask x : asks) {
            if (users.get(x.adviser).agent == id) {
                reads += x.reads;
                if (x.answer != null) answered++;
            }
        }
        List<User> advisers = advisers(id);
        User viewerUser = users.get(viewer);
        Map<String, Object> m = JSON.convertValue(a, LinkedHashMap.class);
        m.put("popular", a.get("popular").asInt() + followers);
        m.put("adviser", advisers.isEmpty() ? null : adviser(advisers.get(0)));
        m.put("askCount", answered);
        m.put("ideaCount", reads);
        m.put("isFollowed", viewerUser != null && viewerUser.agents.contains(id));
        return m;
    }

    static List<Integer> imageIds(JsonNode seed) {
        List<Integer> ids = new ArrayList<>();
        for (JsonNode a : seed.get("agents")) ids.add(a.get("agentImageId").asInt());
        for (JsonNode u : seed.get("users")) ids.add(u.path("imgId").asInt());
        ids.removeAll(Arrays.asList(0));
        return ids;
    }
}
