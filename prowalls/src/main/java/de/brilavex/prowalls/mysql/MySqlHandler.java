package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.conf.Settings;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Table objects exist only when use_mysql was true at construction. Otherwise both fields stay
 * null and their getters throw, so callers must check the setting first.
 */
public class MySqlHandler {

    /**
     * Table prefix
     */
    public static final String TABLE_PREFIX = "pw_";

    /**
     * Class constructor
     */
    public MySqlHandler() {
        // The setting is read once here. Enabling MySQL later leaves both tables null until a new
        // handler is built.
        if (ProWalls.getInstance().getSettings().use_mysql) {
            this.tableGame = new TableGame(this, TABLE_PREFIX + "game");
            this.tableGamePlayer = new TableGamePlayer(this, TABLE_PREFIX
                    + "game_player");
        }
    }

    /**
     * Returns a new connection to the mysql server
     *
     * @return A connection object
     * @throws Exception
     */
    public Connection getConnection() throws Exception {
        // load driver
        Class.forName("com.mysql.jdbc.Driver");

        // make connection
        Settings settings = ProWalls.getInstance().getSettings();
        return DriverManager.getConnection("jdbc:mysql://" + settings.mysql_host
                + ":" + settings.mysql_port + "/" + settings.mysql_database,
                settings.mysql_login, settings.mysql_password);
    }

    ///////////////////////////////////
    // Tables
    ///////////////////////////////////

    /**
     * The game table
     */
    private TableGame tableGame = null;

    /**
     * Returns the table to manage the games
     *
     * @return The table object
     * @throws java.lang.NullPointerException
     */
    public synchronized TableGame getTableGame() throws NullPointerException {
        // Null here means MySQL was disabled when the handler was built.
        if (this.tableGame == null) {
            throw new NullPointerException();
        }

        return this.tableGame;
    }

    /**
     * The game player table
     */
    private TableGamePlayer tableGamePlayer = null;

    /**
     * Returns the table to manage the players of the games
     *
     * @return The table object
     * @throws java.lang.NullPointerException
     */
    public synchronized TableGamePlayer getTableGamePlayer()
            throws NullPointerException {
        if (this.tableGamePlayer == null) {
            throw new NullPointerException();
        }

        return this.tableGamePlayer;
    }
}
