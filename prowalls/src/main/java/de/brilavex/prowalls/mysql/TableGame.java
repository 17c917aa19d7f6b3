package de.brilavex.prowalls.mysql;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * One row per finished game, with all times in minecraft minutes.
 */
public class TableGame extends Table {

    /**
     * Constructor
     *
     * @param sqlHandler
     * @param tableName
     */
    public TableGame(MySqlHandler sqlHandler, String tableName) {
        super(sqlHandler, tableName);
    }

    /**
     * Returns the create statement of the table
     *
     * @return SQL statement
     */
    protected String getCreateStatement() {
        // %s receives the name passed to the constructor, such as pw_game from MySqlHandler. No IF
        // NOT EXISTS is given, so creating an existing table fails.
        return String.format("CREATE TABLE %s(" +
                "id INT NOT NULL PRIMARY KEY AUTO_INCREMENT, " +
                "date DATETIME, " +
                "prepareTime INT, " +
                "battleTime INT, " +
                "actualBattleTime INT" +
                ") CHARACTER SET cp1251", this.tableName);
    }

    /**
     * Inserts a data set to the table
     *
     * @param minsPrepareTime    The preparation time in minecraft minutes
     * @param minsBattleTime     The battle time in minecraft minutes
     * @param minsActualBattleTime   The actual battle time in minecraft minutes
     * @return True if the data row is inserted, false otherwise
     */
    public boolean insert(int minsPrepareTime, int minsBattleTime, int minsActualBattleTime) {
        // init mapped data
        HashMap<String, Object> map = new HashMap<String, Object>();

        // current date
        Date dt = new Date(); // get current date time with Date()
        // This pattern matches the DATETIME literal form and uses the JVM's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Keys must equal the column names above. id is left out so AUTO_INCREMENT assigns it.
        map.put("date", sdf.format(dt));
        map.put("prepareTime", minsPrepareTime);
        map.put("battleTime", minsBattleTime);
        map.put("actualBattleTime", minsActualBattleTime);

        // execute insert
        return super.insert(map);
    }
}
