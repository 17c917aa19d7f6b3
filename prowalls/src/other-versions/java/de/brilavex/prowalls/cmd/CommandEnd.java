/*
 * Ends the running game on a referee's request. In the playing state it tells all players who
 * ended it, ends the game and confirms to the sender; in any other state the sender gets an error.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.game.Game;

import org.bukkit.command.CommandSender;

public class CommandEnd extends Command {

	public CommandEnd(ProWalls plugin, String permission) {
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "end";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdEnd.description");
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public String[] getAliases() {
		return new String[] { "e", "en", "ende" };
	}

	@Override
	public void executeCheckedPermission(CommandSender sender,
			String[] parameter) throws IllegalArgumentException,
			ConsoleNotSupportedException {
		// Only the playing state is accepted; the sender's name fills the placeholder in the
		// broadcast text.
		if (this.plugin.getGame().getState() == Game.State.PLAYING) {
			this.plugin.getGame().messagePlayers(
					String.format(ProWalls.STRINGS.getString("cmdEnd.broadcast"), sender.getName()));

			// end receives null here, where CommandKick passes a remaining team, so no winning
			// team is given.
			this.plugin.getGame().end(null);

			this.plugin.say(sender, ProWalls.STRINGS.getString("cmdEnd.success"));
		} else {
			this.plugin.sayError(sender, ProWalls.STRINGS.getString("cmdEnd.error"));
		}
	}

}
