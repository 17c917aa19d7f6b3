// Stand-in for Bukkit's org.bukkit.configuration.serialization.ConfigurationSerialization (host stub).
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;

/**
 * The registry of {@link ConfigurationSerializable} classes by alias, and the way back from a serialized map
 * (holding the alias under {@value #SERIALIZED_TYPE_KEY}) to an object.
 */
public class ConfigurationSerialization {
    /** The key of a serialized map that holds the alias of its class. */
    public static final String SERIALIZED_TYPE_KEY = "==";

    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    static {
        // Only ItemStack is registered up front, unlike Bukkit, which also registers its other
        // serializable types here.
        registerClass(ItemStack.class);
    }

    private ConfigurationSerialization() {
    }

    /**
     * Registers a class under its alias ({@link SerializableAs}, else its class name) and under its class name.
     *
     * @param clazz the class
     */
    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        registerClass(clazz, getAlias(clazz));
        registerClass(clazz, clazz.getName());
    }

    /**
     * Registers a class under an alias; a later registration of the same alias replaces it.
     *
     * @param clazz the class
     * @param alias the alias
     */
    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        ALIASES.put(alias, clazz);
    }

    /**
     * @param clazz a class
     * @return the alias a class is written under: its {@link SerializableAs} value, else its class name
     */
    public static String getAlias(Class<?> clazz) {
        SerializableAs as = clazz.getAnnotation(SerializableAs.class);
        return as != null ? as.value() : clazz.getName();
    }

    /**
     * Turns a serialized map back into the object of the class registered under its {@value #SERIALIZED_TYPE_KEY} alias.
     *
     * @param args the serialized map
     * @return the object, or null if its class failed to build it (logged)
     * @throws IllegalArgumentException when the map has no alias or no class is registered under it
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) {
            throw new IllegalArgumentException("Args doesn't contain type key ('" + SERIALIZED_TYPE_KEY + "')");
        }
        Class<? extends ConfigurationSerializable> clazz = ALIASES.get(alias.toString());
        if (clazz == null) {
            throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        }
        return deserializeObject(args, clazz);
    }

    /**
     * Builds an object of the given class from a serialized map: through its static {@code deserialize(Map)}, else
     * its static {@code valueOf(Map)}, else its constructor taking a Map.
     *
     * @param args the serialized map
     * @param clazz the class
     * @return the object, or null if the class failed to build it (logged)
     * @throws IllegalArgumentException when the class has none of these
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args,
            Class<? extends ConfigurationSerializable> clazz) {
        try {
            Method method = factory(clazz, "deserialize");
            if (method == null) {
                method = factory(clazz, "valueOf");
            }
            if (method != null) {
                return clazz.cast(method.invoke(null, args));
            }
            Constructor<? extends ConfigurationSerializable> constructor;
            try {
                constructor = clazz.getConstructor(Map.class);
            } catch (NoSuchMethodException ex) {
                throw new IllegalArgumentException("Could not get a way to deserialize " + clazz.getName());
            }
            return constructor.newInstance(args);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE,
                    "Could not deserialize " + clazz.getName() + " from " + args, ex.getCause());
        } catch (ReflectiveOperationException | ClassCastException ex) {
            Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE,
                    "Could not deserialize " + clazz.getName() + " from " + args, ex);
        }
        return null;
    }

    private static Method factory(Class<?> clazz, String name) {
        try {
            Method method = clazz.getMethod(name, Map.class);
            if (Modifier.isStatic(method.getModifiers())
                    && ConfigurationSerializable.class.isAssignableFrom(method.getReturnType())) {
                return method;
            }
        } catch (NoSuchMethodException ex) {
            // the class has no such factory
        }
        return null;
    }
}
