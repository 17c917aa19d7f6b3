package de.brilavex.prowalls.mysql;

import com.sk89q.worldedit.Vector;

import de.brilavex.prowalls.arena.Spawn;
import de.brilavex.prowalls.game.TeamColor;
import de.brilavex.prowalls.io.SerializeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Location;

public class TableSettings extends Table {
	
	public TableSettings(MySqlHandler sqlHandler, String tableName) {
		super(sqlHandler, tableName);
	}
	
	@Override
	protected String getCreateStatement() {
		return "CREATE TABLE " + tableName + "(" + "id INT NOT NULL PRIMARY KEY AUTO_INCREMENT, " + "world VARCHAR(100) NOT NULL, "
		+ "lobby TEXT NOT NULL, " + "minutesWallFall INT NOT NULL, " + "minutesBroadcast INT NOT NULL, " + "tnt BOOLEAN, " + "lava BOOLEAN, "
		+ "spawns TEXT" + ") CHARACTER SET cp1251";
	}
	
	/**
	 * Add the settings of a world
	 * 
	 * @param world
	 * @param lobby
	 * @param minutesWallFall
	 * @param minutesBroadcast
	 * @param tnt
	 * @param lava
	 * @param spawns
	 * @return if successful
	 */
	public boolean insert(String world, Location lobby, int minutesWallFall, int minutesBroadcast, boolean tnt, boolean lava, Set<Spawn> spawns) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("world", world);
		// getLobby reads this back with SerializeUtils.getLocationFromString.
		map.put("lobby", SerializeUtils.getLocationString(lobby));
		map.put("minutesWallFall", minutesWallFall);
		map.put("minutesBroadcast", minutesBroadcast);
		map.put("tnt", tnt);
		map.put("lava", lava);
		// Each Spawn is written as its toString(). getSpawns expects "COLOR,x:y:z", and an empty
		// set is stored as an empty string.
		map.put("spawns", StringUtils.join(spawns, ";"));
		
		return insert(map);
	}
	
	/**
	 * Return a set of all worlds stored in the table.
	 * 
	 * @return a set of all worlds stored in the table.
	 */
	public Set<String> getWorldNames() {
		return getColumn("world");
	}
	
	/**
	 * Parses the stored spawns, each written as "COLOR,x:y:z" and separated by ";".
	 * 
	 * @return all spawns stored in the table
	 */
	public Set<Spawn> getSpawns() {
		Set<Spawn> result = new HashSet<Spawn>();
		
		// Rows with identical spawn text are parsed only once. The result is a Set as well.
		Set<String> spawnsData = getColumn("spawns");
		for (String spawnsSql : spawnsData) {
			
			// StringUtils.split drops empty tokens, so an empty string or a trailing ";" adds
			// nothing.
			String[] spawnData = StringUtils.split(spawnsSql, ";");
			for (String spawnString : spawnData) {
				String[] colorAndVec = StringUtils.split(spawnString, ",");
				// A malformed entry throws out of this method; nothing here catches it.
				String[] coords = StringUtils.split(colorAndVec[1], ":");
				
				// Coordinates are integers: "10:64:-5" gives the Vector (10, 64, -5).
				result.add(new Spawn(TeamColor.valueOf(colorAndVec[0]), new Vector(Integer.parseInt(coords[0]), Integer
				.parseInt(coords[1]), Integer.parseInt(coords[2]))));
			}
			
		}
		
		return result;
	}
	
	/**
	 * Returns the lobby for the world by id or the alternative
	 * 
	 * @param id
	 * @param alternative
	 * @return the stored lobby, or the alternative if none is found
	 */
	public Location getLobby(int id, Location alternative) {
		try {
			List<HashMap<String, Object>> data = getCachedData();
			
			for (HashMap<String, Object> map : data) {
				// A missing id, a bad lobby string or any other error silently falls back to the
				// alternative.
				if (((Integer) map.get("id")).intValue() == id) {
					return SerializeUtils.getLocationFromString((String) map.get("lobby"));
				}
			}
		} catch (Exception ignored) {}
		
		return alternative;
	}
	
	/**
	 * Updates the lobby of the row with the given id.
	 * 
	 * @param id
	 * @param lobby
	 * @return if successful
	 */
	public boolean setLobby(int id, Location lobby) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lobby", SerializeUtils.getLocationString(lobby));
		
		// Returns false when no row has this id.
		return update("id", id, map);
	}
	
}
