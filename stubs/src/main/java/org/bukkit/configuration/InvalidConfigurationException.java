// Stand-in for Bukkit's org.bukkit.configuration.InvalidConfigurationException (host stub).
package org.bukkit.configuration;

/**
 * Thrown when a configuration's text cannot be read (bad YAML, top level not a map, an object that cannot be
 * deserialized).
 */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
