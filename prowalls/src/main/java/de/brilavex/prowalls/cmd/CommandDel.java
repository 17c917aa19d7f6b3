package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.out.Output;

import org.bukkit.command.CommandSender;

/**
 * CommandDel
 * <p/>
 * Command: /prowalls del ArenaId
 * <p/>
 * Deletes an arena: its game is ended first, then its config file,
 * its regions and its schematics are removed.
 */
public class CommandDel extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandDel(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "del";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandDel.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return ProWalls.getString("commandDel.usage");
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        return new String[]{"d", "de", "delete", "rm"};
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
        // The arena id at index 1 is required.
        if (parameter.length <= 1) {
            throw new IllegalArgumentException();
        }

        final String arenaId = parameter[1].trim();

        try {
            // Throws NotFoundException when no arena has this id, and then only the error below is
            // sent.
            ArenaManager.removeArena(arenaId);
            // The confirmation and the log entry are reached only after removeArena returned
            // normally.
            Output.say(sender, String.format(ProWalls.getString("commandDel.deleted"), arenaId));
            // The log names the sender, so every deletion can be traced to whoever ran it.
            Output.log(String.format(ProWalls.getString("commandDel.logSuccess"), arenaId, sender.getName()));
        } catch (NotFoundException e) {
            Output.sayError(sender, String.format(ProWalls.getString("commandDel.arenaNotFound"), arenaId));
        }
    }
}
