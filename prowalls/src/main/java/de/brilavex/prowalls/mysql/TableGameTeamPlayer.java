/*
 * Records which player was on which team color in each game, as rows of a MySQL table:
 * getCreateStatement gives its schema, and the typed insert fills a column map for the inherited
 * insert.
 */
package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.game.TeamColor;

import java.util.HashMap;

public class TableGameTeamPlayer extends Table {
	
	public TableGameTeamPlayer(MySqlHandler sqlHandler, String tableName) {
		super(sqlHandler, tableName);
	}
	
	@Override
	protected String getCreateStatement() {
		// The id column auto-increments, so insert supplies only the three other columns.
		return "CREATE TABLE " + tableName + "(" + "id INT NOT NULL PRIMARY KEY AUTO_INCREMENT, " + "game_id INT NOT NULL, "
		+ "player_id INT NOT NULL, " + "color VARCHAR(50) NOT NULL" + ") CHARACTER SET cp1251";
	}
	
	public boolean insert(int gameId, int playerId, TeamColor color) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("game_id", gameId);
		map.put("player_id", playerId);
		map.put("color", color);
		
		return insert(map);
	}
	
}
