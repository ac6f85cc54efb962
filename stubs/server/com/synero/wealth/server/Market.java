/*
 * Answers the app's market, quote, chart and image requests from the seed's prices, which stay
 * fixed for the whole run rather than moving as on a live market. Every quote, board, ranking and
 * trade reply is computed from that one table. Simulated accounts are opened with initialCash on a
 * user's first call. Each account keeps a per-day total-asset history that the yield and ranking
 * replies read. Charts, pictures and the QR image are drawn on each request rather than fetched.
 */
package com.synero.wealth.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;
import javax.imageio.ImageIO;

import static com.synero.wealth.server.StubServer.check;
import static com.synero.wealth.server.StubServer.map;
import static com.synero.wealth.server.StubServer.now;
import static com.synero.wealth.server.StubServer.ok;
import static com.synero.wealth.server.StubServer.rows;
import static com.synero.wealth.server.StubServer.rowsFromOne;

/**
 * Part of the replacement server ({@link StubServer}): stands in for the market and simulated
 * trading server (api.stocks.example, paths /simulateStock/...), the quote server
 * (hq.sinajs.cn/list=CODE), the chart server (image.sinajs.cn/newchart/...) and the image hosts
 * (/files/{id} and the QR image), whose pictures are drawn at run time. One quote table, from
 * the seed's last close and price, feeds every reply.
 */
class Market {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    static class Stock {
        String code, full, name, shortName, industry, concept;
        double close, price, volume;

        boolean suspended() {
            return price <= 0;
        }

        double rate() {
            return suspended() ? 0 : (price - close) / close;
        }

        double last() {
            return suspended() ? close : price;
        }

        /**
         * The day's high and low are not traded values: they widen the close/last range by up to
         * 7/400 and 7/500, picked by the code's hash; for example, hash & 7 = 4 puts the high 1%
         * above the larger of close and last.
         */
        double high() {
            return round(Math.max(close, last()) * (1 + (code.hashCode() & 7) / 400.0));
        }

        double low() {
            return round(Math.min(close, last()) * (1 - (code.hashCode() & 7) / 500.0));
        }

        double amplitude() {
            return suspended() ? 0 : (high() - low()) / close;
        }

        double amount() {
            return volume * (close + price) / 2;
        }
    }

    static class Position {
        String code, time;
        int num;
        double cost;
    }

    static class Account {
        double cash;
        LocalDate opened = LocalDate.now(), day;
        double dayBase;
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<Map<String, Object>> trades = new ArrayList<>();
        final TreeMap<LocalDate, Double> history = new TreeMap<>(); // total asset at the end of each day
    }

    final StubServer server;
    final double initialCash;
    final Map<String, Stock> quotes = new LinkedHashMap<>(); // by prefixed code: indexes and stocks
    final List<Stock> stocks = new ArrayList<>(), indexes = new ArrayList<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();

    Market(StubServer server) {
        this.server = server;
        JsonNode seed = server.seed;
        initialCash = seed.get("initialCash").asDouble();
        for (JsonNode i : seed.get("indexes")) {
            Stock s = new Stock();
            s.full = i.get(0).asText();
            s.code = s.full.substring(2);
            s.name = i.get(1).asText();
            s.close = i.get(2).asDouble();
            s.price = i.get(3).asDouble();
            indexes.add(s);
            quotes.put(s.full, s);
        }
        for (JsonNode i : seed.get("stocks")) {
            Stock s = new Stock();
            s.code = i.get(0).asText();
            s.full = (s.code.startsWith("6") || s.code.startsWith("9") ? "sh" : "sz") + s.code;
            s.name = i.get(1).asText();
            s.shortName = i.get(2).asText();
            s.industry = i.get(3).asText();
            s.concept = i.get(4).asText();
            s.close = i.get(5).asDouble();
            s.price = i.get(6).asDouble();
            s.volume = i.get(7).asDouble();
            stocks.add(s);
            quotes.put(s.full, s);
        }
    }

    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String f2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    Stock stock(String code) {
        for (Stock s : stocks) if (s.code.equals(code)) return s;
        return null;
    }

    // ---- simulated accounts

    Account account(StubServer.User u) {
        Account a = accounts.get(u.id);
        if (a == null) {
            a = new Account();
            a.cash = initialCash;
            accounts.put(u.id, a);
            u.ledger.add(map("description", "模拟账户初始资金", "createdTime", now(), "amount", initialCash));
        }
        return a;
    }

