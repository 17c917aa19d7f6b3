// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection (host stub).
package org.bukkit.configuration;

import java.util.Map;

/**
 * A section of a configuration: values by key, nested sections, reached by dotted paths ("mysql.host").
 */
public interface ConfigurationSection {

    /**
     * @param deep whether the values of nested sections are included (as dotted paths, besides the sections)
     * @return the values by key, in insertion order; nested sections are {@link ConfigurationSection}s
     */
    Map<String, Object> getValues(boolean deep);

    /**
     * Sets a value; null removes it. Missing sections on the way are created (replacing plain values),
     * a Map (or a section) is stored as a section.
     *
     * @param path a dotted path
     * @param value the value
     */
    void set(String path, Object value);
}
