/*
 * Part of the stand-in for the shop's REST backend (see ShopServer): the endpoints, and each
 * client's state (cart, checkout, sign-in, settings) kept in memory by its app id.
 */
package shopstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static shopstub.Catalog.arr;
import static shopstub.Catalog.obj;
import static shopstub.Catalog.round;
import static shopstub.Catalog.strings;

class Shop {
    static final String[] ADDRESS_KEYS = {"name", "surname", "company", "phone", "street", "postal", "city"};
    static final String[] PAYMENT_KEYS = {"name", "surname", "company", "phone", "street", "postal", "city", "email",
            "company_id", "company_vat_id"};

    /** A business error: sent as HTTP 200 with the envelope's "error". */
    static class ApiError extends RuntimeException {
        final String code;
        final JsonNode data;

        ApiError(String code, String message) {
            this(code, message, null);
        }

        ApiError(String code, String message, JsonNode data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    static class Line {
        final String productId, variantId;
        int count;

        Line(String productId, String variantId, int count) {
            this.productId = productId;
            this.variantId = variantId;
            this.count = count;
        }
    }

    static class Client {
        String id, version, device, deviceToken, priceType = "price_vat", branchId, note;
        Integer userId, deliveryId, paymentId;
        boolean localesFetched;
        final Map<String, Line> cart = new LinkedHashMap<>();
        List<String> vouchers = new ArrayList<>();
        JsonNode deliveryAddress, paymentAddress;
        final Set<String> dismissed = new LinkedHashSet<>(), opened = new LinkedHashSet<>();
        String lastOrderBody;
        Integer lastOrderId;
    }

    /** The money of one checkout, all with VAT. */
    static class Totals {
        double products, beforeDiscount, discount, delivery, payment, total;
        boolean freeDelivery;
        List<ObjectNode> discounts = new ArrayList<>(), voucherWidgets = new ArrayList<>();
        List<String> badVouchers = new ArrayList<>(), unavailable = new ArrayList<>();
        List<String> codes = new ArrayList<>();
    }

    final ObjectNode data;
    final Catalog catalog;
    final Map<String, Client> clients = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> orders = new LinkedHashMap<>();
    final List<JsonNode> questions = new ArrayList<>();
    final AtomicInteger nextApp = new AtomicInteger(1), nextOrder = new AtomicInteger(1001);

    Shop(ObjectNode data) {
        this.data = data;
        this.catalog = new Catalog(data);
    }

    Client client(String appId) {
        return clients.computeIfAbsent(appId == null ? "-" : appId, k -> {
            Client c = new Client();
            c.id = k;
            return c;
        });
    }

    synchronized JsonNode call(String endpoint, String appId, JsonNode req) {
        Client c = client(appId);
        if (endpoint.startsWith("GET aqt/category/")) return catalog.categoryById(endpoint.substring("GET aqt/category/".length()));
        switch (endpoint) {
            case "POST aqt/application/device-token":
                c.deviceToken = req.path("device_token").asText(req.path("firebase_device_token").asText(null));
                return obj("status", "ok");
            case "POST aqt/application/install":
            case "POST aqt/application/upgrade-version": {
                Client target = c;
                if (appId == null || endpoint.endsWith("install")) {
                    target = client("app-" + nextApp.getAndIncrement());
                    target.device = req.path("device_id").asText(null);
                }
                target.version = req.path("version").asText(null);
                return obj("app_id", target.id, "version", target.version);
            }
            case "POST aqt/application/settings/save": {
                String type = req.path("primary_price_type").asText();
                if (!type.equals("price") && !type.equals("price_vat")) throw new ApiError("ERROR_PRICE_TYPE_UNKNOWN", "Unknown price type.");
                c.priceType = type;
                return obj("status", "ok");
            }
            case "POST aqt/application/locales":
                c.localesFetched = true;
                return data.path("locales");
            case "POST aqt/bulk":
                return bulk(c, req);
            case "POST aqt/cart/product/add":
                return cartAdd(c, req);
            case "POST aqt/cart/product/change/count":
                return cartChange(c, req);
            case "POST aqt/cart/empty":
                c.cart.clear();
                return cart(c);
            case "POST aqt/notification/list": {
                ArrayNode a = arr();
                for (JsonNode n : notifications(c)) a.add(n);
                return a;
            }
            case "POST aqt/notification/get":
                return notification(req.path("notification_id").asText());
            case "POST aqt/notification/mark": {
                String id = notification(req.path("notification_id").asText()).get("id").asText();
                (req.path("type").asText().equals("dismiss") ? c.dismissed : c.opened).add(id);
                return obj("status", "ok");
            }
            case "POST aqt/order/info":
                return orderInfo(c, req);
            case "POST aqt/order/create":
                return orderCreate(c, req);
            case "POST aqt/payment/retry": {
                ObjectNode order = orders.get(req.path("order_id").asInt(-1));
                if (order == null) throw new ApiError("ERROR_ORDER_UNKNOWN", "The order does not exist.");
                if (order.path("paid").asBoolean()) throw new ApiError("ERROR_ORDER_PAID", "The order is already paid.");
                return orderResponse(order);
            }
            case "POST aqt/delivery-type/branch/list":
                return branches(req.path("delivery_type_id").asInt(-1));
            case "POST app/product/detail":
                return productDetail(c, req);
            case "POST app/product/question/form": {
                JsonNode p = catalog.product(req.path("product_id").asText(null));
                String vid = catalog.resolveVariant(p, req.path("variant_id").asText(null));
                JsonNode qf = data.path("question_form");
                ObjectNode out = obj("title", qf.path("title").asText(), "input_message_label", qf.path("input_message_label").asText());
                ObjectNode prod = catalog.detail(c, p, vid.isEmpty() ? null : vid);
                if (!vid.isEmpty()) prod.put("default_variant_id", vid);
                out.set("product", prod);
                return out;
            }
            case "POST app/product/question":
                return question(req);
            case "POST app/search":
                return catalog.search(c, req);
            case "POST app/search/suggest":
                return catalog.suggest(req);
            case "POST app/user/login": {
                JsonNode u = null;
                for (JsonNode x : data.path("users")) {
                    if (x.get("username").asText().equalsIgnoreCase(req.path("username").asText().trim())
                            && x.get("password").asText().equals(req.path("password").asText())) u = x;
                }
                if (u == null) throw new ApiError("ERROR_LOGIN_INVALID", "Wrong e-mail or password.");
                c.userId = u.get("id").asInt();
                return obj("user", obj("id", c.userId));
            }
            case "POST app/user/logout":
                c.userId = null;
                return obj("user", obj("id", 0));
            case "POST app/user/address/list": {
                ArrayNode a = arr();
                for (JsonNode ad : user(c).path("addresses")) a.add(pick(ad, PAYMENT_KEYS));
                return obj("addresses", a);
            }
            default:
                return null;
        }
    }

    // ---- bulk, cart ------------------------------------------------------------------------

    JsonNode user(Client c) {
        for (JsonNode u : data.path("users")) if (c.userId != null && u.get("id").asInt() == c.userId) return u;
        throw new ApiError("ERROR_USER_NOT_LOGGED", "Please sign in first.");
    }

    ObjectNode cart(Client c) {
        return obj("cart", cartCount(c));
    }

    ObjectNode cartCount(Client c) {
        int n = 0;
        for (Line l : c.cart.values()) n += l.count;
        return obj("cart_product_count", n);
    }

    JsonNode bulk(Client c, JsonNode req) {
        List<String> keys = strings(req.path("keys"));
        ObjectNode out = obj();
        if (keys.isEmpty() || keys.contains("cart")) out.set("cart", cartCount(c));
        if (!keys.isEmpty()) return out;
        List<JsonNode> notes = notifications(c);
        if (!notes.isEmpty()) out.set("last_notification", notes.get(0));

        JsonNode v = data.path("version");
        ObjectNode version = obj("current_version", c.version, "latest_version", v.path("latest_version").asText());
        if (!v.path("update_type").isNull() && v.has("update_type")
                && !v.path("latest_version").asText().equals(c.version)) {
            version.set("update", obj("type", v.get("update_type").asText(), "title", v.path("update_title").asText(),
                    "description", v.path("update_description").asText()));
        }
        ObjectNode app = obj("app_id", c.id, "update_locale", !c.localesFetched);
        app.set("version", version);
        app.set("price_type", obj("can_change_primary_price", data.path("price_type_changeable").asBoolean(),
                "primary_price_type", c.priceType, "primary_price_types",
                List.of(Map.of("id", "price_vat", "label", "Prices incl. VAT"), Map.of("id", "price", "label", "Prices excl. VAT"))));
        out.set("application", app);

        ObjectNode settings = data.path("settings").deepCopy();
        if (c.userId != null && settings.path("chat").path("trackers").size() > 0) {
            JsonNode u = user(c);
            ObjectNode visitor = (ObjectNode) settings.path("chat").path("trackers").get(0).path("data").path("visitor");
            visitor.put("name", u.path("name").asText());
            visitor.put("email", u.path("email").asText());
        }
        out.set("settings", settings);
        ArrayNode cats = arr();
        for (JsonNode cat : data.path("categories")) cats.add(catalog.category(cat));
        ObjectNode catWrap = obj("has_subcategories_opened", data.path("has_subcategories_opened").asBoolean());
        catWrap.set("categories", cats);
        out.set("category", catWrap);
        out.set("labels", data.path("labels"));
        out.set("modules", data.path("modules"));
        if (c.userId != null) {
            JsonNode u = user(c);
            out.set("user", obj("id", c.userId, "username", u.get("username").asText(), "email", u.path("email").asText(),
                    "avatar", u.path("avatar").asText(null), "price_group", u.path("price_group").asText(null)));
        }
        ArrayNode widgets = out.putArray("home_widgets");
        for (JsonNode w : data.path("home_widgets")) {
            ObjectNode copy = w.deepCopy();
            if (w.path("type").asText().equals("carousel")) {
                ArrayNode ps = copy.putArray("products");
                for (String id : strings(catalog.carousel(w.get("carousel_id").asText()).path("product_ids"))) {
                    ps.add(catalog.listProduct(c, catalog.product(id)));
                }
            }
            widgets.add(copy);
        }
        out.set("trackers", data.path("trackers"));
        ArrayNode pages = out.putArray("page_list");
        for (JsonNode p : data.path("pages")) {
            pages.add(obj("id", p.get("id").asInt(), "title", p.get("title").asText(), "url",
                    "https://shop.example/page/" + p.get("id").asInt(), "tac", p.path("tac").asBoolean(), "rank", p.path("rank").asInt()));
        }
        return out;
    }

    JsonNode cartAdd(Client c, JsonNode req) {
        JsonNode p = catalog.product(req.path("product_id").asText(null));
        String vid = catalog.resolveVariant(p, req.path("variant_id").asText(null));
        int count = Math.max(1, req.path("count").asInt(1));
        Line l = c.cart.computeIfAbsent(p.get("id").asText() + "|" + vid, k -> new Line(p.get("id").asText(), vid, 0));
        if (l.count + count > Catalog.stock(p, vid)) {
            if (l.count == 0) c.cart.remove(p.get("id").asText() + "|" + vid);
            throw new ApiError("ERROR_CART_ITEM_UNAVAILABLE", "Not enough pieces in stock.");
        }
        l.count += count;
        return cart(c);
    }

    JsonNode cartChange(Client c, JsonNode req) {
        JsonNode p = catalog.product(req.path("product_id").asText(null));
        String vid = catalog.resolveVariant(p, req.path("variant_id").asText(null));
        String key = p.get("id").asText() + "|" + vid;
        Line l = c.cart.get(key);
        int count = l == null ? 0 : l.count;
        if (req.has("set_count")) count = req.get("set_count").asInt();
        count += req.path("add_count").asInt(0) - req.path("remove_count").asInt(0);
        count = Math.max(0, count);
        if (count > Catalog.stock(p, vid)) throw new ApiError("ERROR_CART_ITEM_UNAVAILABLE", "Not enough pieces in stock.");
        if (count == 0) {
            c.cart.remove(key);
        } else if (l == null) {
            c.cart.put(key, new Line(p.get("id").asText(), vid, count));
        } else {
            l.count = count;
        }
        return cart(c);
    }

    // ---- product, question, notifications, branches ----------------------------------------

    JsonNode productDetail(Client c, JsonNode req) {
        JsonNode p = null;
        String vid = req.path("variant_id").asText(null);
        if (req.hasNonNull("product_id")) p = catalog.product(req.get("product_id").asText());
        for (JsonNode x : catalog.products.values()) {
            if (req.hasNonNull("external_product_id") && x.path("external_id").asText().equals(req.get("external_product_id").asText())) p = x;
            if (req.hasNonNull("stock_number")) {
                if (x.path("stock_number").asText().equals(req.get("stock_number").asText())) p = x;
                for (JsonNode v : x.path("variants")) {
                    if (v.path("stock_number").asText().equals(req.get("stock_number").asText())) {
                        p = x;
                        vid = v.get("id").asText();
                    }
                }
            }
        }
        if (p == null) throw new ApiError("ERROR_PRODUCT_UNKNOWN", "The product does not exist.");
        String selected = vid == null || vid.isEmpty() || vid.equals(p.get("id").asText()) ? null : catalog.resolveVariant(p, vid);
        ObjectNode out = catalog.detail(c, p, selected);
        String lineVariant = selected != null ? selected : Catalog.hasVariants(p) ? null : "";
        Line line = lineVariant == null ? null : c.cart.get(p.get("id").asText() + "|" + lineVariant);
        int inCart = line == null ? 0 : line.count;
        ArrayNode widgets = out.putArray("product_widgets");
        for (JsonNode w : data.path("product_widgets")) {
            ObjectNode copy = w.deepCopy();
            switch (w.path("type").asText()) {
                case "select_variant":
                    if (!Catalog.hasVariants(p)) continue;
                    break;
                case "button_plus_minus": {
                    int stock = lineVariant == null ? Catalog.totalStock(p) : Catalog.stock(p, lineVariant);
                    copy.set("cart_settings", obj("can_add", inCart < stock, "can_remove", inCart > 0, "count", inCart));
                    break;
                }
                case "carousel": {
                    List<JsonNode> rel = catalog.related(p);
                    if (rel.isEmpty()) continue;
                    ArrayNode ps = copy.putArray("products");
                    for (JsonNode r : rel) ps.add(catalog.listProduct(c, r));
                    copy.set("carousel_filter", obj("product_id", p.get("id").asText(), "product_relation_id", "related"));
                    break;
                }
                default:
            }
            widgets.add(copy);
        }
        return out;
    }

    JsonNode question(JsonNode req) {
        catalog.product(req.path("product_id").asText(null));
        String email = req.path("email").asText("").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || req.path("question").asText("").trim().isEmpty()) {
            throw new ApiError("ERROR_QUESTION_INVALID", "The question could not be sent.", obj("title", "Question not sent",
                    "html", "<p>Please fill in a valid e-mail address and your question.</p>"));
        }
        questions.add(req);
        JsonNode qf = data.path("question_form");
        return obj("title", qf.path("thanks_title").asText(), "html", qf.path("thanks_html").asText());
    }

