// Stand-in for Bukkit's org.bukkit.configuration.serialization.ConfigurationSerializable (host stub).
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object a configuration can store: written as the map {@link #serialize()} returns, read back through
 * {@link ConfigurationSerialization} (a static {@code deserialize(Map)}, a static {@code valueOf(Map)} or a
 * constructor taking the map).
 */
public interface ConfigurationSerializable {

    /**
     * @return the values of this object, by name
     */
    Map<String, Object> serialize();
}
