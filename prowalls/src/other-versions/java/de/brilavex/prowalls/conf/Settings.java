/*
 * Maps the options of config.yml to public fields. loadSettings reads each key into its field and
 * falls back to a built-in default when the key is absent. saveSettings writes every field back
 * under the same key. Other code reads the fields directly; for example, ArenaPlayer uses
 * restore_inventories and default_exp_level.
 */
package de.brilavex.prowalls.conf;

import de.brilavex.prowalls.ProWalls;

public class Settings extends ConfigFile {
	/**
	 * Keys are dotted YAML paths, so these five sit together under one mysql section.
	 */
	public static final String CONFIG_MYSQL_HOST = "mysql.host";
	public static final String CONFIG_MYSQL_PORT = "mysql.port";
	public static final String CONFIG_MYSQL_DATABASE = "mysql.database";
	public static final String CONFIG_MYSQL_LOGIN = "mysql.login";
	public static final String CONFIG_MYSQL_PASSWORD = "mysql.password";

	public static final String CONFIG_DEBUG = "debug";
	public static final String CONFIG_LANGUAGE = "language";
	public static final String CONFIG_RESTORE_INVENTORIES = "restore-inventories";
	public static final String CONFIG_ROLLBACK_CHUNKSIZE = "rollback-chunksize";
	public static final String CONFIG_BATTLE_MINUTES = "battle-minutes";
	public static final String CONFIG_DEFAULT_EXP_LEVEL = "default-exp-level";
	public static final String CONFIG_FRIENDLY_FIRE = "friendly-fire";
	public static final String CONFIG_EXTRA_DEATH_MSG = "show-extra-death-message";

	/**
	 * These are filled only by loadSettings; until then strings are null, numbers zero and flags
	 * false.
	 */
	public String mysql_host;
	public String mysql_port;
	public String mysql_database;
	public String mysql_login;
	public String mysql_password;

	public boolean debug;
	public String language;
	public boolean restore_inventories;
	public int rollback_chunksize;
	public int battle_minutes;
	public int default_exp_level;
	public boolean friendly_fire;
	public boolean extra_death_msg;

	/**
	 * Binds this object to the file name config.yml through the base class.
	 */
	public Settings( ProWalls plugin ) {
		super( plugin, "config.yml" );
	}

	@Override
	protected void loadSettings() {
		// Each getter returns the given default when the key is missing, so an empty file yields
		// localhost, port "3306" (kept as a string, not an int) and so on.
		mysql_host = getConfig().getString( CONFIG_MYSQL_HOST, "localhost" );
		mysql_port = getConfig().getString( CONFIG_MYSQL_PORT, "3306" );
		mysql_database = getConfig().getString( CONFIG_MYSQL_DATABASE, "minecraft" );
		mysql_login = getConfig().getString( CONFIG_MYSQL_LOGIN, "prowalls" );
		mysql_password = getConfig().getString( CONFIG_MYSQL_PASSWORD, "changeMe" );

		language = getConfig().getString( CONFIG_LANGUAGE, "en" );
		debug = getConfig().getBoolean( CONFIG_DEBUG, false );
		restore_inventories = getConfig().getBoolean( CONFIG_RESTORE_INVENTORIES, false );
		// Both numbers default to 30 when unset.
		rollback_chunksize = getConfig().getInt( CONFIG_ROLLBACK_CHUNKSIZE, 30 );
		battle_minutes = getConfig().getInt( CONFIG_BATTLE_MINUTES, 30 );

		// ArenaPlayer.prepare uses this value as both the level and the total experience.
		default_exp_level = getConfig().getInt( CONFIG_DEFAULT_EXP_LEVEL, 5 );
		friendly_fire = getConfig().getBoolean( CONFIG_FRIENDLY_FIRE, false );
		extra_death_msg = getConfig().getBoolean( CONFIG_EXTRA_DEATH_MSG, false );
	}

	@Override
	protected void saveSettings() {
		// Keys mirror loadSettings one to one; a field read there must also be written here, or it
		// is not stored back to the file.
		getConfig().set( CONFIG_MYSQL_HOST, mysql_host );
		getConfig().set( CONFIG_MYSQL_PORT, mysql_port );
		getConfig().set( CONFIG_MYSQL_DATABASE, mysql_database );
		getConfig().set( CONFIG_MYSQL_LOGIN, mysql_login );
		getConfig().set( CONFIG_MYSQL_PASSWORD, mysql_password );

		getConfig().set( CONFIG_LANGUAGE, language );
		getConfig().set( CONFIG_DEBUG, debug );
		getConfig().set( CONFIG_RESTORE_INVENTORIES, restore_inventories );
		getConfig().set( CONFIG_ROLLBACK_CHUNKSIZE, rollback_chunksize );
		getConfig().set( CONFIG_BATTLE_MINUTES, battle_minutes );

		getConfig().set( CONFIG_DEFAULT_EXP_LEVEL, default_exp_level );
		getConfig().set( CONFIG_FRIENDLY_FIRE, friendly_fire );
		getConfig().set( CONFIG_EXTRA_DEATH_MSG, extra_death_msg );
	}
}