    double stockValue(Account a) {
        double v = 0;
        for (Position p : a.positions.values()) v += p.num * stock(p.code).last();
        return v;
    }

    /** Total asset now; also keeps today's value in the history and today's opening value. */
    double value(Account a) {
        LocalDate today = LocalDate.now();
        if (!today.equals(a.day)) {
            a.day = today;
            a.dayBase = a.cash;
            for (Position p : a.positions.values()) a.dayBase += p.num * stock(p.code).close;
        }
        double total = a.cash + stockValue(a);
        a.history.put(today, total);
        return total;
    }

    double cash(StubServer.User u) {
        return account(u).cash;
    }

    double total(StubServer.User u) {
        return value(account(u));
    }

    /** Yield of the account over [begin, end], or since it was opened when begin is null. */
    double rate(Account a, LocalDate begin, LocalDate end) {
        double now = value(a);
        if (begin == null) return (now - initialCash) / initialCash;
        Map.Entry<LocalDate, Double> before = a.history.lowerEntry(begin), last = a.history.floorEntry(end);
        double from = before == null ? initialCash : before.getValue();
        double to = last == null ? initialCash : last.getValue();
        return (to - from) / from;
    }

    List<Integer> ranking(LocalDate begin, LocalDate end) {
        List<Integer> ids = new ArrayList<>(accounts.keySet());
        Map<Integer, Double> rates = new LinkedHashMap<>();
        for (int id : ids) rates.put(id, rate(accounts.get(id), begin, end));
        ids.sort(Comparator.comparingDouble(rates::get).reversed());
        return ids;
    }

    Object trade(StubServer.User u, JsonNode b, boolean buy) {
        Account a = account(u);
        String code = b.path("stockCode").asText("").trim();
        int num = b.path("stockNum").asInt();
        Stock s = stock(code);
        check(s != null, "股票代码不存在");
        check(!buy || code.startsWith("00") || code.startsWith("30") || code.startsWith("60"), "暂不支持买入该股票");
        check(num > 0 && num % 100 == 0, "委托数量必须为100股的整数倍");
        check(!s.suspended(), "该股票已停牌");
        double limit = round(s.close * (buy ? 1.1 : 0.9));
        check(buy ? s.price < limit : s.price > limit, buy ? "涨停价不能买入" : "跌停价不能卖出");
        double amount = round(num * s.price);
        value(a);
        Position p = a.positions.get(code);
        if (buy) {
            check(a.cash >= amount, "可用资金不足");
            if (p == null) {
                p = new Position();
                p.code = code;
                a.positions.put(code, p);
            }
            // Unlike an exchange's order book, an order fills in full at once at the fixed quote,
            // with no fee or queue.
            p.cost = (p.cost * p.num + amount) / (p.num + num);
            p.num += num;
            p.time = now();
            a.cash -= amount;
        } else {
            check(p != null && num <= p.num, "可卖数量不足");
            p.num -= num;
            if (p.num == 0) a.positions.remove(code);
            a.cash += amount;
        }
        a.trades.add(map("stockCode", code, "stockName", s.name, "stockPrice", s.price, "stockNum", num,
                "dealDirection", buy ? 0 : 1, "dealDateTime", now()));
        u.ledger.add(map("description", (buy ? "买入 " : "卖出 ") + s.name + " " + num + "股", "createdTime", now(),
                "amount", buy ? -amount : amount));
        value(a);
        return StubServer.done(buy ? "买入成功" : "卖出成功");
    }

    // ---- routes; null when the path is not the market's

