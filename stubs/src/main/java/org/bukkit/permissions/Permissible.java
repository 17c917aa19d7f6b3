// Stand-in for Bukkit's org.bukkit.permissions.Permissible: only the members ProWalls and the host call.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
}
