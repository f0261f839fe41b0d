/*
 * Part of the stand-in for the shop's REST backend (see ShopServer): the catalogue read from the
 * data file, its JSON as the app's classes bind it, and the product search with filters.
 */
package shopstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class Catalog {
    final ObjectNode data;
    final Map<String, JsonNode> products = new LinkedHashMap<>();
    final Map<String, JsonNode> categories = new LinkedHashMap<>();
    final Map<String, String> parents = new LinkedHashMap<>();

    Catalog(ObjectNode data) {
        this.data = data;
        for (JsonNode p : data.path("products")) products.put(p.get("id").asText(), p);
        indexCategories(data.path("categories"), null);
    }

    private void indexCategories(JsonNode list, String parent) {
        for (JsonNode c : list) {
            categories.put(c.get("id").asText(), c);
            if (parent != null) parents.put(c.get("id").asText(), parent);
            indexCategories(c.path("children"), c.get("id").asText());
        }
    }

    // ---- values ----------------------------------------------------------------------------

    static ObjectNode obj(Object... kv) {
        ObjectNode o = ShopServer.M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) o.set((String) kv[i], ShopServer.M.valueToTree(kv[i + 1]));
        return o;
    }

    static ArrayNode arr() {
        return ShopServer.M.createArrayNode();
    }

    static List<String> strings(JsonNode n) {
        List<String> out = new ArrayList<>();
        for (JsonNode x : n) if (!x.isNull()) out.add(x.asText());
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    double vat() {
        return data.path("vat").asDouble(0.21);
    }

    String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f %s", v, data.path("currency").asText("€"));
    }

    /** A gross price as the client shows it: with VAT, or without it when it chose "price". */
    double shown(Shop.Client c, double gross) {
        return "price".equals(c.priceType) ? round(gross / (1 + vat())) : gross;
    }

    ObjectNode price(String value, String label, String type, String display) {
        ObjectNode o = obj("value", value, "label", label, "type", type, "display", display);
        o.put("vat", (float) vat());
        return o;
    }

    ArrayNode priceInfo(Shop.Client c, double gross, double common) {
        ArrayNode a = arr();
        a.add(price(fmt(shown(c, gross)), "price".equals(c.priceType) ? "excl. VAT" : "incl. VAT", "price_primary", "primary"));
        if (common > gross) a.add(price(fmt(shown(c, common)), null, "price_primary_common", "common"));
        return a;
    }

    // ---- products --------------------------------------------------------------------------

    JsonNode product(String id) {
        JsonNode p = id == null ? null : products.get(id);
        if (p == null) throw new Shop.ApiError("ERROR_PRODUCT_UNKNOWN", "The product does not exist.");
        return p;
    }

    static boolean hasVariants(JsonNode p) {
        return p.path("variants").size() > 0;
    }

    static JsonNode variant(JsonNode p, String vid) {
        for (JsonNode v : p.path("variants")) if (v.get("id").asText().equals(vid)) return v;
        return null;
    }

    /** The default variant: the first one in stock, else the first one; null without variants. */
    static String defaultVariant(JsonNode p) {
        if (!hasVariants(p)) return null;
        for (JsonNode v : p.path("variants")) if (v.path("stock").asInt() > 0) return v.get("id").asText();
        return p.path("variants").get(0).get("id").asText();
    }

    /** Maps what a client sends as variant id to a real one: "" for a product without variants. */
    String resolveVariant(JsonNode p, String vid) {
        if (!hasVariants(p)) return "";
        if (vid == null || vid.isEmpty() || vid.equals(p.get("id").asText())) return defaultVariant(p);
        if (variant(p, vid) == null) throw new Shop.ApiError("ERROR_VARIANT_UNKNOWN", "The product variant does not exist.");
        return vid;
    }

    static int stock(JsonNode p, String vid) {
        JsonNode v = variant(p, vid);
        return (v != null ? v : p).path("stock").asInt();
    }

    static int totalStock(JsonNode p) {
        if (!hasVariants(p)) return p.path("stock").asInt();
        int n = 0;
        for (JsonNode v : p.path("variants")) n += v.path("stock").asInt();
        return n;
    }

    static double unitPrice(JsonNode p, String vid) {
        JsonNode v = variant(p, vid);
        return v != null && v.has("price") ? v.get("price").asDouble() : p.get("price").asDouble();
    }

    static double commonPrice(JsonNode p, String vid) {
        JsonNode v = variant(p, vid);
        return v != null && v.has("price_common") ? v.get("price_common").asDouble() : p.path("price_common").asDouble(0);
    }

    /** The lowest price of a product over its variants, used to filter and sort. */
    static double listPrice(JsonNode p) {
        double min = p.get("price").asDouble();
        for (JsonNode v : p.path("variants")) if (v.has("price")) min = Math.min(min, v.get("price").asDouble());
        return min;
    }

    ObjectNode image(String name) {
        String base = data.path("image_base").asText("https://shop.example/img/");
        ObjectNode img = obj("url", base + name + ".png");
        ArrayNode res = img.putArray("resolutions");
        res.add(obj("resolution", "500x500", "url", base + name + "-500.png"));
        res.add(obj("resolution", "640x640", "url", base + name + "-640.png"));
        return img;
    }

    ArrayNode labels(JsonNode p) {
        ArrayNode a = arr();
        for (JsonNode l : p.path("labels")) a.add(obj("name", l.asText()));
        return a;
    }

    /** entity.Product: the product as lists, carousels and suggestions show it, its description as plain text. */
    ObjectNode listProduct(Shop.Client c, JsonNode p) {
        String id = p.get("id").asText();
        ObjectNode o = obj("id", id, "name", p.get("name").asText(),
                "description", p.path("description").asText().replaceAll("<[^>]*>", ""));
        o.set("image", image(id));
        double price = listPrice(p);
        o.set("price_info", priceInfo(c, price, p.path("price_common").asDouble(0)));
        o.set("labels", labels(p));
        o.put("default_variant_id", defaultVariant(p));
        o.putNull("variant_id");
        o.put("count", totalStock(p));
        return o;
    }

    ArrayNode params(JsonNode p) {
        ArrayNode a = arr();
        // A product's own params hold for each of its variants: the detail shows those naming its
        // default variant (null, "" or the product id without variants, as in stores()).
        List<String> all = new ArrayList<>();
        for (JsonNode v : p.path("variants")) all.add(v.get("id").asText());
        if (all.isEmpty()) all.addAll(java.util.Arrays.asList(null, "", p.get("id").asText()));
        for (JsonNode par : p.path("params")) {
            a.add(obj("name", par.get("name").asText(), "value", par.get("value").asText(), "is_variant", false, "variant_ids", all));
        }
        Map<String, Map<String, List<String>>> byName = new TreeMap<>();
        for (JsonNode v : p.path("variants")) {
            v.path("params").fields().forEachRemaining(e -> byName.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>())
                    .computeIfAbsent(e.getValue().asText(), k -> new ArrayList<>()).add(v.get("id").asText()));
        }
        byName.forEach((name, values) -> values.forEach((value, ids) -> a.add(obj("name", name, "value", value,
                "is_variant", true, "variant_ids", ids))));
        return a;
    }

    ArrayNode stores(JsonNode p) {
        List<String> in = new ArrayList<>(), out = new ArrayList<>();
        if (hasVariants(p)) {
            for (JsonNode v : p.path("variants")) (v.path("stock").asInt() > 0 ? in : out).add(v.get("id").asText());
        } else {
            // No variants: the default variant id is null, and "" and the product id are what the
            // cart and the buy button use.
            List<String> l = p.path("stock").asInt() > 0 ? in : out;
            l.add(null);
            l.add("");
            l.add(p.get("id").asText());
        }
        ArrayNode a = arr();
        a.add(obj("variant_ids", in, "name", "In stock", "is_stock", true));
        a.add(obj("variant_ids", out, "name", "Out of stock", "is_stock", false));
        return a;
    }

    ObjectNode variantJson(Shop.Client c, JsonNode p, JsonNode v, String selected) {
        String vid = v.get("id").asText();
        ObjectNode o = obj("id", vid, "value", v.get("value").asText(), "selected", vid.equals(selected));
        o.set("image", image(p.get("id").asText() + "-" + vid));
        o.set("images", arr().add(image(p.get("id").asText() + "-" + vid)).add(image(p.get("id").asText())));
        o.set("labels", labels(p));
        o.set("price_info", priceInfo(c, unitPrice(p, vid), commonPrice(p, vid)));
        o.put("description", v.path("description").asText(p.path("description").asText()));
        o.put("count", v.path("stock").asInt());
        ArrayNode ps = o.putArray("params");
        v.path("params").fields().forEachRemaining(e -> ps.add(obj("name", e.getKey(), "value", e.getValue().asText(),
                "is_variant", true, "variant_ids", List.of(vid))));
        return o;
    }

    /** entity.ProductDetail: a product with its variants, params, stores and images. */
    ObjectNode detail(Shop.Client c, JsonNode p, String selected) {
        String id = p.get("id").asText();
        // variant_id stays null as in lists: it names a cart line's variant; the chosen one is
        // the variant marked "selected".
        ObjectNode o = listProduct(c, p);
        o.put("description", p.path("description").asText());
        if (selected != null && variant(p, selected) != null) {
            o.set("price_info", priceInfo(c, unitPrice(p, selected), commonPrice(p, selected)));
        }
        o.set("deliveries", stores(p));
        o.put("url", "https://shop.example/product/" + id);
        o.set("imgs", arr().add(image(id)).add(image(id + "-2")));
        ArrayNode vs = o.putArray("variants");
        for (JsonNode v : p.path("variants")) vs.add(variantJson(c, p, v, selected));
        o.set("params", params(p));
        double min = listPrice(p), max = min;
        for (JsonNode v : p.path("variants")) max = Math.max(max, unitPrice(p, v.get("id").asText()));
        if (max > min) {
            o.set("price_select_variant_info", arr().add(price("from " + fmt(shown(c, min)), null, "price_primary", "primary")));
        }
        o.set("trackers", p.has("trackers") ? p.get("trackers") : arr());
        return o;
    }

    List<JsonNode> related(JsonNode p) {
        List<JsonNode> out = new ArrayList<>();
        for (String r : strings(p.path("related"))) if (products.containsKey(r)) out.add(products.get(r));
        return out;
    }

    // ---- categories ------------------------------------------------------------------------

    boolean inCategory(JsonNode p, String categoryId) {
        for (String c : strings(p.path("category_ids"))) {
            for (String x = c; x != null; x = parents.get(x)) if (x.equals(categoryId)) return true;
        }
        return false;
    }

    int countIn(String categoryId) {
        int n = 0;
        for (JsonNode p : products.values()) if (inCategory(p, categoryId)) n++;
        return n;
    }

    /** BulkResponse.Categories.Category, with its subcategories. */
    ObjectNode category(JsonNode c) {
        String id = c.get("id").asText();
        ObjectNode o = obj("id", id, "external_id", "C" + id, "name", c.get("name").asText(),
                "category_text", c.get("name").asText());
        String base = data.path("image_base").asText("https://shop.example/img/");
        o.set("image", obj("url", base + "category-" + id + ".png", "width", 640, "height", 320));
        o.put("icon_url", base + "icon-" + id + ".png");
        o.put("products_count", countIn(id));
        ArrayNode items = o.putArray("category_items");
        for (JsonNode ch : c.path("children")) items.add(category(ch));
        o.put("hide_header", c.path("hide_header").asBoolean(false));
        return o;
    }

    JsonNode categoryById(String id) {
        JsonNode c = categories.get(id);
        if (c == null) throw new Shop.ApiError("ERROR_CATEGORY_UNKNOWN", "The category does not exist.");
        return category(c);
    }

    // ---- search ----------------------------------------------------------------------------

    /** The restrictions of one search: SearchRequest.Entity.Filter plus the saved filter. */
    class Criteria {
        List<String> categoryPath = new ArrayList<>(), productIds = new ArrayList<>();
        Set<String> labels = new LinkedHashSet<>(), manufacturers = new LinkedHashSet<>();
        Map<String, Set<String>> params = new LinkedHashMap<>();
        Double min, max;
        String fulltext, carouselId, relationProduct, title;

        void read(JsonNode f) {
            if (f == null || !f.isObject()) return;
            if (f.path("category_path_ids").size() > 0) categoryPath = strings(f.get("category_path_ids"));
            if (f.path("product_ids").size() > 0) productIds = strings(f.get("product_ids"));
            labels.addAll(strings(f.path("labels")));
            manufacturers.addAll(strings(f.path("manufacturers")));
            for (JsonNode par : f.path("params")) {
                if (par.path("values").size() > 0) {
                    params.computeIfAbsent(par.path("name").asText(), k -> new LinkedHashSet<>()).addAll(strings(par.get("values")));
                }
            }
            JsonNode price = f.has("price") ? f.get("price") : f.path("price_vat");
            if (price.path("min").isNumber()) min = price.get("min").asDouble();
            if (price.path("max").isNumber()) max = price.get("max").asDouble();
            if (!f.path("fulltext").asText().trim().isEmpty()) fulltext = f.get("fulltext").asText().trim();
            if (!f.path("carousel_id").asText().isEmpty()) carouselId = f.get("carousel_id").asText();
            JsonNode rel = f.path("carousel_filter");
            if (!rel.path("product_id").asText().isEmpty()) relationProduct = rel.get("product_id").asText();
        }

        /** Whether the search names nothing to look for: no list, category, product, text or filter. */
        boolean isEmpty() {
            return categoryPath.isEmpty() && productIds.isEmpty() && labels.isEmpty() && manufacturers.isEmpty()
                    && params.isEmpty() && min == null && max == null && fulltext == null && carouselId == null
                    && relationProduct == null;
        }

        /** Whether p passes every restriction except the group named skip. */
        boolean matches(JsonNode p, String skip) {
            String id = p.get("id").asText();
            if (!categoryPath.isEmpty() && !inCategory(p, categoryPath.get(categoryPath.size() - 1))) return false;
            if (!productIds.isEmpty() && !productIds.contains(id)) return false;
            if (carouselId != null && !strings(carousel(carouselId).path("product_ids")).contains(id)) return false;
            if (relationProduct != null && !strings(products.containsKey(relationProduct)
                    ? products.get(relationProduct).path("related") : arr()).contains(id)) return false;
            if (fulltext != null) {
                String t = fulltext.toLowerCase(Locale.ROOT);
                String hay = (p.get("name").asText() + " " + p.path("description").asText() + " "
                        + p.path("manufacturer").asText()).toLowerCase(Locale.ROOT);
                if (!hay.contains(t)) return false;
            }
            if (!"labels".equals(skip) && !labels.isEmpty()) {
                boolean any = false;
                for (String l : strings(p.path("labels"))) any |= labels.contains(l);
                if (!any) return false;
            }
            if (!"manufacturers".equals(skip) && !manufacturers.isEmpty()
                    && !manufacturers.contains(p.path("manufacturer").asText())) return false;
            for (Map.Entry<String, Set<String>> e : params.entrySet()) {
                if (e.getKey().equals(skip)) continue;
                boolean any = false;
                for (String v : "Category".equals(e.getKey()) ? categoryNames(p) : paramValues(p).getOrDefault(e.getKey(), Set.of())) any |= e.getValue().contains(v);
                if (!any) return false;
            }
            if (!"price".equals(skip)) {
                double price = listPrice(p);
                if (min != null && price < min - 0.001) return false;
                if (max != null && price > max + 0.001) return false;
            }
            return true;
        }
    }

    JsonNode carousel(String id) {
        for (JsonNode c : data.path("carousels")) if (c.get("id").asText().equals(id)) return c;
        throw new Shop.ApiError("ERROR_CAROUSEL_UNKNOWN", "The product list does not exist.");
    }

    /** The names of the categories a product is in: the "Category" group of the drawer. */
    Set<String> categoryNames(JsonNode p) {
        Set<String> out = new TreeSet<>();
        for (String ci : strings(p.path("category_ids"))) out.add(categories.get(ci).get("name").asText());
        return out;
    }

    static Map<String, Set<String>> paramValues(JsonNode p) {
        Map<String, Set<String>> m = new TreeMap<>();
        for (JsonNode par : p.path("params")) m.computeIfAbsent(par.get("name").asText(), k -> new TreeSet<>()).add(par.get("value").asText());
        for (JsonNode v : p.path("variants")) {
            v.path("params").fields().forEachRemaining(e -> m.computeIfAbsent(e.getKey(), k -> new TreeSet<>()).add(e.getValue().asText()));
        }
        return m;
    }

    /** /search: SearchRequest.Entity in, SearchResponse out. */
    ObjectNode search(Shop.Client c, JsonNode req) {
        Criteria cr = new Criteria();
        String filterId = req.path("filter_id").asText(req.path("id").asText(""));
        if (!filterId.isEmpty()) {
            JsonNode saved = null;
            for (JsonNode s : data.path("saved_filters")) if (s.get("id").asText().equals(filterId)) saved = s;
            if (saved == null) throw new Shop.ApiError("ERROR_FILTER_UNKNOWN", "The product list does not exist.");
            cr.read(saved.get("filter"));
            cr.title = saved.get("name").asText();
        }
        cr.read(req.get("filter"));
        if (cr.title == null) {
            if (!cr.categoryPath.isEmpty() && categories.containsKey(cr.categoryPath.get(cr.categoryPath.size() - 1))) {
                cr.title = categories.get(cr.categoryPath.get(cr.categoryPath.size() - 1)).get("name").asText();
            } else if (cr.carouselId != null) {
                cr.title = carousel(cr.carouselId).get("name").asText();
            } else if (cr.fulltext != null) {
                cr.title = "Search: " + cr.fulltext;
            } else if (cr.labels.size() == 1) {
                cr.title = cr.labels.iterator().next();
            }
        }

        // A search with no criterion at all, such as an empty wish list's, finds no products.
        boolean none = filterId.isEmpty() && cr.isEmpty();
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode p : products.values()) if (!none && cr.matches(p, null)) found.add(p);
        String[] sort = sortOf(req);
        Comparator<JsonNode> cmp = null;
        if ("name".equals(sort[0])) cmp = Comparator.comparing(p -> p.get("name").asText().toLowerCase(Locale.ROOT));
        if (sort[0] != null && sort[0].startsWith("price")) cmp = Comparator.comparingDouble(Catalog::listPrice);
        if (cmp != null) found.sort("desc".equals(sort[1]) ? cmp.reversed() : cmp);

        // A search by product ids (a wish list's) answers every named product on its first page.
        int size = cr.productIds.isEmpty() ? data.path("page_size").asInt(10) : Math.max(1, found.size());
        int page = Math.max(0, req.path("offset").asInt(0));
        ObjectNode out = obj();
        ArrayNode list = out.putArray("products");
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) list.add(listProduct(c, found.get(i)));
        out.put("product_total", found.size());

        ObjectNode filters = out.putObject("filters");
        ArrayNode params = filters.putArray("params");
        Set<String> names = new TreeSet<>();
        for (JsonNode p : products.values()) if (cr.matches(p, "-")) names.addAll(paramValues(p).keySet());
        for (String name : names) {
            Map<String, Integer> counts = new TreeMap<>();
            for (JsonNode p : products.values()) {
                if (cr.matches(p, name)) for (String v : paramValues(p).getOrDefault(name, Set.of())) counts.merge(v, 1, Integer::sum);
            }
            params.add(group(name, counts, cr.params.getOrDefault(name, Set.of())));
        }
        Map<String, Integer> mf = new TreeMap<>(), lb = new TreeMap<>(), cat = new TreeMap<>();
        for (JsonNode p : products.values()) {
            if (cr.matches(p, "manufacturers")) mf.merge(p.path("manufacturer").asText(), 1, Integer::sum);
            if (cr.matches(p, "labels")) for (String l : strings(p.path("labels"))) lb.merge(l, 1, Integer::sum);
            if (cr.matches(p, "Category")) for (String name : categoryNames(p)) cat.merge(name, 1, Integer::sum);
        }
        filters.set("manufacturers", group("Manufacturer", mf, cr.manufacturers));
        filters.set("labels", group("Labels", lb, cr.labels));
        filters.set("categories", group("Category", cat, cr.params.getOrDefault("Category", Set.of())));
        double lo = Double.MAX_VALUE, hi = 0;
        for (JsonNode p : products.values()) {
            if (cr.matches(p, "price")) {
                lo = Math.min(lo, listPrice(p));
                hi = Math.max(hi, listPrice(p));
            }
        }
        if (hi == 0) lo = 0;
        // The client's range slider needs max - min >= 10 unless both are equal.
        float minTotal = (float) (Math.floor(lo / 10) * 10), maxTotal = (float) (Math.ceil(hi / 10) * 10);
        if (lo == hi) minTotal = maxTotal = (float) lo;
        ObjectNode pr = filters.putObject("price_vat");
        pr.put("name", "Price");
        pr.put("min", cr.min != null ? Math.max(minTotal, cr.min.floatValue()) : minTotal);
        pr.put("max", cr.max != null ? Math.min(maxTotal, cr.max.floatValue()) : maxTotal);
        pr.put("min_total", minTotal);
        pr.put("max_total", maxTotal);
        filters.set("category_path_ids", ShopServer.M.valueToTree(cr.categoryPath));
        filters.set("product_ids", ShopServer.M.valueToTree(cr.productIds));
        out.set("filter_order", arr().add("manufacturers").add("labels").add("categories").add("params"));
        if (cr.title != null) out.set("catalog_settings", obj("name", cr.title));
        return out;
    }

    /** Order and direction, written either top level or in "sort", as names or as "price_asc". */
    static String[] sortOf(JsonNode req) {
        JsonNode s = req.path("sort").isObject() ? req.get("sort") : req;
        String order = s.path("order").asText("").toLowerCase(Locale.ROOT);
        String dir = s.path("direction").asText("asc").toLowerCase(Locale.ROOT);
        if (s.path("sort").isTextual()) order = s.get("sort").asText().toLowerCase(Locale.ROOT);
        if (order.endsWith("_asc") || order.endsWith("_desc")) {
            dir = order.substring(order.lastIndexOf('_') + 1);
            order = order.substring(0, order.lastIndexOf('_'));
        }
        return new String[]{order.isEmpty() || order.equals("rank") ? null : order, dir};
    }

    static ObjectNode group(String name, Map<String, Integer> counts, Set<String> checked) {
        ObjectNode g = obj("name", name);
        ArrayNode values = g.putArray("values");
        counts.forEach((v, n) -> values.add(obj("checked", checked.contains(v), "count", n, "more_count", null, "value", v)));
        for (String v : checked) if (!counts.containsKey(v)) values.add(obj("checked", true, "count", 0, "more_count", null, "value", v));
        return g;
    }

    /** /search/suggest: product and category names that contain the text. */
    ObjectNode suggest(JsonNode req) {
        String t = req.path("filter").path("fulltext").asText("").trim().toLowerCase(Locale.ROOT);
        int ps = req.path("product_size").asInt(3), cs = req.path("category_size").asInt(3);
        ObjectNode out = obj();
        ArrayNode prods = out.putArray("products"), cats = out.putArray("categories");
        if (t.isEmpty()) return out;
        Set<String> catIds = new LinkedHashSet<>();
        for (JsonNode c : categories.values()) if (c.get("name").asText().toLowerCase(Locale.ROOT).contains(t)) catIds.add(c.get("id").asText());
        for (JsonNode p : products.values()) {
            if (p.get("name").asText().toLowerCase(Locale.ROOT).contains(t)) {
                if (prods.size() < ps) prods.add(obj("id", p.get("id").asText(), "name", p.get("name").asText()));
                catIds.addAll(strings(p.path("category_ids")));
            }
        }
        for (String id : catIds) {
            if (cats.size() < cs) cats.add(obj("id", id, "name", categories.get(id).get("name").asText(), "count", countIn(id)));
        }
        return out;
    }
}
