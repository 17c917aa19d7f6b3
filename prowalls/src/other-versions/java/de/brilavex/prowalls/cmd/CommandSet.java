/*
 * Lets a player with setup rights save their current selection through the shared ArenaManager
 * instance. Console senders are refused with ConsoleNotSupportedException.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.region.ArenaManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSet extends Command {

	public CommandSet(ProWalls plugin, String permission) {
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "set";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdSet.description");
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public String[] getAliases() {
		return new String[] { "setup", "s", "se", "define", "create" };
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
		// No exception is caught here, so a failure inside saveSelection reaches CommandHandler's
		// generic catch, which answers with this command's usage text.
		arenaManager.saveSelection(this.plugin, player);
	}

}
