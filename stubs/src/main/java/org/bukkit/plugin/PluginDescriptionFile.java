// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: a plug-in's plugin.yml (read with snakeyaml).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Reads only name, version, main, commands and permissions from a plugin.yml, and ignores keys
 * such as depend, softdepend and authors that Bukkit's class also reads. Spaces in the name stay
 * as written in both constructors, whereas Bukkit replaces them with underscores after checking
 * the allowed characters.
 */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Permission> permissions = new ArrayList<Permission>();

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    /** Reads name, version, main, commands and permissions of a plugin.yml. */
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidDescriptionException("plugin.yml is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) loaded;
        name = required(map, "name");
        main = required(map, "main");
        version = required(map, "version");
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        }
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> command = new LinkedHashMap<String, Object>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> property : ((Map<?, ?>) entry.getValue()).entrySet()) {
                        command.put(property.getKey().toString(), property.getValue());
                    }
                }
                commands.put(entry.getKey().toString(), command);
            }
        }
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("permissions")).entrySet()) {
                permissions.add(permission(entry.getKey().toString(), entry.getValue()));
            }
        }
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    private static Permission permission(String name, Object value) throws InvalidDescriptionException {
        PermissionDefault defaultValue = PermissionDefault.OP;
        Map<String, Boolean> children = new LinkedHashMap<String, Boolean>();
        if (value instanceof Map) {
            Map<?, ?> properties = (Map<?, ?>) value;
            if (properties.get("default") != null) {
                defaultValue = PermissionDefault.getByName(properties.get("default").toString());
                if (defaultValue == null) {
                    throw new InvalidDescriptionException("'default' of permission " + name + " is not valid");
                }
            }
            Object childValue = properties.get("children");
            if (childValue instanceof Map) {
                for (Map.Entry<?, ?> child : ((Map<?, ?>) childValue).entrySet()) {
                    children.put(child.getKey().toString(), Boolean.valueOf(String.valueOf(child.getValue())));
                }
            } else if (childValue instanceof List) {
                for (Object child : (List<?>) childValue) {
                    children.put(child.toString(), Boolean.TRUE);
                }
            }
        }
        return new Permission(name, defaultValue, children);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** @return "name vversion" */
    public String getFullName() {
        return name + " v" + version;
    }

    /** @return each command's name with its properties (description, usage, aliases, permission, ...) */
    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    public List<Permission> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }
}
