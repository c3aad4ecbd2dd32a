package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the web home's and browser's side of the app's server: the browser talks to no API
 * of its own; its sites, search engines and hot words are remote config values, seeded here from
 * seed.json's "web" key ("config": key to value) into the config the server hands out.
 */
final class WebApi {

    private WebApi() {
    }

    static void install(BackendServer server, JsonObject seed) {
        if (!seed.has("web") || !seed.getAsJsonObject("web").has("config")) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("web").getAsJsonObject("config").entrySet()) {
            JsonElement value = e.getValue();
            boolean text = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
            server.setConfig(e.getKey(), text ? value.getAsString() : value.toString());
        }
    }
}
