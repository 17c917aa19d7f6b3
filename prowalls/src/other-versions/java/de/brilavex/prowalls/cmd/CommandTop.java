/*
 * Shows the ranking from the game player table's top ten query. It prints a title, then one
 * numbered line per row with name, ratio, wins and losses, or a notice when the query returns no
 * rows. Any exception, from the database or from a row whose values have other types, produces a
 * single error message instead.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.mysql.MySqlHandler;

import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandTop extends Command {

	public CommandTop(ProWalls plugin, String permission) {
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "top";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdTop.description");
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public String[] getAliases() {
		return new String[] { "t", "to" };
	}

	@Override
	public void executeCheckedPermission(CommandSender sender,
			String[] parameter) throws IllegalArgumentException,
			ConsoleNotSupportedException {
		try {
			MySqlHandler sqlHandler = this.plugin.getMySqlHandler();
			List<HashMap<String, Object>> playerData = sqlHandler.getTableGamePlayer().getTop10();

			this.plugin.say(sender, ProWalls.STRINGS.getString("cmdTop.title"));

			// i serves both as the rank printed on each line, starting at 1, and as the row count
			// checked after the loop.
			int i = 0;
			for (HashMap<String, Object> map : playerData) {
				String name = (String) map.get("name");
				// Each cast needs the row to hold exactly these types, a Long ratio and Integer
				// wins and losses. A null or a different type throws and ends in the error
				// message.
				long ratio = (Long) map.get("ratio");
				int wins = (Integer) map.get("wins");
				int losses = (Integer) map.get("losses");

				this.plugin.say(sender, String.format(ProWalls.STRINGS.getString("cmdTop.entry"),
						++i, name, ChatColor.DARK_AQUA, ratio, ChatColor.RESET,
						ChatColor.ITALIC, wins, losses));
			}

			if (i == 0) {
				this.plugin.say(sender, ProWalls.STRINGS.getString("cmdTop.noEntries"));
			}
		} catch (Exception e) {
			this.plugin.sayError(sender, ProWalls.STRINGS.getString("cmdTop.error"));
		}
	}
}
