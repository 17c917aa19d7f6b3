// Stand-in for Bukkit's org.bukkit.plugin.Plugin: only the members ProWalls and the host call.
package org.bukkit.plugin;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    String getName();

    PluginDescriptionFile getDescription();

    boolean isEnabled();
}
