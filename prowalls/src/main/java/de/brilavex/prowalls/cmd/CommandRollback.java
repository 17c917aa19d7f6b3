package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.AlreadyQueuedException;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.out.Output;

import org.bukkit.command.CommandSender;

/**
 * CommandRollback
 *
 * Command: /prowalls rollback ArenaId
 */
public class CommandRollback extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandRollback(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "rollback";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandRollback.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return ProWalls.getString("commandRollback.usage");
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        return new String[]{"rb", "rback", "roll", "back", "ro", "rol", "rollb", "rollba", "rollbac"};
    }

    /**
     * Executes the command with the given arguments.
     * <p/>
     * This function will be called if the sender has the permission for
     * that command. Console usage is determined with the "isPlayer" function.
     *
     * @param sender    the command sender
     * @param parameter the parameter given
     * @throws IllegalArgumentException         if wrong parameters were given
     * @throws ConsoleNotSupportedException if console is not supported for that command
     * @see #isPlayer(org.bukkit.command.CommandSender)
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // There is no player check, so rollback also works from the console. The arena id is at
        // index 1.
        if (parameter.length <= 1) {
            throw new IllegalArgumentException();
        }

        // Surrounding spaces are removed before the arena lookup.
        final String arenaId = parameter[1].trim();

        try {
            // Throws AlreadyQueuedException when a rollback for this arena is already pending, so
            // a repeated request is refused rather than queued twice.
            ArenaManager.rollback(arenaId);
            // This reply is sent only when rollback returned without an exception.
            Output.say(sender, String.format(ProWalls.getString("commandRollback.rollback"), arenaId));
        } catch (NotFoundException e) {
            Output.sayError(sender, ProWalls.getString("commandRollback.arenaNotFound"));
        } catch (AlreadyQueuedException e) {
            Output.sayError(sender, ProWalls.getString("commandRollback.alreadyQueued"));
        }
    }
}
