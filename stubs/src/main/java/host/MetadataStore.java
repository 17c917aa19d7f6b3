// The host's metadata store: values by key, one per owning plug-in (behind Bukkit's Metadatable).
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Keeps, per key, at most one MetadataValue per owning plug-in in insertion order; a key goes once
 * its last plug-in's value is removed, so has and isEmpty see only keys that still hold values.
 */
final class MetadataStore {
    private final Map<String, Map<Plugin, MetadataValue>> values = new LinkedHashMap<String, Map<Plugin, MetadataValue>>();

    void set(String key, MetadataValue value) {
        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }
        values.computeIfAbsent(key, k -> new LinkedHashMap<Plugin, MetadataValue>()).put(value.getOwningPlugin(), value);
    }

    List<MetadataValue> get(String key) {
        Map<Plugin, MetadataValue> byPlugin = values.get(key);
        return byPlugin == null ? Collections.<MetadataValue>emptyList() : new ArrayList<MetadataValue>(byPlugin.values());
    }

    boolean has(String key) {
        return values.containsKey(key);
    }

    void remove(String key, Plugin plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        Map<Plugin, MetadataValue> byPlugin = values.get(key);
        if (byPlugin != null) {
            byPlugin.remove(plugin);
            if (byPlugin.isEmpty()) {
                values.remove(key);
            }
        }
    }

    boolean isEmpty() {
        return values.isEmpty();
    }

    /** @return "key=value,..." with every value of each key */
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<Plugin, MetadataValue>> entry : values.entrySet()) {
            for (MetadataValue value : entry.getValue().values()) {
                sb.append(sb.length() == 0 ? "" : ",").append(entry.getKey()).append('=').append(value.asString());
            }
        }
        return sb.toString();
    }
}
