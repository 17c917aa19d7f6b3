/*
 * Lets a player with setup rights store their current location as the lobby through the database
 * settings table. It refuses console senders and refuses when the player stands inside an arena.
 * It reports whether the store succeeded, or that WorldGuard is missing.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.region.ArenaManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandLobby extends Command {

	public CommandLobby(ProWalls plugin, String permission) {
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "lobby";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdLobby.description");
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public String[] getAliases() {
		return new String[]{"l", "lo", "lob", "lobb", "setlobby"};
	}

	@Override
	public void executeCheckedPermission(CommandSender sender,
			String[] parameter) throws IllegalArgumentException,
			ConsoleNotSupportedException {
		// Console senders are not players and have no location to store; the exception makes
		// CommandHandler show its error and the help list.
		if (!isPlayer(sender)) {
			throw new ConsoleNotSupportedException();
		}

		Player player = (Player) sender;

		try {
			// The arena check needs WorldGuard; its absence raises ClassNotFoundException, which
			// is caught at the end.
			if (!ArenaManager.isInArena(this.plugin.getWorldGuard(), player)) {
				// setLobby reports success as a boolean, and false leads to the errorSetLobby
				// message.
				if (this.plugin.getMySqlHandler().getTableSettings()
						.setLobby(1, player.getLocation())) {
					this.plugin.say(player,
							ProWalls.STRINGS.getString("cmdLobby.success"));
				} else {
					this.plugin.sayError(player,
							ProWalls.STRINGS.getString("cmdLobby.errorSetLobby"));
				}
			} else {
				this.plugin.sayError(player,
						ProWalls.STRINGS.getString("cmdLobby.errorIsInArena"));
			}
		} catch (ClassNotFoundException e) {
			this.plugin.sayError(
					player,
					ProWalls.STRINGS.getString("cmdLobby.errorWorldGuardNotFound"));
		}
	}
}
