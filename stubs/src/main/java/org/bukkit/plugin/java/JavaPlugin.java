// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: a plug-in's main class; the host initialises it with init().
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    public JavaPlugin() {
    }

    /**
     * Connects the plug-in to its server (what Bukkit's plug-in class loader does before the plug-in is used):
     * the description, the data folder and a logger whose records go to the server's logger.
     */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        if (this.server != null) {
            throw new IllegalStateException("Plugin already initialized!");
        }
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        // Unlike Bukkit, whose plug-in logger puts the plug-in's name before each record, this
        // logger adds no prefix.
        this.logger = Logger.getAnonymousLogger();
        this.logger.setParent(server.getLogger());
    }

    public final Server getServer() {
        return server;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Enables (onEnable) or disables (onDisable) the plug-in when that changes its state. */
    protected final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