    Object route(StubServer.Req r) throws IOException {
        if (r.seg.length == 1 && r.seg[0].startsWith("list=")) {
            r.type = "text/plain; charset=GB18030";
            String code = r.seg[0].substring(5);
            return ("var hq_str_" + code + "=\"" + quote(quotes.get(code)) + "\";\n").getBytes(Charset.forName("GB18030"));
        }
        if (r.is("GET", "/newchart/*/n/*")) {
            Stock s = quotes.get(r.vars.get(1).replaceFirst("\\.\\w+$", ""));
            return s == null ? null : png(chart(s, r.vars.get(0)), r);
        }
        if (r.is("GET", "/files/*")) {
            return StubServer.imageIds(server.seed).contains(r.var(0)) ? png(picture(r.var(0)), r) : null;
        }
        if (r.is("GET", "/wechat/loadwechatimg")) {
            for (StubServer.User u : server.users.values()) if (u.code().equals(r.q("code"))) return png(qr(u.code()), r);
            return null;
        }
        // A minimal page of code, title and time stands in for the announcement text; the id is
        // the announcement's 1-based position in the seed list.
        if (r.is("GET", "/announcements/*")) {
            JsonNode n = server.seed.get("announcements").get(r.var(0) - 1);
            if (n == null) return null;
            r.type = "text/html; charset=UTF-8";
            return ("<html><body><h3>" + n.get(1).asText() + "</h3><p>" + n.get(0).asText() + " " + n.get(2).asText()
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (r.seg.length < 2 || !r.seg[0].equals("simulateStock")) return null;
        if (r.is("GET", "/simulateStock/market")) {
            List<Object> list = new ArrayList<>();
            for (Stock s : indexes) {
                list.add(map("name", s.name, "currentIndex", (int) s.price, "upDownValue", round(s.price - s.close), "upDownRate", s.rate()));
            }
            return ok(list);
        }
        if (r.is("GET", "/simulateStock/industry") || r.is("GET", "/simulateStock/concept")) {
            boolean industry = r.seg[1].equals("industry");
            Map<String, List<Stock>> boards = new LinkedHashMap<>();
            for (Stock s : stocks) boards.computeIfAbsent(industry ? s.industry : s.concept, k -> new ArrayList<>()).add(s);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Stock>> e : boards.entrySet()) {
                List<Stock> members = sorted(e.getValue(), Stock::rate, true);
                double sum = 0;
                for (Stock s : members) sum += s.rate();
                Stock lead = members.get(0);
                list.add(map("name", e.getKey(), "category", e.getKey(), "upDownValue", sum / members.size(),
                        "stockName", lead.name, "stockValue", f2(lead.last()), "stockRate", String.valueOf(lead.rate())));
            }
            list.sort(Comparator.comparingDouble(m -> -(Double) m.get("upDownValue")));
            return ok(page(r, list, 1));
        }
        if (r.is("GET", "/simulateStock/industryDetail") || r.is("GET", "/simulateStock/conceptDetail")) {
            boolean industry = r.seg[1].equals("industryDetail");
            List<Stock> members = new ArrayList<>();
            for (Stock s : stocks) if (String.valueOf(r.q("name")).equals(industry ? s.industry : s.concept)) members.add(s);
            return ok(page(r, items(sorted(members, Stock::rate, true), Stock::rate), 1));
        }
        if (r.is("GET", "/simulateStock/stockInfoUp")) return ranked(r, Stock::rate, true, Stock::rate);
        if (r.is("GET", "/simulateStock/stockInfoDown")) return ranked(r, Stock::rate, false, Stock::rate);
        if (r.is("GET", "/simulateStock/individualStockInfo")) return ranked(r, s -> Math.abs(s.rate()), true, Stock::rate);
        if (r.is("GET", "/simulateStock/amplitudeStockInfo")) return ranked(r, Stock::amplitude, true, Stock::amplitude);
        if (r.is("GET", "/simulateStock/balanceStockInfo")) return ranked(r, Stock::amount, true, Stock::amount);
        if (r.is("GET", "/simulateStock/getannouncementlist")) {
            List<Object> list = new ArrayList<>();
            JsonNode all = server.seed.get("announcements");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonNode n = all.get(i);
                if (n.get(0).asText().equals(r.q("code"))) {
                    list.add(map("stockAnnouncementId", i + 1, "code", n.get(0).asText(), "title", n.get(1).asText(),
                            "announcementTime", n.get(2).asText(), "viewUrl", "http://127.0.0.1:" + server.getPort() + "/announcements/" + (i + 1)));
                }
            }
            return ok(rows(r, list));
        }
        if (r.is("GET", "/simulateStock/stock/*")) {
            LocalDate since;
            try {
                since = LocalDate.parse(r.vars.get(0));
            } catch (DateTimeParseException e) {
                throw new StubServer.Refused("无效的日期: " + r.vars.get(0));
            }
            List<Object> list = new ArrayList<>();
            if (!LocalDate.parse(server.seed.get("stocksUpdated").asText()).isBefore(since)) {
                for (Stock s : stocks) list.add(map("stockCode", s.code, "stockName", s.name, "shortName", s.shortName));
            }
            return ok(list);
        }
        if (r.is("GET", "/simulateStock/rank")) {
            LocalDate begin = day(r.q("beginTime")), end = day(r.q("endTime"));
            check((begin == null) == (end == null), "请同时给出开始和结束时间");
            List<Object> list = new ArrayList<>();
            for (int id : ranking(begin, end)) {
                StubServer.User u = server.users.get(id);
                Account a = accounts.get(id);
                String top = "";
                double most = 0;
                for (Position p : a.positions.values()) {
                    if (p.num * stock(p.code).last() > most) {
                        most = p.num * stock(p.code).last();
                        top = stock(p.code).name;
                    }
                }
                list.add(map("id", id, "rankId", list.size() + 1, "headImgId", u.imgId, "stockName", top, "realName", u.name(),
                        "rate", rate(a, begin, end), "dayRate", (value(a) - a.dayBase) / a.dayBase, "totalAmount", round(value(a))));
            }
            return ok(rows(r, list));
        }
        if (r.is("GET", "/simulateStock/*/getdatelist")) return ok(rowsFromOne(r, periods(r.var(0))));
        // the caller's own account
        StubServer.User u = server.caller(r);
        Account a = account(u);
        if (r.is("GET", "/simulateStock/stockInfo")) {
            double total = value(a);
            return ok(map("id", u.id, "rank", ranking(null, null).indexOf(u.id) + 1, "totalAsset", round(total),
                    "availablelAsset", round(a.cash), "stockValue", round(stockValue(a)),
                    "totalProfitRate", (total - initialCash) / initialCash, "dayProfitRate", (total - a.dayBase) / a.dayBase,
                    "dayProfit", round(total - a.dayBase)));
        }
        if (r.is("GET", "/simulateStock/position")) {
            List<Object> list = new ArrayList<>();
            for (Position p : a.positions.values()) {
                Stock s = stock(p.code);
                list.add(map("id", list.size() + 1, "stockCode", p.code, "stockName", s.name, "stockPriceCost", round(p.cost),
                        "stockPriceCurrent", s.last(), "stockHoldNum", p.num, "stockHoldSellNum", p.num, "dealDateTime", p.time));
            }
            return ok(list);
        }
        if (r.is("POST", "/simulateStock/buy")) return trade(u, r.body, true);
        if (r.is("POST", "/simulateStock/sell")) return trade(u, r.body, false);
        if (r.is("GET", "/simulateStock/transaction")) {
            List<Map<String, Object>> list = new ArrayList<>(a.trades);
            java.util.Collections.reverse(list);
            return ok(rows(r, list));
        }
        return null;
    }

