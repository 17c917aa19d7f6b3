// Stand-in for Bukkit's org.bukkit.permissions.Permission: a permission a plug-in declares in plugin.yml.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class Permission {
    private final String name;
    private final PermissionDefault defaultValue;
    private final Map<String, Boolean> children;

    public Permission(String name, PermissionDefault defaultValue, Map<String, Boolean> children) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.children = new LinkedHashMap<String, Boolean>(children);
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }

    /** @return the child permissions, granted (true) or denied (false) with this one */
    public Map<String, Boolean> getChildren() {
        return children;
    }
}
