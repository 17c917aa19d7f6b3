/*
 * Holds the plugin-wide settings read from config.yml in the plugin's data folder. loadSettings
 * copies each key into a public field, falling back to a default when the key is absent.
 * saveSettings writes every field back under the same key, so a field changed at runtime reaches
 * the file only through a save.
 */
package de.brilavex.prowalls.conf;

import de.brilavex.prowalls.ProWalls;

import java.io.File;

/**
 * Represents the configuration object for ProWalls settings.
 * 
 */
public class Settings extends ConfigFile {
    /**
     * Key paths shared by load and save; dotted keys such as "mysql.host" are nested under a
     * "mysql" section in the YAML file.
     */
    public static final String CONFIG_USE_MYSQL = "use-mysql";
    public static final String CONFIG_MYSQL_HOST = "mysql.host";
    public static final String CONFIG_MYSQL_PORT = "mysql.port";
    public static final String CONFIG_MYSQL_DATABASE = "mysql.database";
    public static final String CONFIG_MYSQL_LOGIN = "mysql.login";
    public static final String CONFIG_MYSQL_PASSWORD = "mysql.password";
    public static final String CONFIG_DEBUG = "debug";
    public static final String CONFIG_LANGUAGE = "language";
    public static final String CONFIG_ROLLBACK_LOAD_DELAY = "rollback-load-delay";
    public static final String CONFIG_EXTRA_DEATH_MSG = "show-extra-death-message";
    public static final String CONFIG_START_TIMER_SECONDS = "start-timer-seconds";

    /**
     * Fields named after their keys; the port is kept as text, as read by getString.
     */
    public boolean use_mysql;
    public String mysql_host;
    public String mysql_port;
    public String mysql_database;
    public String mysql_login;
    public String mysql_password;
    public boolean debug;
    public String language;
    public int rollback_load_delay;
    public boolean extra_death_msg;
    public int start_timer_seconds;

    /**
     * Loads the config object.
     */
    public Settings() {
        // The file path is the plugin data folder joined with config.yml using the platform
        // separator.
        super(ProWalls.getInstance().getDataFolder() + File.separator + "config.yml");
    }

    /**
     * Loads whole configuration from the config.yml
     */
    @Override
    protected void loadSettings() {
        use_mysql = getConfig().getBoolean(CONFIG_USE_MYSQL, false);
        mysql_host = getConfig().getString(CONFIG_MYSQL_HOST, "localhost");
        mysql_port = getConfig().getString(CONFIG_MYSQL_PORT, "3306");
        mysql_database = getConfig().getString(CONFIG_MYSQL_DATABASE, "minecraft");
        mysql_login = getConfig().getString(CONFIG_MYSQL_LOGIN, "prowalls");
        mysql_password = getConfig().getString(CONFIG_MYSQL_PASSWORD, "changeme");
        language = getConfig().getString(CONFIG_LANGUAGE, "en");
        // Debug output is on by default when the key is missing.
        debug = getConfig().getBoolean(CONFIG_DEBUG, true);
        rollback_load_delay = getConfig().getInt(CONFIG_ROLLBACK_LOAD_DELAY, 80);
        extra_death_msg = getConfig().getBoolean(CONFIG_EXTRA_DEATH_MSG, true);
        start_timer_seconds = getConfig().getInt(CONFIG_START_TIMER_SECONDS, 30);
    }

    /**
     * Writes each field under the key it was loaded from; a key that differs from loadSettings
     * would leave the saved value unread.
     */
    @Override
    protected void saveSettings() {
        getConfig().set(CONFIG_USE_MYSQL, use_mysql);
        getConfig().set(CONFIG_MYSQL_HOST, mysql_host);
        getConfig().set(CONFIG_MYSQL_PORT, mysql_port);
        getConfig().set(CONFIG_MYSQL_DATABASE, mysql_database);
        getConfig().set(CONFIG_MYSQL_LOGIN, mysql_login);
        getConfig().set(CONFIG_MYSQL_PASSWORD, mysql_password);
        getConfig().set(CONFIG_LANGUAGE, language);
        getConfig().set(CONFIG_DEBUG, debug);
        getConfig().set(CONFIG_ROLLBACK_LOAD_DELAY, rollback_load_delay);
        getConfig().set(CONFIG_EXTRA_DEATH_MSG, extra_death_msg);
        getConfig().set(CONFIG_START_TIMER_SECONDS, start_timer_seconds);
    }

}
