package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the backend's points, tasks, VIP and wallet endpoints (part of BackendServer). The
 * task list, the points goods, the VIP products and the invites each new account starts with come
 * from seed.json ("points"). Coins and points are the account's one balance (Account.point): a
 * reported task pays its reward (as often a day as its limit allows), a redeemed goods item and a
 * withdrawal take from it, and every change is a row of the account's points history. Withdrawal
 * accounts, withdrawal requests, VIP orders and the rights bought with points are kept per account.
 * A VIP order stays unpaid: only markPaid (called by tests) pays it.
 */
public class PointsApi {
    static final String PATH_TASK_LIST = "api/ex/v3/task/list";
    static final String PATH_USER_INFO = "api/ex/v3/integral/userInfo";
    static final String PATH_EXCHANGE = "api/ex/v3/integral/exchange";
    static final String PATH_SKU_LIST = "api/ex/v3/integral/skuList";
    static final String PATH_DETAILS_LIST = "api/ex/v3/integral/detailsList";
    static final String PATH_USER_POWER_LIST = "api/ex/v3/integral/userPowerList";
    static final String PATH_REPORT = "api/ex/v3/integral/report";
    static final String PATH_PRODUCTS = "api/v2/member/getProducts";
    static final String PATH_CREATE_ORDER = "api/v2/member/createOrder";
    static final String PATH_USER_ACCOUNT = "api/v2/account/getUserAccount";
    static final String PATH_ADDRESS_LIST = "api/withdraw/address/getMyList";
    static final String PATH_ADDRESS_ADD = "api/withdraw/address/add";
    static final String PATH_ADDRESS_DELETE = "api/withdraw/address/delete";
    static final String PATH_WITHDRAW = "api/withdraw/apply";
    static final String PATH_WITHDRAW_LIST = "api/withdraw/getMyList";
    static final String PATH_INVITE_LIST = "api/v2/invite/getList";

    private static final Map<BackendServer, PointsApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final BackendServer server;
    private final JsonArray tasks;
    private final JsonArray goods;
    private final JsonArray products;
    private final JsonArray invites;
    private final Map<Long, Wallet> wallets = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** What one account holds here. */
    private static final class Wallet {
        final Map<Integer, Integer> doneToday = new HashMap<>();
        String day = "";
        final List<JsonObject> history = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final Set<Integer> rights = new LinkedHashSet<>();
        final List<JsonObject> invites = new ArrayList<>();
    }

    private static final class Order {
        final String orderId;
        final long accountId;
        final long productId;
        final double amount;
        boolean paid;

        Order(String orderId, long accountId, long productId, double amount) {
            this.orderId = orderId;
            this.accountId = accountId;
            this.productId = productId;
            this.amount = amount;
        }
    }

    private PointsApi(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed.has("points") ? server.seed.getAsJsonObject("points") : new JsonObject();
        tasks = array(seed, "tasks");
        goods = array(seed, "goods");
        products = array(seed, "products");
        invites = array(seed, "invites");
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Adds the routes to server. */
    static PointsApi install(BackendServer server) {
        PointsApi api = new PointsApi(server);
        INSTANCES.put(server, api);
        server.route(PATH_TASK_LIST, api.authed(api::taskList));
        server.route(PATH_USER_INFO, api.authed(api::userInfo));
        server.route(PATH_EXCHANGE, api.authed(api::exchange));
        server.route(PATH_SKU_LIST, r -> server.ok(page(r, api.goods, "pageSize")));
        server.route(PATH_DETAILS_LIST, api.authed((r, a, w) -> server.ok(page(r, reversed(w.history), "rows"))));
        server.route(PATH_USER_POWER_LIST, api.authed(api::userPowerList));
        server.route(PATH_REPORT, api.authed(api::report));
        server.route(PATH_PRODUCTS, r -> server.ok(api.products));
        server.route(PATH_CREATE_ORDER, api.authed(api::createOrder));
        server.route(PATH_USER_ACCOUNT, api.authed(api::userAccount));
        server.route(PATH_ADDRESS_LIST, api.authed((r, a, w) -> server.ok(w.addresses)));
        server.route(PATH_ADDRESS_ADD, api.authed(api::addAddress));
        server.route(PATH_ADDRESS_DELETE, api.authed(api::deleteAddress));
        server.route(PATH_WITHDRAW, api.authed(api::withdraw));
        server.route(PATH_WITHDRAW_LIST, api.authed((r, a, w) -> server.ok(page(r, reversed(w.withdrawals), "pageSize"))));
        server.route(PATH_INVITE_LIST, api.authed((r, a, w) -> server.ok(page(r, w.invites, "pageSize"))));
        return api;
    }

    /** The points endpoints of server. */
    public static PointsApi of(BackendServer server) {
        return INSTANCES.get(server);
    }

    // ---------------------------------------------------------------- inspection (tests)

    /** The balance (coins = points) of the account of unicode. */
    public double point(String unicode) {
        BackendServer.Account a = account(unicode);
        synchronized (a) {
            return a.point;
        }
    }

    public void setPoint(String unicode, double point) {
        BackendServer.Account a = account(unicode);
        synchronized (a) {
            a.point = point;
        }
    }

    /** "productId:paid|unpaid" of each order of the account, in order. */
    public List<String> orders(String unicode) {
        long id = account(unicode).id;
        List<Order> list = new ArrayList<>(orders.values());
        list.sort((x, y) -> x.orderId.compareTo(y.orderId));
        List<String> out = new ArrayList<>();
        for (Order o : list) {
            if (o.accountId == id) out.add(o.orderId + ":" + o.productId + ":" + (o.paid ? "paid" : "unpaid"));
        }
        return out;
    }

    /** Pays an order (the payment service is not part of this stand-in): the account becomes VIP. */
    public void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.paid = true;
        for (BackendServer.Account a : server.accountsByUnicode.values()) {
            if (a.id == o.accountId) {
                synchronized (a) {
                    a.level = 1;
                }
            }
        }
    }

