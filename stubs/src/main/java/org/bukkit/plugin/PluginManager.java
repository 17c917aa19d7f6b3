// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: only the members ProWalls and the host call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
    /** @return the loaded plug-in of that name, or null */
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    boolean isPluginEnabled(String name);

    /** Registers every {@code @EventHandler} method of the listener for the plug-in. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Passes the event to the handlers of the enabled plug-ins, by priority, skipping cancelled events where asked. */
    void callEvent(Event event);

    void enablePlugin(Plugin plugin);

    /** Disables the plug-in, cancels its tasks and unregisters its listeners. */
    void disablePlugin(Plugin plugin);

    /** @return a permission some plug-in declared in its plugin.yml, or null */
    Permission getPermission(String name);
}