    static LocalDate day(String time) {
        try {
            return time == null ? null : LocalDate.parse(time.substring(0, Math.min(10, time.length())));
        } catch (DateTimeParseException e) {
            throw new StubServer.Refused("无效的时间: " + time);
        }
    }

    /** Periods (0 day, 1 week, 2 month) from the first account's opening to today, newest first. */
    List<Object> periods(int type) {
        check(type >= 0 && type <= 2, "无效的周期类型");
        LocalDate first = LocalDate.now();
        for (Account a : accounts.values()) if (a.opened.isBefore(first)) first = a.opened;
        LocalDate today = LocalDate.now();
        LocalDate begin = type == 0 ? today : type == 1 ? today.minusDays(today.getDayOfWeek().getValue() - 1) : today.withDayOfMonth(1);
        List<Object> list = new ArrayList<>();
        for (;;) {
            LocalDate end = type == 0 ? begin : type == 1 ? begin.plusDays(6) : begin.plusMonths(1).minusDays(1);
            if (end.isBefore(first)) break;
            String text = type == 0 ? begin.toString() : type == 1 ? begin + "至" + end.toString().substring(5)
                    : begin.getYear() + "年" + String.format("%02d", begin.getMonthValue()) + "月";
            list.add(map("description", text, "beginTime", begin + " 00:00:00", "endTime", end + " 23:59:59"));
            begin = type == 0 ? begin.minusDays(1) : type == 1 ? begin.minusWeeks(1) : begin.minusMonths(1);
        }
        return list;
    }

    static List<Stock> sorted(List<Stock> list, ToDoubleFunction<Stock> key, boolean descending) {
        List<Stock> copy = new ArrayList<>(list);
        Comparator<Stock> c = Comparator.comparingDouble(key);
        copy.sort(descending ? c.reversed() : c);
        return copy;
    }

    static List<Object> items(List<Stock> list, ToDoubleFunction<Stock> value) {
        List<Object> out = new ArrayList<>();
        for (Stock s : list) {
            out.add(map("stockCode", s.code, "stockName", s.name, "stockCurrentPrice", s.last(), "stockUpDownRate", value.applyAsDouble(s)));
        }
        return out;
    }

