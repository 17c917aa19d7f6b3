/*
 * Plugin entry point that loads the configuration and the message bundle, builds the shared
 * handlers and listeners, and hands every command to the command handler. Other classes reach the
 * settings, database handler, command handler and game through its getters, and send chat through
 * say and sayError, which add the plugin prefix. The getters for settings, database and command
 * handler throw NullPointerException while their field is unset, for example after onDisable has
 * cleared them.
 */
package de.brilavex.prowalls;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.brilavex.prowalls.cmd.CommandHandler;
import de.brilavex.prowalls.conf.Settings;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.listener.SignListener;
import de.brilavex.prowalls.listener.WallListener;
import de.brilavex.prowalls.metrics.Metrics;
import de.brilavex.prowalls.mysql.MySqlHandler;

import java.util.Locale;
import java.util.ResourceBundle;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ProWalls extends JavaPlugin {

	public static final String VERSION = "0.1.6a";
	public static final String PREFIX = "[" + ChatColor.DARK_AQUA + "Pro"
			+ ChatColor.BOLD + "W" + ChatColor.RESET + ChatColor.DARK_AQUA
			+ "alls" + ChatColor.RESET + "] ";
	public static final String ERROR_PREFIX = ChatColor.DARK_RED + "[Error] "
			+ ChatColor.RESET;

	/**
	 * Message bundle read through static access by every command; it is set in onEnable and stays
	 * null if loading fails.
	 */
	public static ResourceBundle STRINGS;

	private Settings mSettings = null;

	private MySqlHandler mMySqlHandler = null;
	private SignListener mSignListener = null;
	private WallListener mWallListener = null;
	private CommandHandler mCommandHandler = null;

	private Game mGame = null;

	@Override
	public void onEnable() {
		// config
		saveDefaultConfig();
		// Settings must exist before the strings are loaded, because the language choice is read
		// from them.
		this.mSettings = new Settings(this);

		// strings
		try {
			// Any language other than de, compared ignoring case, falls back to the English
			// bundle; for example a setting of DE picks German and fr picks English.
			if (mSettings.language.equalsIgnoreCase("de")) {
				STRINGS = ResourceBundle
						.getBundle("Strings", new Locale("de"));
			} else {
				STRINGS = ResourceBundle
						.getBundle("Strings", new Locale("en"));
			}
		} catch (Exception e) {
			getLogger().severe("Couldn't load language Strings. Shutting down...");
			// Returning after disabling skips creation of the handlers and listeners, so none of
			// them are registered.
			this.setEnabled(false);
			return;
		}

		// init classes
		this.mMySqlHandler = new MySqlHandler(this);
		this.mSignListener = new SignListener(this);
		this.mWallListener = new WallListener(this);
		this.mCommandHandler = new CommandHandler(this);
		this.mGame = new Game(this);

		// register events
		getServer().getPluginManager().registerEvents(this.mSignListener, this);
		// The game object is registered as an event listener alongside the sign and wall
		// listeners.
		getServer().getPluginManager().registerEvents(this.mGame, this);
		getServer().getPluginManager().registerEvents(this.mWallListener, this);

		submitMetrics();
	}

	@Override
	public void onDisable() {
		this.mMySqlHandler = null;
		this.mSettings = null;
		this.mSignListener = null;
		this.mWallListener = null;
		this.mCommandHandler = null;
		this.mGame = null;
	}

	/**
	 * Failures while starting metrics are swallowed so they never stop the plugin from enabling.
	 */
	private void submitMetrics() {
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		return this.mCommandHandler.execute(sender, args);
	}

	/**
	 * Messages reach the server log only when debug is on in the settings; logError behaves the
	 * same at severe level.
	 */
	public void log(String msg) {
		if (this.mSettings.debug) {
			getLogger().info(msg);
		}
	}

	public void logError(String msg) {
		if (this.mSettings.debug) {
			getLogger().severe(msg);
		}
	}

	public void say(CommandSender sender, String msg) {
		sender.sendMessage(PREFIX + msg);
	}

	public void say(Player sender, String msg) {
		sender.sendMessage(PREFIX + msg);
	}

	/**
	 * Error text is nested inside the normal prefix, giving the plugin prefix, then the red error
	 * tag, then the message.
	 */
	public void sayError(Player sender, String msg) {
		say(sender, ERROR_PREFIX + msg);
	}

	public void sayError(CommandSender sender, String msg) {
		say(sender, ERROR_PREFIX + msg);
	}

	public Settings getSettings() throws NullPointerException {
		if (this.mSettings == null) {
			throw new NullPointerException();
		}
		return this.mSettings;
	}

	public MySqlHandler getMySqlHandler() throws NullPointerException {
		if (this.mMySqlHandler == null) {
			throw new NullPointerException();
		}
		return this.mMySqlHandler;
	}

	public CommandHandler getCommandHandler() {
		if (this.mCommandHandler == null) {
			throw new NullPointerException();
		}
		return this.mCommandHandler;
	}

	/**
	 * Looks the plugin up by name and checks its type; the checked ClassNotFoundException tells
	 * callers such as CommandLobby and CommandKick that it is absent.
	 */
	public WorldGuardPlugin getWorldGuard() throws ClassNotFoundException {
		Plugin worldGuard = getServer().getPluginManager().getPlugin(
				"WorldGuard");

		if (worldGuard != null && worldGuard instanceof WorldGuardPlugin) {
			return (WorldGuardPlugin) worldGuard;
		} else {
			throw new ClassNotFoundException("WorldGuard not found!");
		}
	}

	public WorldEditPlugin getWorldEdit() throws ClassNotFoundException {
		Plugin worldEdit = getServer().getPluginManager()
				.getPlugin("WorldEdit");

		if (worldEdit != null && worldEdit instanceof WorldEditPlugin) {
			return (WorldEditPlugin) worldEdit;
		} else {
			throw new ClassNotFoundException("WorldEdit not found!");
		}
	}

	public Game getGame() {
		return this.mGame;
	}
}
