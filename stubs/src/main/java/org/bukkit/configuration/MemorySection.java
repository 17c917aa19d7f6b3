// Stand-in for Bukkit's org.bukkit.configuration.MemorySection (host stub).
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link ConfigurationSection} kept in memory: an insertion-ordered map of keys to values and nested sections.
 */
public class MemorySection implements ConfigurationSection {
    /** The separator of the keys in a path. */
    public static final char SEPARATOR = '.';

    /** The values of this section by key (nested sections are MemorySections). */
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final String path;

    /**
     * Creates a root section (a configuration).
     */
    protected MemorySection() {
        this.path = "";
    }

    /**
     * Creates a section below a parent.
     *
     * @param parent the parent section
     * @param key the key of this section in the parent
     */
    protected MemorySection(MemorySection parent, String key) {
        this.path = parent.path.isEmpty() ? key : parent.path + SEPARATOR + key;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        collect(values, "", deep);
        return values;
    }

    private void collect(Map<String, Object> values, String prefix, boolean deep) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            values.put(prefix + entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection) {
                ((MemorySection) entry.getValue()).collect(values, prefix + entry.getKey() + SEPARATOR, true);
            }
        }
    }

    public Object get(String path) {
        // No defaults here; Bukkit's get(path) falls back to the default section's value.
        return get(path, null);
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        MemorySection section = this;
        int start = 0;
        int dot;
        // The separator is fixed here; Bukkit takes it from the root's options, '.' by default.
        while ((dot = path.indexOf(SEPARATOR, start)) >= 0) {
            Object child = section.map.get(path.substring(start, dot));
            if (!(child instanceof MemorySection)) {
                return def;
            }
            section = (MemorySection) child;
            start = dot + 1;
        }
        Object value = section.map.get(path.substring(start));
        return value != null ? value : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.lastIndexOf(SEPARATOR);
        if (value == null && dot >= 0 && !(get(path.substring(0, dot)) instanceof MemorySection)) {
            return; // removing a value creates no missing section
        }
        MemorySection section = dot < 0 ? this : sectionAt(path.substring(0, dot));
        String key = path.substring(dot + 1);
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof ConfigurationSection) {
            section.createSection(key, ((ConfigurationSection) value).getValues(false));
        } else if (value instanceof Map) {
            section.createSection(key, (Map<?, ?>) value);
        } else {
            section.map.put(key, value);
        }
    }

    /**
     * Walks a path down from this section, creating the sections that are missing and replacing plain values on
     * the way with sections.
     */
    private MemorySection sectionAt(String path) {
        MemorySection section = this;
        for (String key : path.split("\\.", -1)) {
            Object child = section.map.get(key);
            if (!(child instanceof MemorySection)) {
                child = new MemorySection(section, key);
                section.map.put(key, child);
            }
            section = (MemorySection) child;
        }
        return section;
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf(SEPARATOR);
        MemorySection parent = dot < 0 ? this : sectionAt(path.substring(0, dot));
        String key = path.substring(dot + 1);
        MemorySection section = new MemorySection(parent, key);
        parent.map.put(key, section);
        return section;
    }

    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            section.set(String.valueOf(entry.getKey()), entry.getValue());
        }
        return section;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<?> getList(String path, List<?> def) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : def;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "']";
    }
}
