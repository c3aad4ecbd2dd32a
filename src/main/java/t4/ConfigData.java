package t4;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config as the server sends it (data of GET api/ex/v3/config/list): its version and
 * one Item per key. An Item's value is the raw text of the setting: a JSON object or list, or a
 * plain value such as true or 300.
 */
public class ConfigData {
    private String version;
    private List<Item> list = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public List<Item> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public static class Item {
        private String key;
        private String value;
        private String version;

        public Item() {
        }

        public Item(String key, String value, String version) {
            this.key = key;
            this.value = value;
            this.version = version;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        /** The version of this setting; it changes whenever the server changes the value. */
        public String getVersion() {
            return version == null ? "" : version;
        }
    }
}