    private BackendServer.Account account(String unicode) {
        BackendServer.Account a = server.accountsByUnicode.get(unicode);
        if (a == null) throw new IllegalArgumentException("no account for " + unicode);
        return a;
    }

    // ---------------------------------------------------------------- handlers

    private interface AccountRoute {
        BackendServer.Reply handle(BackendServer.Request r, BackendServer.Account a, Wallet w) throws Exception;
    }

    /** A route for a signed-in account; its wallet is locked while the handler runs. */
    private BackendServer.Route authed(AccountRoute route) {
        return r -> {
            BackendServer.Account a = server.authorized(r);
            if (a == null) {
                return server.unauthorized();
            }
            Wallet w = wallets.computeIfAbsent(a.id, id -> newWallet());
            synchronized (a) {
                String today = LocalDate.now().toString();
                if (!today.equals(w.day)) {
                    w.day = today;
                    w.doneToday.clear();
                }
                return route.handle(r, a, w);
            }
        };
    }

    private Wallet newWallet() {
        Wallet w = new Wallet();
        long now = System.currentTimeMillis();
        for (JsonElement e : invites) {
            JsonObject invite = e.getAsJsonObject().deepCopy();
            invite.addProperty("createTime", Long.toString(now - invite.get("daysAgo").getAsLong() * 86_400_000L));
            invite.remove("daysAgo");
            w.invites.add(invite);
        }
        return w;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** One page (page from 1, size named sizeName, 20 by default) of items. */
    private static JsonArray page(BackendServer.Request r, Iterable<?> items, String sizeName) {
        int page = Math.max(1, parseInt(r.params.get("page"), 1));
        int size = Math.max(1, parseInt(r.params.get(sizeName), 20));
        JsonArray out = new JsonArray();
        int i = 0;
        for (Object item : items) {
            if (i >= (page - 1) * size && i < page * size) {
                out.add(item instanceof JsonElement ? ((JsonElement) item).deepCopy() : null);
            }
            i++;
        }
        return out;
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private JsonObject task(int id) {
        for (JsonElement e : tasks) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static int limit(JsonObject task) {
        return task.has("limit") ? task.get("limit").getAsInt() : 1;
    }

    /** The task centre: every task with status 1 once it was done as often as it may be today. */
    private BackendServer.Reply taskList(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        JsonArray list = new JsonArray();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("integral") && t.get("integral").getAsBoolean()) continue;
            JsonObject item = new JsonObject();
            item.add("id", t.get("id"));
            item.add("type", t.get("type"));
            item.add("title", t.get("title"));
            item.add("reward", t.get("reward"));
            item.addProperty("status", w.doneToday.getOrDefault(t.get("id").getAsInt(), 0) >= limit(t) ? 1 : 0);
            list.add(item);
        }
        return server.ok(list);
    }

    /** Pays a task's reward, as often a day as its limit allows. */
    private BackendServer.Reply report(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        int id = parseInt(BackendServer.required(r, "task_id"), -1);
        JsonObject t = task(id);
        if (t == null) {
            return server.envelope(200, 404, "no such task: " + id, null);
        }
        int done = w.doneToday.getOrDefault(id, 0);
        if (done >= limit(t)) {
            return server.envelope(200, 400, "今日已完成", null);
        }
        w.doneToday.put(id, done + 1);
        int reward = t.get("reward").getAsInt();
        a.point += reward;
        w.history.add(historyRow(1, reward, t.get("title").getAsString()));
        JsonObject data = new JsonObject();
        data.addProperty("point", a.point);
        return server.ok(data);
    }

    private static JsonObject historyRow(int type, double point, String mark) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("point", (int) point);
        row.addProperty("mark", mark);
        row.addProperty("create_time", System.currentTimeMillis() / 1000);
        return row;
    }

