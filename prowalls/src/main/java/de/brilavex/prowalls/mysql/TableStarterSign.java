package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.exception.LocationNotFoundException;
import de.brilavex.prowalls.io.SerializeUtils;
import de.brilavex.prowalls.out.Output;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;

public class TableStarterSign extends Table {
	
	public static final int MAX_CLICKS_MINUTE_DEFAULT = 5;
	
	public TableStarterSign(MySqlHandler sqlHandler, String tableName) {
		super(sqlHandler, tableName);
	}
	
	@Override
	protected String getCreateStatement() {
		return "CREATE TABLE " + tableName + "(" + "id INT NOT NULL PRIMARY KEY AUTO_INCREMENT, " + "sign_location TEXT NOT NULL, "
		+ "minutes_till_wall_fall INT, " + "max_clicks_minute int" + ") CHARACTER SET cp1251";
	}
	
	public boolean insert(Location signLocation, int minutesTillWallFall, int maxClicksMinute) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sign_location", SerializeUtils.getLocationString(signLocation));
		map.put("minutes_till_wall_fall", minutesTillWallFall);
		map.put("max_clicks_minute", maxClicksMinute);
		
		return insert(map);
	}
	
	/**
	 * Get the minutes that the walls fall.
	 * 
	 * @return the minutes
	 */
	public int getMinutesTillWallFall(Location location) {
		try {
			List<HashMap<String, Object>> data = getCachedData();
			
			for (Map<String, Object> map : data) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					// The match is on the serialized text, so it relies on SerializeUtils giving
					// the same string for the same location.
					if (entry.getKey().equals("sign_location") && entry.getValue().equals(SerializeUtils.getLocationString(location))) {
						// A NULL minutes value fails to unbox; the error is logged and the default
						// is returned.
						return (Integer) map.get("minutes_till_wall_fall");
					}
				}
			}
		} catch (Exception e) {
			Output.logError(e.getMessage());
		}
		
		// 25 is returned when no sign matches or an error occurs.
		return 25;
	}
	
	/**
	 * Returns if the given location is in the database.
	 * 
	 * @param location the location to test for
	 * @return if the given location is in the database
	 * @throws Exception 
	 * @see Location
	 */
	public boolean isAtLocation(Location location) throws Exception {
		String locationAsString = SerializeUtils.getLocationString(location);
		
		// This checks the cached column for the exact serialized string.
		Set<String> locations = getColumn("sign_location");
		
		// Test if it is at the location.
		return locations.contains(locationAsString);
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
				result.add(SerializeUtils.getLocationFromString(stringLocation));
			} catch (LocationNotFoundException ignored) {
				// Locations that cannot be parsed are left out.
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
		// Returns false when no stored sign has this exact serialized location.
		return delete("sign_location", SerializeUtils.getLocationString(location));
	}
	
}