    /** offset is a page number: 0-based (first = 0) or 1-based (first = 1, 0 read as 1). */
    static <T> List<T> page(StubServer.Req r, List<T> list, int first) {
        int limit = r.qi("limit", 10), pageNo = Math.max(r.qi("offset", first), first) - first;
        return rows(list, pageNo * limit, limit);
    }

    Object ranked(StubServer.Req r, ToDoubleFunction<Stock> key, boolean descending, ToDoubleFunction<Stock> value) {
        List<Stock> trading = new ArrayList<>();
        for (Stock s : stocks) if (!s.suspended()) trading.add(s);
        return ok(page(r, items(sorted(trading, key, descending), value), 0));
    }

    /** The 33 quote fields: name, open, close, price, high, low, bid, ask, volume, amount, 5 bids, 5 asks, date, time. */
    static String quote(Stock s) {
        if (s == null) return "";
        boolean off = s.suspended();
        List<String> f = new ArrayList<>();
        f.add(s.name);
        // The open field repeats yesterday's close, where Sina's feed gives the day's actual
        // opening price.
        f.add(f2(off ? 0 : s.close));
        f.add(f2(s.close));
        f.add(f2(s.price));
        f.add(f2(off ? 0 : s.high()));
        f.add(f2(off ? 0 : s.low()));
        f.add(f2(off ? 0 : s.price - 0.01));
        f.add(f2(off ? 0 : s.price));
        f.add(String.valueOf((long) s.volume));
        f.add(f2(s.amount()));
        // The five bid and ask levels are made up: prices step by 0.01 from the price, and sizes
        // are 100 × (base + 13i). For example, volume 2,500,000 gives base 25 % 90 + 10 = 35, so
        // the sizes are 3500, 4800 and so on; a live feed reports the real order book.
        long base = (long) (s.volume / 100000) % 90 + 10;
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 5; i++) {
                f.add(String.valueOf(off ? 0 : 100 * (base + 13 * i)));
                f.add(f2(off ? 0 : side == 0 ? s.price - 0.01 * (i + 1) : s.price + 0.01 * i));
            }
        }
        f.add(LocalDate.now().toString());
        f.add(LocalDateTime.now().toLocalTime().withNano(0).toString());
        f.add("00");
        return String.join(",", f);
    }

    // ---- pictures

    static byte[] png(BufferedImage img, StubServer.Req r) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.type = "image/png";
        return out.toByteArray();
    }

    /** A line through last close, high, low and price, red when up and green when down. */
    static BufferedImage chart(Stock s, String kind) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.LIGHT_GRAY);
        g.drawLine(0, 90, 320, 90);
        double[] v = {s.close, s.high(), s.low(), s.last()};
        double hi = s.high(), lo = s.low(), span = Math.max(hi - lo, 0.01);
        g.setColor(s.rate() >= 0 ? Color.RED : new Color(0, 150, 0));
        for (int i = 1; i < v.length; i++) {
            g.drawLine(20 + (i - 1) * 93, 170 - (int) ((v[i - 1] - lo) / span * 150), 20 + i * 93, 170 - (int) ((v[i] - lo) / span * 150));
        }
        g.setColor(Color.DARK_GRAY);
        g.drawString(kind + " " + s.full + " " + f2(s.last()), 8, 14);
        g.dispose();
        return img;
    }

    /** A plain placeholder picture: a solid square whose colour comes from the id. */
    static BufferedImage picture(int id) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 37 % 360) / 360f, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return img;
    }

    /** A square code pattern made from the invite code, with the three corner marks of a QR image. */
    static BufferedImage qr(String code) {
        int n = 21, cell = 8;
        BufferedImage img = new BufferedImage(n * cell, n * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, n * cell, n * cell);
        g.setColor(Color.BLACK);
        java.util.Random bits = new java.util.Random(code.hashCode());
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean corner = x < 8 && y < 8 || x > 12 && y < 8 || x < 8 && y > 12;
                if (!corner && bits.nextBoolean()) g.fillRect(x * cell, y * cell, cell, cell);
            }
        }
        for (int[] c : new int[][] {{0, 0}, {14, 0}, {0, 14}}) {
            g.fillRect(c[0] * cell, c[1] * cell, 7 * cell, 7 * cell);
            g.setColor(Color.WHITE);
            g.fillRect((c[0] + 1) * cell, (c[1] + 1) * cell, 5 * cell, 5 * cell);
            g.setColor(Color.BLACK);
            g.fillRect((c[0] + 2) * cell, (c[1] + 2) * cell, 3 * cell, 3 * cell);
        }
        g.dispose();
        return img;
    }
}
