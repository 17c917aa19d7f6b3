package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.conf.Settings;

import java.sql.Connection;
import java.sql.DriverManager;

public class MySqlHandler {
	
	/**
	 * Prepended to every table name below, so "game_player" becomes "pw_game_player".
	 */
	public static final String TABLE_PREFIX = "pw_";
	
	protected final ProWalls plugin;
	
	private final TableSettings tableSettings;
	
	private final TableTeamSign tableTeamSign;
	private final TableStarterSign tableStarterSign;
	
	private final TableGame tableGame;
	private final TableGamePlayer tableGamePlayer;
	
	/**
	 * Every table object receives this handler and goes through it for connections and logging.
	 */
	public MySqlHandler(ProWalls plugin) {
		this.plugin = plugin;
		
		this.tableSettings = new TableSettings(this, TABLE_PREFIX + "settings");
		
		this.tableTeamSign = new TableTeamSign(this, TABLE_PREFIX + "team_sign");
		this.tableStarterSign = new TableStarterSign(this, TABLE_PREFIX + "starter_sign");
		
		this.tableGame = new TableGame(this, TABLE_PREFIX + "game");
		this.tableGamePlayer = new TableGamePlayer(this, TABLE_PREFIX + "game_player");
	}
	
	/**
	 * Log an successfully performed Action.
	 * 
	 * @param message
	 */
	public void logSuccess(String message) {
		plugin.log("[SQL Success] " + message);
	}
	
	/**
	 * Log an error
	 * 
	 * @param message
	 */
	public void logError(String message) {
		plugin.logError("[SQL Error] " + message);
	}
	
	/**
	 * Connects to the MySQL Database
	 * 
	 * @see Connection
	 * @return a new Connection to the MySQL Database.
	 * @throws Exception                if something went wrong
	 */
	public Connection getConnection() throws Exception {
		// Settings are read again on every call, so each connection uses the current host, port,
		// database and login. Each call opens a separate connection, which the caller must close.
		final Settings settings = plugin.getSettings();
		
		// Loads the MySQL driver class. If the class is not on the classpath, this throws before
		// any connection is tried.
		Class.forName("com.mysql.jdbc.Driver");
		
		return DriverManager.getConnection(
		"jdbc:mysql://" + settings.mysql_host + ":" + settings.mysql_port + "/" + settings.mysql_database, settings.mysql_login, settings.mysql_password
		);
	}
	
	/**
	 * Return a TableSettings Instance for the Settings of ProWalls
	 * 
	 * @return a TableSettings Instance for the Settings of ProWalls
	 * @throws NullPointerException
	 */
	public synchronized TableSettings getTableSettings() throws NullPointerException {
		if (this.tableSettings != null) {
			return this.tableSettings;
		} else {
			throw new NullPointerException();
		}
	}
	
	/**
	 * Return a TableTeamSign for the Team Signs
	 * 
	 * @return a TableTeamSign for the Team Signs
	 * @throws NullPointerException
	 */
	public synchronized TableTeamSign getTableTeamSign() throws NullPointerException {
		if (this.tableTeamSign != null) {
			return this.tableTeamSign;
		} else {
			throw new NullPointerException();
		}
	}
	
	/**
	 * Return a TableStarterSign for the Starter Signs
	 * 
	 * @return a TableStarterSign for the Starter Signs
	 * @throws NullPointerException
	 */
	public synchronized TableStarterSign getTableStarterSign() throws NullPointerException {
		if (tableStarterSign != null) {
			return tableStarterSign;
		} else {
			throw new NullPointerException();
		}
	}
	
	/**
	 * Return a tableGame which is for statistics of a game
	 * 
	 * @return a tableGame which is for statistics of a game
	 * @throws NullPointerException
	 */
	public synchronized TableGame getTableGame() throws NullPointerException {
		if (this.tableGame != null) {
			return this.tableGame;
		} else {
			throw new NullPointerException();
		}
	}
	
	/**
	 * Return a tableGamePlayer which is for statistics of the players
	 * 
	 * @return a tableGamePlayer which is for statistics of the players
	 * @throws NullPointerException
	 */
	public synchronized TableGamePlayer getTableGamePlayer() throws NullPointerException {
		if (this.tableGamePlayer != null) {
			return this.tableGamePlayer;
		} else {
			throw new NullPointerException();
		}
	}
	
}
