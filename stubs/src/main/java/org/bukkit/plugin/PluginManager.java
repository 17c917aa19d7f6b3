// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: only the members ProWalls and the host call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** @return the loaded plug-in of that name, or null */
    Plugin getPlugin(String name);

    /** Registers every {@code @EventHandler} method of the listener for the plug-in. */
    void registerEvents(Listener listener, Plugin plugin);
}
