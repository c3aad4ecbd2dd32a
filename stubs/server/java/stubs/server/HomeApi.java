// Stands in for the app server's drama lists: the home, VIP, search and filter lists
// (api/v3/drama/list), the rankings (api/ex/v3/ranking/rankList) and a ranking's dramas
// (api/ex/v3/security/rank/dramaList). Dramas, rankings and the configs these screens read come
// from seed.json's "home" section.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeApi {
    static final String PATH_DRAMA_LIST = "api/v3/drama/list";
    static final String PATH_RANK_LIST = "api/ex/v3/ranking/rankList";
    static final String PATH_RANK_DRAMAS = "api/ex/v3/security/rank/dramaList";

    private final BackendServer server;
    private final List<JsonObject> dramas = new ArrayList<>();
    private final List<JsonObject> rankings = new ArrayList<>();

    private HomeApi(BackendServer server) {
        this.server = server;
        JsonObject home = server.seedSection("home");
        if (home.has("dramas")) {
            for (JsonElement e : home.getAsJsonArray("dramas")) {
                dramas.add(e.getAsJsonObject());
            }
        }
        if (home.has("rankings")) {
            for (JsonElement e : home.getAsJsonArray("rankings")) {
                rankings.add(e.getAsJsonObject());
            }
        }
        if (home.has("config")) {
            for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("config").entrySet()) {
                server.seedConfig(e.getKey(), e.getValue());
            }
        }
    }

    static void install(BackendServer server) {
        HomeApi api = new HomeApi(server);
        server.route(PATH_DRAMA_LIST, api::dramaList);
        server.route(PATH_RANK_LIST, api::rankList);
        server.route(PATH_RANK_DRAMAS, api::rankDramas);
    }

    /**
     * The dramas matching every given filter (typeId 0 is every type), ordered by orderBy, one
     * page (page from 1, pageSize or pagesize). A keyword search marks each result with the
     * keyword.
     */
    private BackendServer.Reply dramaList(BackendServer.Request r) {
        Map<String, String> p = r.params;
        List<JsonObject> found = new ArrayList<>();
        List<String> ids = p.get("vodIds") == null ? null : Arrays.asList(p.get("vodIds").split(","));
        for (JsonObject d : dramas) {
            if (p.get("typeId") != null && !"0".equals(p.get("typeId")) && !p.get("typeId").equals(text(d, "cateType1"))) continue;
            if ("true".equals(p.get("vodLock")) && !(d.has("isVip") && d.get("isVip").getAsBoolean())) continue;
            if (ids != null && !ids.contains(text(d, "id"))) continue;
            if (p.get("keyword") != null && !(text(d, "name").contains(p.get("keyword")) || text(d, "actor").contains(p.get("keyword")))) continue;
            if (p.get("vodYear") != null && !p.get("vodYear").equals(text(d, "year"))) continue;
            if (p.get("vodArea") != null && !p.get("vodArea").equals(text(d, "area"))) continue;
            if (p.get("searchTag") != null && !Arrays.asList(text(d, "tag").split(",")).contains(p.get("searchTag"))) continue;
            if (p.get("searchActor") != null && !Arrays.asList(text(d, "actor").split(",")).contains(p.get("searchActor"))) continue;
            JsonObject copy = d.deepCopy();
            if (p.get("keyword") != null) {
                copy.addProperty("keyword", p.get("keyword"));
            }
            found.add(copy);
        }
        String order = p.getOrDefault("orderBy", "vod_id");
        if (order.startsWith("vod_hits")) {
            found.sort(Comparator.comparingDouble((JsonObject d) -> number(d, "hits")).reversed());
        } else if (order.equals("vod_year")) {
            found.sort(Comparator.comparingDouble((JsonObject d) -> number(d, "year")).reversed());
        } else if (order.equals("vod_score")) {
            found.sort(Comparator.comparingDouble((JsonObject d) -> number(d, "stars")).reversed());
        } else if (ids == null) {
            found.sort(Comparator.comparingDouble(d -> number(d, "id")));
        }
        return server.ok(page(found, p));
    }

    /** The rankings as stored (id, name, sortOrder); the app sorts them. */
    private BackendServer.Reply rankList(BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject ranking : rankings) {
            JsonObject o = new JsonObject();
            o.add("id", ranking.get("id"));
            o.add("name", ranking.get("name"));
            o.add("sortOrder", ranking.get("sortOrder"));
            list.add(o);
        }
        return server.ok(list);
    }

    /** The dramas of ranking rankId in ranking order (a security API: the data is encrypted). */
    private BackendServer.Reply rankDramas(BackendServer.Request r) throws Exception {
        String rankId = r.params.get("rankId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ranking : rankings) {
            if (text(ranking, "id").equals(rankId)) {
                for (JsonElement id : ranking.getAsJsonArray("dramaIds")) {
                    for (JsonObject d : dramas) {
                        if (text(d, "id").equals(id.getAsString())) {
                            found.add(d);
                        }
                    }
                }
            }
        }
        return server.ok(server.secure(r, page(found, r.params)));
    }

    private static JsonObject page(List<JsonObject> found, Map<String, String> p) {
        int page = Math.max(1, parse(p.get("page"), 1));
        int size = Math.max(1, parse(p.getOrDefault("pageSize", p.get("pagesize")), 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", found.size());
        return data;
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }
}
