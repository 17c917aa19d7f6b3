// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration (host stub), backed by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration in YAML. Sections are written as maps; a {@link ConfigurationSerializable} is written as a map
 * holding its alias under "==" and its {@code serialize()} values, and such maps are turned back into objects on
 * load (in lists and inside other serialized objects too). Other maps read are sections.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * Reads a configuration from a file; a missing file gives an empty configuration, an unreadable or invalid
     * one is logged and gives an empty configuration too.
     *
     * @param file the file
     * @return the configuration
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ex) {
            // nothing stored yet
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    private static Yaml yaml() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setIndent(2);
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        LoaderOptions loaderOptions = new LoaderOptions();
        return new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions,
                loaderOptions);
    }

    @Override
    public String saveToString() {
        // Writes no header comment, unlike Bukkit's YamlConfiguration, which puts the header from
        // its options above the values.
        String text = yaml().dump(plain(this));
        return text.equals("{}\n") ? "" : text;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object tree;
        try {
            // Comments in the text are dropped, unlike Bukkit, which keeps the leading ones as the
            // header.
            tree = yaml().load(contents);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException("Invalid YAML: " + ex.getMessage(), ex);
        }
        if (tree != null && !(tree instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        map.clear();
        if (tree != null) {
            try {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) tree).entrySet()) {
                    set(String.valueOf(entry.getKey()), objects(entry.getValue()));
                }
            } catch (IllegalArgumentException ex) {
                throw new InvalidConfigurationException("Could not deserialize: " + ex.getMessage(), ex);
            }
        }
    }

    /** Turns sections and serializable objects into plain maps, recursively, for dumping. */
    private static Object plain(Object value) {
        if (value instanceof MemorySection) {
            return plain(((MemorySection) value).getValues(false));
        }
        if (value instanceof ConfigurationSerializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(value.getClass()));
            map.putAll(((ConfigurationSerializable) value).serialize());
            return plain(map);
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(plain(element));
            }
            return list;
        }
        return value;
    }

    /** Turns maps holding "==" back into objects, recursively (innermost first); other maps stay maps. */
    private static Object objects(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), objects(entry.getValue()));
            }
            return map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                    ? ConfigurationSerialization.deserializeObject(map) : map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(objects(element));
            }
            return list;
        }
        return value;
    }
}
