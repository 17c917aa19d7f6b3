// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection (host stub).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration: values by key, nested sections, reached by dotted paths ("mysql.host").
 */
public interface ConfigurationSection {

    /**
     * @param deep whether the keys of nested sections are included (as dotted paths)
     * @return the keys, in insertion order
     */
    Set<String> getKeys(boolean deep);

    /**
     * @param deep whether the values of nested sections are included (as dotted paths, besides the sections)
     * @return the values by key, in insertion order; nested sections are {@link ConfigurationSection}s
     */
    Map<String, Object> getValues(boolean deep);

    /**
     * @param path a dotted path
     * @return whether a value is set there
     */
    boolean contains(String path);

    /**
     * @param path a dotted path; "" is this section
     * @return the value there, or null
     */
    Object get(String path);

    /**
     * @param path a dotted path
     * @param def the value to return when none is set
     * @return the value there, or def
     */
    Object get(String path, Object def);

    /**
     * Sets a value; null removes it. Missing sections on the way are created (replacing plain values),
     * a Map (or a section) is stored as a section.
     *
     * @param path a dotted path
     * @param value the value
     */
    void set(String path, Object value);

    /**
     * Creates an empty section at a path, replacing what was there.
     *
     * @param path a dotted path
     * @return the new section
     */
    ConfigurationSection createSection(String path);

    /**
     * Creates a section at a path holding the given values (nested maps become sections).
     *
     * @param path a dotted path
     * @param values the values
     * @return the new section
     */
    ConfigurationSection createSection(String path, Map<?, ?> values);

    /**
     * @param path a dotted path
     * @param def the value to return when none is set
     * @return the value there as a string ({@code toString()}), or def
     */
    String getString(String path, String def);

    /**
     * @param path a dotted path
     * @param def the value to return when no number is set
     * @return the number there as an int, or def
     */
    int getInt(String path, int def);

    /**
     * @param path a dotted path
     * @param def the value to return when no boolean is set
     * @return the boolean there, or def
     */
    boolean getBoolean(String path, boolean def);

    /**
     * @param path a dotted path
     * @param def the value to return when no list is set
     * @return the list there, or def
     */
    List<?> getList(String path, List<?> def);

    /**
     * @param path a dotted path
     * @return whether the value there is a section
     */
    boolean isConfigurationSection(String path);

    /**
     * @param path a dotted path
     * @return the section there, or null when none (or a plain value) is there
     */
    ConfigurationSection getConfigurationSection(String path);
}
