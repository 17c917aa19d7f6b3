/*
 * Bootstraps the plugin and shares one static instance with the rest of the code through
 * getInstance. onEnable builds Settings first, because the language choice comes from it, then
 * loads the string bundle that getString reads, and only then creates the command handler, the
 * MySQL handler and the event listeners. Commands reach onCommand and are passed whole to
 * CommandHandler. Static helpers give localized strings and report whether a scheduler task is
 * still running or queued. The WorldGuard, WorldEdit and LWC lookups turn a missing dependency
 * into a ClassNotFoundException.
 */
package de.brilavex.prowalls;

import com.griefcraft.lwc.LWCPlugin;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.arena.Spawn;
import de.brilavex.prowalls.cmd.CommandHandler;
import de.brilavex.prowalls.conf.Settings;
import de.brilavex.prowalls.conf.serializable.SerializableLocation;
import de.brilavex.prowalls.conf.serializable.TeamSign;
import de.brilavex.prowalls.listener.ArenaListener;
import de.brilavex.prowalls.listener.PlayerListener;
import de.brilavex.prowalls.listener.SignListener;
import de.brilavex.prowalls.listener.TeleportFix;
import de.brilavex.prowalls.mysql.MySqlHandler;
import de.brilavex.prowalls.out.Output;

import java.util.Locale;
import java.util.ResourceBundle;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class ProWalls extends JavaPlugin {
    private static ProWalls instance;
    /**
     * Holds null until onEnable loads a bundle, so getString may only be called after that point.
     */
    private static ResourceBundle mStrings = null;

    /**
     * @return the instance
     */
    public static ProWalls getInstance() {
        return instance;
    }

    /**
     * Settings
     */
    private Settings mSettings = null;

    /**
     * CommandHandler
     */
    private CommandHandler mCommandHandler = null;

    /**
     * MySqlHandler
     */
    private MySqlHandler mMySqlHandler = null;

    public ProWalls() {
        // Set in the constructor rather than in onEnable, so getInstance already works during the
        // static and enable phases.
        instance = this;
    }

    @Override
    public void onEnable() {
        mSettings = new Settings();

        try {
            // The match ignores case, so "DE" also picks German; any other value, including "fr",
            // falls back to the English bundle.
            if (mSettings.language.equalsIgnoreCase("de")) {
                mStrings = ResourceBundle.getBundle("Strings", new Locale("de"));
            } else {
                mStrings = ResourceBundle.getBundle("Strings", new Locale("en"));
            }
        } catch (Exception e) {
            Output.logError("Couldn't load language strings. Shutting down...");
            // Returning here skips all handler and listener registration, so a plugin that fails
            // to load its strings registers no commands or events.
            setEnabled(false);
            return;
        }

        mCommandHandler = new CommandHandler();
        mMySqlHandler = new MySqlHandler();

        final SignListener signListener = new SignListener();

        for (World world : getServer().getWorlds()) {
            ArenaManager.initArenaTeamSigns();
        }

        PluginManager pm = getServer().getPluginManager();

        pm.registerEvents(signListener, this);
        pm.registerEvents(new PlayerListener(), this);
        pm.registerEvents(new ArenaListener(), this);

        pm.registerEvents(new TeleportFix(this), this);
    }

    @Override
    public void onDisable() {
        mSettings = null;
        mCommandHandler = null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The full args array is forwarded, so args[0] is the subcommand name or alias and the
        // remaining elements are its parameters.
        return mCommandHandler.execute(sender, args);
    }

    /**
     * Get a string from the language resource file
     *
     * @param key the key
     * @return the requested string value
     */
    public static String getString(String key) {
        // Throws if the key is absent from the loaded bundle, as ResourceBundle.getString does.
        return mStrings.getString(key);
    }

    /**
     * @return the Settings
     */
    public Settings getSettings() {
        return mSettings;
    }

    /**
     * @return the CommandHandler
     */
    public CommandHandler getCommandHandler() {
        return mCommandHandler;
    }

    /**
     * @return the MySqlHandler
     */
    public MySqlHandler getMySqlHandler() {
        return mMySqlHandler;
    }

    /**
     * Find the WorldGuard plugin
     *
     * @return the WorldGuardPlugin instance
     * @throws ClassNotFoundException when WorldGuard hasn't been found
     */
    public WorldGuardPlugin getWorldGuard() throws ClassNotFoundException {
        final Plugin worldGuard = getServer().getPluginManager().getPlugin("WorldGuard");

        // The instanceof test covers the case where a different plugin is registered under the
        // name "WorldGuard".
        if (worldGuard != null && worldGuard instanceof WorldGuardPlugin) {
            return (WorldGuardPlugin) worldGuard;
        }

        // The message comes from the language bundle, so this lookup also requires onEnable to
        // have loaded the strings.
        throw new ClassNotFoundException(getString("prowalls.noWG"));
    }

    /**
     * Find the WorldEdit plugin
     *
     * @return the WorldEditPlugin instance
     * @throws ClassNotFoundException when WorldEdit hasn't been found
     */
    public WorldEditPlugin getWorldEdit() throws ClassNotFoundException {
        final Plugin worldEdit = getServer().getPluginManager().getPlugin("WorldEdit");

        if (worldEdit != null && worldEdit instanceof WorldEditPlugin) {
            return (WorldEditPlugin) worldEdit;
        }

        throw new ClassNotFoundException(getString("prowalls.noWE"));
    }

    /**
     * Find the LWC plugin
     *
     * @return the LWCPlugin instance
     * @throws ClassNotFoundException when LWC hasn't been found
     */
    public LWCPlugin getLWC() throws ClassNotFoundException {
        final Plugin lwc = getServer().getPluginManager().getPlugin("LWC");

        if (lwc != null && lwc instanceof LWCPlugin) {
            return (LWCPlugin) lwc;
        }

        throw new ClassNotFoundException(getString("prowalls.noLWC"));
    }

    /**
     * Checks if a Bukkit task is active
     *
     * @param task the Bukkit task
     * @return true if the task is active
     */
    public static boolean isTaskActive(BukkitTask task) {
        final BukkitScheduler scheduler = ProWalls.getInstance().getServer().getScheduler();

        // A null task counts as inactive. Otherwise the task is active if it is executing now or
        // is still waiting in the queue, for example a delayed task that has not fired yet.
        return (task != null) && (scheduler.isCurrentlyRunning(task.getTaskId()) || scheduler.isQueued(task.getTaskId()));
    }

    /**
     * Register the serializable classes
     */
    static {
        // Runs when the class loads, before onEnable, so these types are registered before
        // Settings or any arena config reads them back from YAML.
        ConfigurationSerialization.registerClass(SerializableLocation.class);
        ConfigurationSerialization.registerClass(Spawn.class);
        ConfigurationSerialization.registerClass(TeamSign.class);
    }
}
