/*
 * Lets a player with setup rights call loadArena on the shared ArenaManager instance with the
 * plugin and that player. Console senders are refused with ConsoleNotSupportedException.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.region.ArenaManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandRollback extends Command {

	public CommandRollback(ProWalls plugin, String permission) {
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "rollback";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdRollback.description");
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public String[] getAliases() {
		return new String[] { "r", "rb", "rback", "roll", "back", "ro", "rol",
				"rollb", "rollba", "rollbac" };
	}

	@Override
	public void executeCheckedPermission(CommandSender sender,
			String[] parameter) throws IllegalArgumentException,
			ConsoleNotSupportedException {
		if (!isPlayer(sender)) {
			throw new ConsoleNotSupportedException();
		}

		Player player = (Player) sender;
		ArenaManager arenaManager = ArenaManager.getInstance();

		try {
			arenaManager.loadArena(this.plugin, player);
		} catch (Exception e) {
			// Any failure goes only to logError, which writes nothing unless debug is on, and the
			// player receives no message from here.
			this.plugin.logError(e.getMessage());
		}
	}
}
