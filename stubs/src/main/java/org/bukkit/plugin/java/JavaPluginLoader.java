// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPluginLoader: switches a JavaPlugin on and off.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

public final class JavaPluginLoader {
    /**
     * Unlike Bukkit's loader, this fires no PluginEnableEvent.
     */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }
}
