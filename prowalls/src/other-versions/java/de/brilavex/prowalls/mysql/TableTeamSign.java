package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.exception.LocationNotFoundException;
import de.brilavex.prowalls.game.Team;
import de.brilavex.prowalls.io.SerializeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;

/**
 * Stores one row per team sign: the color's data value, the player limit and the serialized sign
 * location.
 */
public class TableTeamSign extends Table {
	
	public TableTeamSign(MySqlHandler sqlHandler, String tableName) {
		super(sqlHandler, tableName);
	}
	
	@Override
	protected String getCreateStatement() {
		// sign_location is matched by exact equality of the serialized string, so reading,
		// matching and deleting must all use SerializeUtils.getLocationString.
		return "CREATE TABLE " + tableName + "(" + "id INT NOT NULL PRIMARY KEY AUTO_INCREMENT, " + "color_data INT NOT NULL, "
		+ "max_players INT NOT NULL, " + "sign_location TEXT NOT NULL" + ") CHARACTER SET cp1251";
	}
	
	public boolean insert(Team.Color color, int maxPlayers, Location signLocation) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("color_data", color.getData());
		map.put("max_players", maxPlayers);
		map.put("sign_location", SerializeUtils.getLocationString(signLocation));
		
		return insert(map);
	}
	
	/**
	 * Returns max players of the given Color in the database.
	 * Returns an empty set if not in the database.
	 * 
	 * @param color the color to test for
	 * @return the numbers of max players for this color.
	 */
	public Set<Integer> getMaxPlayers(Team.Color color) {
		// Reads the cached rows. Equal limits collapse into one entry, and on error the result
		// gathered so far is returned.
		Set<Integer> result = new HashSet<Integer>();
		
		try {
			List<HashMap<String, Object>> data = getCachedData();
			
			for (HashMap<String, Object> map : data) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					if (entry.getKey().equals("color_data") && entry.getValue().equals(color.getData())) {
						result.add((Integer) map.get("max_players"));
					}
				}
			}
		} catch (Exception e) {
			sqlHandler.logError(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Return a List of Colors included in the database.
	 * 
	 * @return a List of Colors included in the database.
	 */
	public Set<Team.Color> getColors() {
		Set<Team.Color> result = new HashSet<Team.Color>();
		
		// Duplicate colors from several signs collapse into one entry of the set.
		Set<Integer> colorDataValues = getColumn("color_data");
		for (int colorDataValue : colorDataValues) {
			result.add(Team.Color.fromDataValue(colorDataValue));
		}
		
		return result;
	}
	
	/**
	 * Gets the color of a sign at the given location.
	 * Helpful if you want to find out, which color a sign is.
	 * 
	 * @param location
	 * @return the Color of the sign at the given location.
	 */
	public Team.Color getColorByLocation(Location location) {
		try {
			List<HashMap<String, Object>> data = getCachedData();
			
			for (Map<String, Object> map : data) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					// The first row whose serialized location matches decides the color. null is
					// returned when no row matches or reading fails.
					if (entry.getKey().equals("sign_location") && entry.getValue().equals(SerializeUtils.getLocationString(location))) {
						return Team.Color.fromDataValue((Integer) map.get("color_data"));
					}
				}
			}
		} catch (Exception e) {
			sqlHandler.logError(e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Returns a list of all signs inside.
	 * 
	 * @return a list of all signs inside.
	 */
	public Set<Location> getSignLocations() {
		Set<Location> result = new HashSet<Location>();
		
		Set<String> stringLocations = getColumn("sign_location");
		for (String stringLocation : stringLocations) {
			try {
				// Rows whose location string cannot be parsed are skipped and left out of the
				// result.
				result.add(SerializeUtils.getLocationFromString(stringLocation));
			} catch (LocationNotFoundException ignored) {
				continue;
			}
		}
		
		return result;
	}
	
	/**
	 * Removes the sign location from the database and returns true if it worked.
	 * 
	 * @param location
	 * @return true if it worked
	 */
	public boolean delete(Location location) {
		return delete("sign_location", SerializeUtils.getLocationString(location));
	}
	
}
