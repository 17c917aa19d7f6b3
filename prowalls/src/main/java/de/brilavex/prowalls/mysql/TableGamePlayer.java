package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.out.Output;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stats per player name. The schema does not make names unique, so get returns the first cached
 * row that matches.
 */
public class TableGamePlayer extends Table {

    /**
     * Constructor
     *
     * @param sqlHandler
     * @param tableName
     */
    public TableGamePlayer(MySqlHandler sqlHandler, String tableName) {
        super(sqlHandler, tableName);
    }

    /**
     * Returns the create statement of the table
     *
     * @return SQL statement
     */
    protected String getCreateStatement() {
        // The stat columns may be NULL, but getPlayerByMap needs each of them set.
        return String.format("CREATE TABLE %s(" +
                "id INT NOT NULL PRIMARY KEY AUTO_INCREMENT, " +
                "name VARCHAR(50) NOT NULL, " +
                "kills INT, " +
                "deaths INT, " +
                "wins INT, " +
                "losses INT, " +
                "draws INT" +
                ") CHARACTER SET cp1251", this.tableName);
    }

    /**
     * Inserts a data set to the table
     *
     * @param name   Player name
     * @param kills  Number of kills
     * @param deaths Number of deaths
     * @param wins   Number of wins
     * @param losses Number of losses
     * @param draws  Number of draws
     * @return True if the data row is inserted, false otherwise
     */
    public boolean insert(String name, int kills, int deaths, int wins,
                          int losses, int draws) {
        // init mapped data
        HashMap<String, Object> map = new HashMap<String, Object>();

        // The parameter order here (kills, deaths, wins, losses, draws) differs from the
        // PlayerStats constructor order.
        map.put("name", name);
        map.put("kills", kills);
        map.put("deaths", deaths);
        map.put("wins", wins);
        map.put("losses", losses);
        map.put("draws", draws);

        // execute insert
        return super.insert(map);
    }

    /**
     * Inserts a data set to the table
     *
     * @param playerStats Player stats object to insert
     * @return True if the data row is inserted, false otherwise
     */
    public boolean insert(PlayerStats playerStats) {
        return this.insert(
                playerStats.getName(),
                playerStats.getKills(),
                playerStats.getDeaths(),
                playerStats.getWins(),
                playerStats.getLosses(),
                playerStats.getDraws()
        );
    }

    /**
     * Returns the top 10 of the players (descending)
     *
     * @return A list of hash maps
     * @throws java.lang.NullPointerException
     */
    public List<HashMap<String, Object>> getTop10() throws NullPointerException {
        // "ratio" is the difference wins - losses, not a quotient: 12 wins and 4 losses give 8.
        // This always queries the database and skips the cache.
        return getUncachedData(String.format("SELECT name, wins, losses, wins-losses AS ratio FROM %s ORDER BY ratio DESC LIMIT 10", this.tableName));
    }

    /**
     * Returns player stats object for a given player name
     *
     * @param name  Player name
     * @return A player stats object
     * @throws NotFoundException
     */
    public PlayerStats get(String name) throws NotFoundException {
        try {
            List<HashMap<String, Object>> data = this.getCachedData();

            for (HashMap<String, Object> row : data) {
                // The name match is case-sensitive String equality.
                for (Map.Entry<String, Object> entry : row.entrySet()) {
                    // in this case "name" is a constant
                    if (entry.getKey().equals("name") && entry.getValue().equals(name)) {
                        return this.getPlayerByMap(row);
                    }
                }
            }
        } catch (Exception e) {
            // Any error is logged and then reported as NotFoundException.
            Output.logError(e.getMessage());
        }

        throw new NotFoundException("Player not found");
    }

    /**
     * Class creates and returns a player stats object by a given result map
     *
     * @param map   Result map object
     * @return A player stats object from the result map
     * @throws NotFoundException
     */
    private PlayerStats getPlayerByMap(Map<String, Object> map) throws NotFoundException {
        try {
            // get data from map
            String name = (String) map.get("name");
            // A NULL stat fails to unbox to int, and that row is reported as not found.
            int kills = (Integer) map.get("kills");
            int deaths = (Integer) map.get("deaths");
            int wins = (Integer) map.get("wins");
            int losses = (Integer) map.get("losses");
            int draws = (Integer) map.get("draws");

            // The constructor takes wins, losses, draws, kills, deaths in that order.
            return new PlayerStats(name, wins, losses, draws, kills, deaths);
        } catch (Exception e) {
            throw new NotFoundException("Player not found");
        }
    }

    /**
     * Player stats class
     */
    public class PlayerStats {
        /**
         * This is an inner class, so an instance needs a TableGamePlayer, as in table.new
         * PlayerStats(name). The add methods change only this object, not the table.
         */
        private final String name;
        private int wins;
        private int losses;
        private int draws;
        private int kills;
        private int deaths;

        /**
         * Class constructor
         *
         * @param name
         * @param wins
         * @param losses
         * @param draws
         * @param kills
         * @param deaths
         */
        public PlayerStats(String name, int wins, int losses, int draws,
                           int kills, int deaths) {
            this.name = name;
            this.wins = wins;
            this.losses = losses;
            this.draws = draws;
            this.kills = kills;
            this.deaths = deaths;
        }

        /**
         * Class constructor
         *
         * @param name
         */
        public PlayerStats(String name) {
            // All counters start at 0.
            this(name, 0, 0, 0, 0, 0);
        }

        /**
         * Returns the player name
         *
         * @return Player name
         */
        public String getName() {
            return this.name;
        }

        public int getWins() {
            return this.wins;
        }

        public int getLosses() {
            return this.losses;
        }

        public int getDraws() {
            return this.draws;
        }

        public int getKills() {
            return this.kills;
        }

        public int getDeaths() {
            return this.deaths;
        }

        public void addWin() {
            this.wins++;
        }

        public void addLoss() {
            this.losses++;
        }

        public void addDraw() {
            this.draws++;
        }

        public void addKill() {
            this.kills++;
        }

        public void addDeath() {
            this.deaths++;
        }
    }
}
