/*
 * Handles the fall subcommand. It looks up an arena by the id given as the second argument. If
 * that arena's game is still in the build phase, it starts the battle and reports success;
 * otherwise it reports an error to the sender.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.out.Output;

import org.bukkit.command.CommandSender;

/**
 * CommandBattle
 * <p/>
 * Command: /prowalls fall ArenaId
 * <p/>
 * Lets the walls of an arena fall now, when its game is in the build phase.
 */
public class CommandBattle extends Command {

	/**
	 * Constructs a new command
	 *
	 * @param permission the permission node
	 */
	public CommandBattle(String permission) {
		super(permission);
	}

	@Override
	public String getName() {
		return "fall";
	}

	@Override
	public String getDescription() {
		return ProWalls.getString("cmdFall.description");
	}

	@Override
	public String getUsage() {
		return ProWalls.getString("cmdFall.usage");
	}

	@Override
	public String[] getAliases() {
		return new String[] { "f", "fa", "fal" };
	}

	@Override
	public void executeCheckedPermission(CommandSender sender,
			String[] parameter) throws IllegalArgumentException,
			ConsoleNotSupportedException {
		// The first entry is the subcommand word itself, so an arena id needs at least two
		// entries. The thrown IllegalArgumentException lets the caller answer with the usage text.
		if (parameter.length <= 1) {
			throw new IllegalArgumentException();
		}

		final String arenaId = parameter[1].trim();
		final Arena arena;

		try {
			arena = ArenaManager.getArena(arenaId);
		} catch (NotFoundException e) {
			// An unknown id is echoed back in the message and the method stops before touching any
			// game.
			Output.sayError(sender, String.format(ProWalls.getString("cmdFall.arenaNotFound"), arenaId));
			return;
		}

		// Only the build state is accepted, so repeating the command once the battle has started
		// gives the error message instead of starting it again.
		if (arena.getGame().getState() == Game.State.BUILD) {
			arena.getGame().startBattle();
			Output.say(sender, String.format(ProWalls.getString("cmdFall.success"), arenaId));
		} else {
			Output.sayError(sender, ProWalls.getString("cmdFall.error"));
		}
	}
}
