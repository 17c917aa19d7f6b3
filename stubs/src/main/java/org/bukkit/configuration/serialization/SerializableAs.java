// Stand-in for Bukkit's org.bukkit.configuration.serialization.SerializableAs (host stub).
package org.bukkit.configuration.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The alias a {@link ConfigurationSerializable} class is stored under (instead of its class name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SerializableAs {

    /**
     * @return the alias
     */
    String value();
}
