package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.out.Output;

import org.bukkit.command.CommandSender;

/**
 * CommandEnd
 * <p/>
 * Command: /prowalls end ArenaId
 */
public class CommandEnd extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandEnd(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "end";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandEnd.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return ProWalls.getString("commandEnd.usage");
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        return new String[]{"e", "en", "ende"};
    }

    /**
     * Executes the command with the given arguments.
     * <p/>
     * This function will be called if the sender has the permission for
     * that command. Console usage is determined with the "isPlayer" function.
     *
     * @param sender    the command sender
     * @param parameter the parameter given
     * @throws IllegalArgumentException     if wrong parameters were given
     * @throws ConsoleNotSupportedException if console is not supported for that command
     * @see #isPlayer(CommandSender)
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // The parameters are the full argument list, so index 0 is the subcommand name and the
        // arena id is at index 1. Fewer than two entries is reported as a usage error.
        if (parameter.length <= 1) {
            throw new IllegalArgumentException();
        }

        // Surrounding spaces are removed before the arena lookup.
        final String arenaId = parameter[1].trim();

        try {
            final Arena arena = ArenaManager.getArena(arenaId);

            // The game is only ended while it runs. Otherwise the sender gets an error and the
            // game is left as it is.
            if (arena.getGame().isRunning()) {
                arena.getGame().end();
                Output.say(sender, String.format(ProWalls.getString("commandEnd.gameEnded"), arenaId));
            } else {
                Output.sayError(sender, ProWalls.getString("commandEnd.notRunning"));
            }
        } catch (NotFoundException e) {
            // An unknown arena id gets its own message rather than the usage text. There is no
            // player check, so this also works from the console.
            Output.sayError(sender, ProWalls.getString("commandEnd.arenaNotFound"));
        }
    }
}