    List<JsonNode> notifications(Client c) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : data.path("notifications")) if (!c.dismissed.contains(n.get("id").asText())) out.add(n);
        out.sort((a, b) -> Long.compare(b.path("timestamp").asLong(), a.path("timestamp").asLong()));
        return out;
    }

    JsonNode notification(String id) {
        for (JsonNode n : data.path("notifications")) if (n.get("id").asText().equals(id)) return n;
        throw new ApiError("ERROR_NOTIFICATION_UNKNOWN", "The notification does not exist.");
    }

    JsonNode delivery(Integer id) {
        for (JsonNode d : data.path("deliveries")) if (id != null && d.get("id").asInt() == id) return d;
        return null;
    }

    JsonNode payment(Integer id) {
        for (JsonNode p : data.path("payments")) if (id != null && p.get("id").asInt() == id) return p;
        return null;
    }

    JsonNode branch(String id) {
        for (JsonNode b : data.path("branches")) if (b.get("id").asText().equals(id)) return b;
        return null;
    }

    JsonNode branches(int deliveryId) {
        JsonNode d = delivery(deliveryId);
        if (d == null || !d.path("has_branches").asBoolean()) throw new ApiError("ERROR_DELIVERY_UNKNOWN", "This delivery has no branches.");
        ArrayNode a = arr();
        for (JsonNode b : data.path("branches")) a.add(b);
        return obj("type", "branch", "name", d.get("name").asText(), "branches", a);
    }

    // ---- checkout --------------------------------------------------------------------------

    static ObjectNode pick(JsonNode src, String[] keys) {
        ObjectNode o = obj();
        for (String k : keys) o.put(k, src.path(k).asText(""));
        return o;
    }

    /** Takes what an order/info or order/create body says into the client's checkout. */
    void apply(Client c, JsonNode req) {
        if (req.has("products")) {
            c.cart.clear();
            for (JsonNode l : req.get("products")) {
                JsonNode p = catalog.product(l.path("product_id").asText(null));
                String vid = catalog.resolveVariant(p, l.path("variant_id").asText(null));
                int n = l.path("count").asInt(1);
                if (n > 0) c.cart.merge(p.get("id").asText() + "|" + vid, new Line(p.get("id").asText(), vid, n), (a, b) -> {
                    a.count += b.count;
                    return a;
                });
            }
            c.vouchers = new ArrayList<>();
            // a call that carries the client's products carries its whole checkout: a choice it
            // leaves out (NON_NULL) is one the client has cleared
            c.deliveryId = null;
            c.paymentId = null;
            c.branchId = null;
        }
        for (JsonNode v : req.path("vouchers")) {
            for (JsonNode val : v.path("values")) {
                String code = val.path("value").asText("").trim().toUpperCase(Locale.ROOT);
                if (!code.isEmpty() && !c.vouchers.contains(code)) c.vouchers.add(code);
            }
        }
        if (req.has("delivery_type_id")) {
            c.deliveryId = req.get("delivery_type_id").asInt();
            if (delivery(c.deliveryId) == null) {
                c.deliveryId = null;
                throw new ApiError("ERROR_DELIVERY_UNKNOWN", "Unknown delivery type.");
            }
        }
        if (req.has("payment_type_id")) {
            c.paymentId = req.get("payment_type_id").asInt();
            if (payment(c.paymentId) == null) {
                c.paymentId = null;
                throw new ApiError("ERROR_PAYMENT_UNKNOWN", "Unknown payment type.");
            }
        }
        if (c.deliveryId != null && c.paymentId != null
                && !strings(delivery(c.deliveryId).path("payment_ids")).contains(String.valueOf(c.paymentId))) c.paymentId = null;
        if (req.has("delivery_branch_id")) c.branchId = req.get("delivery_branch_id").asText();
        if (req.has("delivery_address")) c.deliveryAddress = pick(req.get("delivery_address"), ADDRESS_KEYS);
        if (req.has("payment_address")) c.paymentAddress = pick(req.get("payment_address"), PAYMENT_KEYS);
        if (req.has("note")) c.note = req.get("note").asText();
        if (c.paymentAddress == null && c.userId != null && user(c).path("addresses").size() > 0) {
            c.paymentAddress = pick(user(c).path("addresses").get(0), PAYMENT_KEYS);
        }
    }

    Totals totals(Client c) {
        Totals t = new Totals();
        for (Line l : c.cart.values()) {
            JsonNode p = catalog.product(l.productId);
            t.products += Catalog.unitPrice(p, l.variantId) * l.count;
            if (Catalog.stock(p, l.variantId) < l.count) t.unavailable.add(p.get("name").asText());
        }
        t.products = t.beforeDiscount = round(t.products);
        List<String> kept = new ArrayList<>();
        for (String code : c.vouchers) {
            JsonNode v = null;
            for (JsonNode x : data.path("vouchers")) if (x.get("code").asText().equalsIgnoreCase(code)) v = x;
            if (v == null || t.beforeDiscount < v.path("min_order").asDouble(0)) {
                t.badVouchers.add(v == null ? "The voucher " + code + " is not valid."
                        : "The voucher " + code + " needs an order of at least " + catalog.fmt(v.get("min_order").asDouble()) + ".");
                // a refused code stays in the cart as a voucher widget showing why, until deleted
                ObjectNode err = obj("message", obj("value", t.badVouchers.get(t.badVouchers.size() - 1)));
                ObjectNode w = obj("type", "voucher", "title", v == null ? code : v.path("name").asText(code), "description", "Voucher " + code,
                        "item_id", "voucher-" + code, "price", "", "data", obj("code", code), "error", err);
                w.set("values", arr().add(obj("data", obj("code", code), "item_id", "code", "title", "Voucher code", "value", code, "error", err)));
                t.voucherWidgets.add(w);
                continue;
            }
            kept.add(code);
            double off = v.has("percent") ? round(t.beforeDiscount * v.get("percent").asDouble() / 100) : v.path("amount").asDouble(0);
            off = Math.min(off, t.beforeDiscount - t.discount);
            t.discount = round(t.discount + off);
            t.freeDelivery |= v.path("free_delivery").asBoolean();
            String name = v.path("name").asText(code);
            if (off > 0) t.discounts.add(obj("name", name, "price_info", arr().add(catalog.price("-" + catalog.fmt(catalog.shown(c, off)), null, "price_primary", "primary"))));
            ObjectNode w = obj("type", "voucher", "title", name, "description", "Voucher " + code, "item_id", "voucher-" + code,
                    "price", off > 0 ? "-" + catalog.fmt(catalog.shown(c, off)) : catalog.fmt(0), "data", obj("code", code));
            w.set("values", arr().add(obj("data", obj("code", code), "item_id", "code", "title", "Voucher code", "value", code)));
            t.voucherWidgets.add(w);
        }
        c.vouchers = kept;
        t.codes = kept;
        t.products = round(t.beforeDiscount - t.discount);
        JsonNode d = delivery(c.deliveryId), p = payment(c.paymentId);
        if (d != null) {
            t.delivery = d.path("price").asDouble();
            if (t.freeDelivery || (data.has("free_delivery_from") && t.beforeDiscount >= data.get("free_delivery_from").asDouble())) t.delivery = 0;
        }
        if (p != null) t.payment = p.path("price").asDouble();
        t.total = round(t.products + t.delivery + t.payment);
        return t;
    }

    ArrayNode methodPrice(Client c, double gross) {
        return arr().add(catalog.price(gross == 0 ? "Free" : catalog.fmt(catalog.shown(c, gross)), null, "price_primary", "primary"));
    }

    ObjectNode rules(String regexp, String message) {
        ObjectNode v = obj();
        ArrayNode r = v.putArray("rules");
        if (regexp != null) r.add(obj("regexp", regexp, "error", obj("message", obj("value", message))));
        return obj("validation", v);
    }

    ObjectNode form(boolean payment, JsonNode defaults) {
        ObjectNode inputs = obj();
        String[] keys = payment ? PAYMENT_KEYS : ADDRESS_KEYS;
        for (String k : keys) {
            ObjectNode in;
            switch (k) {
                case "company":
                case "company_id":
                case "company_vat_id":
                    in = rules(null, null);
                    break;
                case "email":
                    in = rules("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$", "Enter a valid e-mail address.");
                    break;
                case "phone":
                    in = rules("^\\+?[0-9 ]{9,}$", "Enter a valid phone number.");
                    break;
                case "postal":
                    in = rules("^[0-9]{3} ?[0-9]{2}$", "Enter a valid postal code.");
                    break;
                default:
                    in = rules("\\S", "This field is required.");
            }
            if (defaults != null && !defaults.path(k).asText("").isEmpty()) in.put("default_value", defaults.get(k).asText());
            inputs.set(k, in);
        }
        if (payment) inputs.set("note", rules(null, null));
        return obj("inputs", inputs);
    }

    JsonNode orderInfo(Client c, JsonNode req) {
        List<String> errors = new ArrayList<>();
        apply(c, req);
        if (c.cart.isEmpty()) throw new ApiError("ERROR_CART_EMPTY", "Your cart is empty.");
        Totals t = totals(c);
        ObjectNode out = obj();
        out.putArray("trackers");
        ArrayNode products = out.putArray("products");
        for (Line l : c.cart.values()) {
            JsonNode p = catalog.product(l.productId);
            ObjectNode o = catalog.detail(c, p, l.variantId.isEmpty() ? null : l.variantId);
            o.put("variant_id", l.variantId);
            o.put("default_variant_id", l.variantId.isEmpty() ? null : l.variantId);
            ArrayNode vs = o.putArray("variants");
            JsonNode v = Catalog.variant(p, l.variantId);
            if (v != null) vs.add(catalog.variantJson(c, p, v, l.variantId));
            o.put("count", l.count);
            double unit = Catalog.unitPrice(p, l.variantId);
            ArrayNode pi = o.putArray("price_info");
            pi.add(catalog.price(catalog.fmt(catalog.shown(c, unit * l.count)), l.count + " pcs", "price_primary", "primary"));
            pi.add(catalog.price(catalog.fmt(catalog.shown(c, unit)), "per piece", "price_primary", "secondary"));
            o.remove("price_select_variant_info");
            if (Catalog.stock(p, l.variantId) < l.count) o.set("error", obj("code", "ERROR_CART_ITEM_UNAVAILABLE"));
            products.add(o);
        }
        ArrayNode types = out.putArray("payment_delivery_types");
        for (JsonNode d : data.path("deliveries")) {
            ObjectNode o = obj("id", d.get("id").asInt(), "name", d.get("name").asText());
            o.set("price_info", methodPrice(c, t.freeDelivery || (data.has("free_delivery_from")
                    && t.beforeDiscount >= data.get("free_delivery_from").asDouble()) ? 0 : d.path("price").asDouble()));
            o.put("img", d.path("img").asText(null));
            o.put("selected", c.deliveryId != null && c.deliveryId == d.get("id").asInt());
            o.put("description", d.path("description").asText());
            o.put("has_branches", d.path("has_branches").asBoolean());
            ArrayNode pays = o.putArray("payment_types");
            for (String pid : strings(d.path("payment_ids"))) {
                JsonNode p = payment(Integer.valueOf(pid));
                ObjectNode po = obj("id", p.get("id").asInt(), "name", p.get("name").asText());
                po.set("price_info", methodPrice(c, p.path("price").asDouble()));
                po.put("img", p.path("img").asText(null));
                po.put("selected", o.get("selected").asBoolean() && c.paymentId != null && c.paymentId == p.get("id").asInt());
                po.put("description", p.path("description").asText());
                po.put("pay_before", p.path("pay_before").asBoolean());
                pays.add(po);
            }
            types.add(o);
        }
        out.put("delivery_type_id", c.deliveryId);
        out.put("payment_type_id", c.paymentId);
        JsonNode d = delivery(c.deliveryId);
        JsonNode b = c.branchId == null ? null : branch(c.branchId);
        if (d != null && d.path("has_branches").asBoolean() && b != null) {
            out.put("delivery_branch_id", c.branchId);
            out.set("delivery_branch", pick(b, new String[]{"name", "city", "street", "postal"}));
        }
        double min = data.path("min_order").asDouble(0);
        String step = req.path("step").asText("cart");
        if (t.products < min) errors.add("The minimum order is " + catalog.fmt(min) + ".");
        for (String name : t.unavailable) errors.add(name + " is not available in the chosen amount.");
        String target = "cart";
        if (errors.isEmpty() && step.equals("checkout_summary")) {
            if (d == null || c.paymentId == null || (d.path("has_branches").asBoolean() && b == null)) {
                errors.add("Choose a delivery and a payment.");
                target = "delivery_payment";
            } else if (missing(c, d) != null) {
                errors.add("Fill in your address: " + missing(c, d) + ".");
                target = "customer_info";
            }
        }
        ObjectNode summary = out.putObject("summary");
        summary.put("product_price_vat", (float) t.products);
        summary.put("product_before_discount_price_vat", (float) t.beforeDiscount);
        summary.put("total_price_vat", (float) t.total);
        summary.put("min_order_price_vat", (float) min);
        summary.put("min_another_product_price_vat", (float) Math.max(0, round(min - t.products)));
        summary.put("invalid", !errors.isEmpty());
        ArrayNode widgets = out.putArray("widgets");
        for (ObjectNode w : t.voucherWidgets) widgets.add(w);
        ObjectNode add = obj("type", "voucher_add", "title", "Add a voucher", "description", "Enter the code of your voucher.",
                "item_id", "voucher_add", "price", null, "data", null);
        ObjectNode value = obj("data", null, "item_id", "code", "title", "Voucher code", "value", "");
        if (!t.badVouchers.isEmpty()) {
            ObjectNode err = obj("message", obj("value", String.join(" ", t.badVouchers)));
            add.set("error", err);
            value.set("error", err);
        }
        add.set("values", arr().add(value));
        widgets.add(add);
        for (JsonNode p : data.path("pages")) {
            if (p.path("tac").asBoolean()) {
                widgets.add(obj("type", "page", "title", p.get("title").asText(), "page", obj("id", p.get("id").asInt(),
                        "title", p.get("title").asText(), "url", "https://shop.example/page/" + p.get("id").asInt(), "tac", true, "rank", p.path("rank").asInt())));
            }
        }
        out.put("transaction_id", "T-" + c.id);
        if (data.path("form_validations").asBoolean(true)) out.set("form_validations", obj("payment_address", form(true, c.userId == null ? null : user(c).path("addresses").path(0)),
                "delivery_address", form(false, null)));
        ArrayNode disc = out.putArray("discounts");
        for (ObjectNode x : t.discounts) disc.add(x);
        out.set("invalid_button", obj("target_step", target));
        double net = round(t.total / (1 + catalog.vat()));
        out.set("order_price_total_info", arr().add(catalog.price(catalog.fmt(t.total), "Total", "price_to_pay", "primary")));
        out.set("order_price_min_info", arr()
                .add(catalog.price(catalog.fmt(min), "Minimum order", "price_primary_min_order", "secondary"))
                .add(catalog.price(catalog.fmt(Math.max(0, round(min - t.products))), "Remaining to the minimum",
                        "price_primary_min_another_product", "secondary")));
        out.set("order_vat_info", arr()
                .add(catalog.price(catalog.fmt(net), "Total excl. VAT", "price_primary", "secondary"))
                .add(catalog.price(catalog.fmt(round(t.total - net)), "VAT", "price_primary", "secondary"))
                .add(catalog.price(catalog.fmt(t.total), "Total incl. VAT", "price_to_pay", "primary")));
        ArrayNode inv = out.putArray("invalid_messages");
        for (String e : errors) inv.add(obj("display", "primary", "label", e));
        if (!t.unavailable.isEmpty()) {
            // sent only when some are: the app shows these instead of invalid_messages
            ArrayNode unav = out.putArray("order_product_unavailable");
            for (String name : t.unavailable) unav.add(obj("display", "primary", "label", name));
        }
        ObjectNode ci = out.putObject("client_info");
        if (c.deliveryAddress != null) ci.set("delivery_address", c.deliveryAddress);
        if (c.paymentAddress != null) ci.set("payment_address", c.paymentAddress);
        if (c.note != null) ci.put("note", c.note);
        return out;
    }

    /** The required payment-address fields that are empty, or null when none is. */
    String missing(Client c, JsonNode d) {
        List<String> need = new ArrayList<>(List.of("name", "surname", "email", "phone"));
        if (!d.path("has_branches").asBoolean()) need.addAll(List.of("street", "city", "postal"));
        List<String> out = new ArrayList<>();
        for (String k : need) if (c.paymentAddress == null || c.paymentAddress.path(k).asText("").trim().isEmpty()) out.add(k);
        return out.isEmpty() ? null : String.join(", ", out);
    }

    JsonNode orderCreate(Client c, JsonNode req) {
        String body = req.toString();
        if (body.equals(c.lastOrderBody) && orders.containsKey(c.lastOrderId)) return orderResponse(orders.get(c.lastOrderId));
        apply(c, req);
        if (c.cart.isEmpty()) throw new ApiError("ERROR_CART_EMPTY", "Your cart is empty.");
        Totals t = totals(c);
        if (!t.badVouchers.isEmpty()) throw new ApiError("ERROR_VOUCHER_INVALID", t.badVouchers.get(0));
        if (!t.unavailable.isEmpty()) throw new ApiError("ERROR_CART_ITEM_UNAVAILABLE", t.unavailable.get(0) + " is not available in the chosen amount.");
        if (t.products < data.path("min_order").asDouble(0)) throw new ApiError("ERROR_MIN_ORDER", "The minimum order is " + catalog.fmt(data.path("min_order").asDouble()) + ".");
        JsonNode d = delivery(c.deliveryId);
        if (d == null) throw new ApiError("ERROR_DELIVERY_UNKNOWN", "Choose a delivery.");
        JsonNode p = payment(c.paymentId);
        if (p == null) throw new ApiError("ERROR_PAYMENT_UNKNOWN", "Choose a payment.");
        if (d.path("has_branches").asBoolean() && (c.branchId == null || branch(c.branchId) == null)) throw new ApiError("ERROR_BRANCH_UNKNOWN", "Choose a branch.");
        String miss = missing(c, d);
        if (miss != null) throw new ApiError("ERROR_ADDRESS_INVALID", "Fill in your address: " + miss + ".");

        int id = nextOrder.getAndIncrement();
        ObjectNode order = obj("id", id, "client", c.id, "user_id", c.userId, "payment_id", p.get("id").asInt(),
                "delivery_id", d.get("id").asInt(), "branch_id", c.branchId, "total", t.total, "shipping", round(t.delivery + t.payment),
                "vouchers", t.codes, "paid", false, "note", c.note);
        order.set("payment_address", c.paymentAddress);
        order.set("delivery_address", c.deliveryAddress);
        ArrayNode lines = order.putArray("products");
        for (Line l : c.cart.values()) {
            lines.add(obj("product_id", l.productId, "variant_id", l.variantId, "count", l.count));
            JsonNode prod = catalog.product(l.productId);
            JsonNode v = Catalog.variant(prod, l.variantId);
            ObjectNode stockHolder = (ObjectNode) (v != null ? v : prod);
            stockHolder.put("stock", stockHolder.path("stock").asInt() - l.count);
        }
        orders.put(id, order);
        if (c.userId != null) {
            ArrayNode saved = ((ObjectNode) user(c)).withArray("addresses");
            boolean known = false;
            for (JsonNode a : saved) known |= pick(a, PAYMENT_KEYS).equals(c.paymentAddress);
            if (!known) saved.add(c.paymentAddress);
        }
        c.cart.clear();
        c.vouchers = new ArrayList<>();
        c.note = null;
        c.lastOrderBody = body;
        c.lastOrderId = id;
        return orderResponse(order);
    }

    ObjectNode orderResponse(ObjectNode order) {
        JsonNode p = payment(order.get("payment_id").asInt());
        int id = order.get("id").asInt();
        double total = order.get("total").asDouble();
        ObjectNode out = obj("order_id", id, "payment_type_name", p.get("name").asText(),
                "support_email", data.path("support_email").asText());
        out.put("total_price_vat", (float) total);
        out.set("order_price_total_info", arr().add(catalog.price(catalog.fmt(total), "Total", "price_to_pay", "primary")));
        String kind = p.path("kind").asText();
        if (kind.equals("bank")) {
            ObjectNode bank = data.path("bank").deepCopy();
            bank.put("variable_symbol", String.valueOf(id));
            out.set("pay_before", bank);
        } else if (kind.equals("direct")) {
            ObjectNode pay = obj("type", p.path("gateway").asText("gopay"), "url", "https://shop.example/pay/" + id,
                    "description", p.path("description").asText());
            pay.set("icon", obj("url", data.path("image_base").asText("https://shop.example/img/") + "pay-" + p.get("id").asInt() + ".png"));
            out.set("pay", pay);
        }
        out.set("order_settings", data.path("order_settings"));
        ObjectNode ga = obj("id", String.valueOf(id), "revenue", (float) total, "shipping", (float) order.get("shipping").asDouble(),
                "affiliation", "App", "coupon_code", String.join(",", strings(order.path("vouchers"))));
        ga.putArray("products");
        out.set("trackers", arr().add(obj("type", "ga", "data", ga)));
        return out;
    }

    // ---- non-REST pages --------------------------------------------------------------------

    String pageHtml(String id) {
        for (JsonNode p : data.path("pages")) {
            if (p.get("id").asText().equals(id) || p.path("slug").asText().equals(id)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.get("title").asText()
                        + "</title></head><body><h1>" + p.get("title").asText() + "</h1>" + p.path("html").asText() + "</body></html>";
            }
        }
        return null;
    }

    /** The payment gate of a direct payment: a page to pay or cancel, then back to the app. */
    synchronized String payPage(String orderId, String query) {
        ObjectNode order = orders.get(orderId.matches("\\d+") ? Integer.valueOf(orderId) : -1);
        if (order == null) return "<html><body><p>Unknown order.</p></body></html>";
        String name = payment(order.get("payment_id").asInt()).get("name").asText();
        if (query.contains("result=paid") || query.contains("result=error")) {
            boolean paid = query.contains("result=paid");
            if (paid) order.put("paid", true);
            return "redirect:" + data.path("payment_return").asText("jalvivio://payment") + "?response=" + (paid ? "paid" : "error")
                    + "&order_id=" + orderId + "&can_retry=" + (paid ? 0 : 1) + "&payment_type_name="
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body><h1>Order " + orderId
                + "</h1><p>" + catalog.fmt(order.get("total").asDouble()) + "</p><p><a id=\"pay\" href=\"?result=paid\">Pay</a></p>"
                + "<p><a id=\"cancel\" href=\"?result=error\">Cancel</a></p></body></html>";
    }
}
