package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.exception.PlayerNotFoundException;
import de.brilavex.prowalls.game.PlayerStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Player statistics, one row per insert. Name has no unique key, so the same name can be stored
 * more than once.
 */
public class TableGamePlayer extends Table {
	
	public TableGamePlayer(MySqlHandler sqlHandler, String tableName) {
		super(sqlHandler, tableName);
	}
	
	@Override
	protected String getCreateStatement() {
		// The counter columns allow NULL, but get() cannot read back a row with a NULL counter.
		return "CREATE TABLE " + tableName + "(" + "id INT NOT NULL PRIMARY KEY AUTO_INCREMENT, " + "name VARCHAR(50) NOT NULL, " + "kills INT, "
		+ "deaths INT, " + "wins INT, " + "losses INT, " + "draws INT" + ") CHARACTER SET cp1251";
	}
	
	/**
	 * Add a Players Stats and returns if successful.
	 * 
	 * @param name
	 * @param kills
	 * @param deaths
	 * @param wins
	 * @param losses
	 * @param draws
	 * @return if successful
	 */
	public boolean insert(String name, int kills, int deaths, int wins, int losses, int draws) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("kills", kills);
		map.put("deaths", deaths);
		map.put("wins", wins);
		map.put("losses", losses);
		map.put("draws", draws);
		
		return insert(map);
	}
	
	/**
	 * Add a PlayerStats instance and returns if successful.
	 * 
	 * @param playerStats
	 * @return if successful
	 */
	public boolean insert(PlayerStats playerStats) {
		return insert(
		playerStats.getName(), playerStats.getKills(), playerStats.getDeaths(), playerStats.getWins(), playerStats.getLosses(), playerStats.getDraws()
		);
	}
	
	/**
	 * Returns the Top 10 of the table
	 * 
	 * @return the Top 10 of the table
	 * @throws NullPointerException
	 */
	public List<HashMap<String, Object>> getTop10() throws NullPointerException {
		// "ratio" is wins minus losses, not a quotient: 7 wins and 3 losses give 4. Rows with
		// equal ratio come back in no defined order.
		return getUncachedData("SELECT " + "name, " + "wins, " + "losses, " + "wins-losses AS ratio " + "FROM " + tableName + " " + "ORDER BY ratio DESC "
		+ "LIMIT 10");
	}
	
	/**
	 * Return a PlayerStats Object by the Player Name.
	 * 
	 * @param name
	 * @return a PlayerStats Object by the Player Name.
	 * @throws PlayerNotFoundException if the player was not found
	 */
	public PlayerStats get(String name) throws PlayerNotFoundException {
		try {
			List<HashMap<String, Object>> data = getCachedData();
			
			// Returns the first row whose name matches exactly, case included.
			for (Map<String, Object> map : data) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					if (entry.getKey().equals("name") && entry.getValue().equals(name)) {
						return getPlayerByMap(map);
					}
				}
			}
		} catch (NullPointerException e) {
			// A null value under any key ends the search here. The player is then reported as not
			// found.
			sqlHandler.logError(e.getMessage());
		} catch (IllegalStateException e) {
			sqlHandler.logError(e.getMessage());
		}
		
		throw new PlayerNotFoundException();
	}
	
	/**
	 * Creates a PlayerStats instance by a Map<String, Object>
	 * 
	 * @param map
	 * @return the PlayerStats built from the map
	 * @throws PlayerNotFoundException if a value is missing or has the wrong type
	 */
	private PlayerStats getPlayerByMap(Map<String, Object> map) throws PlayerNotFoundException {
		try {
			final String name = (String) map.get("name");
			// A NULL or non-integer column makes the cast or unboxing fail, which turns into
			// PlayerNotFoundException.
			final int kills = (Integer) map.get("kills");
			final int deaths = (Integer) map.get("deaths");
			final int wins = (Integer) map.get("wins");
			final int losses = (Integer) map.get("losses");
			final int draws = (Integer) map.get("draws");
			
			// PlayerStats takes wins, losses and draws before kills and deaths, which differs from
			// the column order.
			return new PlayerStats(name, wins, losses, draws, kills, deaths);
		} catch (Exception e) {
			throw new PlayerNotFoundException();
		}
	}
	
}