    private BackendServer.Reply userInfo(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        JsonObject data = new JsonObject();
        data.addProperty("avatar", "");
        data.addProperty("nickname", a.nickname);
        data.addProperty("point", (int) a.point);
        JsonArray list = new JsonArray();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            if (!t.has("integral") || !t.get("integral").getAsBoolean()) continue;
            JsonObject item = new JsonObject();
            item.add("id", t.get("id"));
            item.add("name", t.get("title"));
            item.add("describe", t.get("describe"));
            list.add(item);
        }
        data.add("task_list", list);
        return server.ok(data);
    }

    /** Redeems a goods item: code 5001 when the points are short; its right (if any) is granted. */
    private BackendServer.Reply exchange(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        int id = parseInt(BackendServer.required(r, "goods_id"), -1);
        JsonObject item = null;
        for (JsonElement e : goods) {
            if (e.getAsJsonObject().get("goodsId").getAsInt() == id) item = e.getAsJsonObject();
        }
        if (item == null) {
            return server.envelope(200, 404, "no such goods: " + id, null);
        }
        int price = item.get("point").getAsInt();
        if (a.point < price) {
            return server.envelope(200, 5001, "积分不足", null);
        }
        a.point -= price;
        w.history.add(historyRow(2, price, "兑换" + item.get("goodsName").getAsString()));
        if (item.has("rightsType")) {
            w.rights.add(item.get("rightsType").getAsInt());
        }
        JsonObject data = new JsonObject();
        data.addProperty("point", (int) a.point);
        return server.ok(data);
    }

    private BackendServer.Reply userPowerList(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (Integer right : w.rights) list.add(right);
        data.add("list", list);
        return server.ok(data);
    }

    /** A new unpaid order of a product. */
    private BackendServer.Reply createOrder(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        long productId = parseInt(BackendServer.required(r, "productId"), -1);
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsLong() == productId) {
                Order o = new Order(String.format("O%06d", nextId.getAndIncrement()), a.id, productId,
                        p.get("actualPrice").getAsDouble());
                orders.put(o.orderId, o);
                JsonObject data = new JsonObject();
                data.addProperty("orderId", o.orderId);
                data.addProperty("productId", o.productId);
                data.addProperty("amount", o.amount);
                data.addProperty("status", "unpaid");
                return server.ok(data);
            }
        }
        return server.envelope(200, 404, "no such product: " + productId, null);
    }

    private BackendServer.Reply userAccount(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        JsonObject data = new JsonObject();
        data.addProperty("balance", a.point);
        return server.ok(data);
    }

    /** Adds a withdrawal account: 支付宝, 微信 or 银行 (with a bank name), number ≤ 100, name ≤ 20. */
    private BackendServer.Reply addAddress(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        String type = BackendServer.required(r, "type");
        String number = BackendServer.required(r, "number");
        String name = BackendServer.required(r, "name");
        String mark = r.params.get("mark");
        if (!type.equals("支付宝") && !type.equals("微信") && !type.equals("银行")) {
            return server.envelope(200, 400, "账户类型不支持", null);
        }
        if (number.length() > 100 || name.length() > 20) {
            return server.envelope(200, 400, "账户信息过长", null);
        }
        if (type.equals("银行") && (mark == null || mark.isEmpty())) {
            return server.envelope(200, 400, "银行信息未填", null);
        }
        JsonObject address = new JsonObject();
        address.addProperty("id", nextId.getAndIncrement());
        address.addProperty("type", type);
        address.addProperty("number", number);
        address.addProperty("name", name);
        address.addProperty("mark", type.equals("银行") ? mark : null);
        w.addresses.add(address);
        return server.ok("添加成功");
    }

    private JsonObject address(Wallet w, int id) {
        for (JsonObject address : w.addresses) {
            if (address.get("id").getAsInt() == id) return address;
        }
        return null;
    }

    private BackendServer.Reply deleteAddress(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        JsonObject address = address(w, parseInt(BackendServer.required(r, "id"), -1));
        if (address == null) {
            return server.envelope(200, 404, "账户不存在", null);
        }
        w.addresses.remove(address);
        return server.ok(new JsonObject());
    }

    /** A withdrawal of coin coins to one of the account's withdrawal accounts. */
    private BackendServer.Reply withdraw(BackendServer.Request r, BackendServer.Account a, Wallet w) {
        JsonObject address = address(w, parseInt(BackendServer.required(r, "addrId"), -1));
        double coin = Double.parseDouble(BackendServer.required(r, "coin"));
        if (address == null) {
            return server.envelope(200, 404, "账户不存在", null);
        }
        if (coin <= 0 || coin > a.point) {
            return server.envelope(200, 400, "金币不足", null);
        }
        a.point -= coin;
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId.getAndIncrement());
        record.addProperty("addrId", address.get("id").getAsInt());
        record.addProperty("coin", coin);
        record.addProperty("createTime", Long.toString(System.currentTimeMillis()));
        record.addProperty("status", 0);
        w.withdrawals.add(record);
        w.history.add(historyRow(2, coin, "提现"));
        return server.ok("申请成功");
    }
}
