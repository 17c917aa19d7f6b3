package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.exception.ConsoleNotSupportedException;

import org.bukkit.command.CommandSender;

/**
 * CommandInterface
 *
 * Interface class the commands must implement
 */
public interface CommandInterface {
    /**
     * @return the command name
     */
    String getName();

    /**
     * @return short description of the command
     */
    String getDescription();

    /**
     * @return short description of the usage
     */
    String getUsage();

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    String[] getAliases();

    /**
     * Returns the permission node needed to execute the command
     *
     * @return the permission
     */
    String getPermission();

    /**
     * Executes the command with the given arguments.
     *
     * This function will be called if the sender has the permission for
     * that command. Console usage is determined with the "isPlayer" function.
     *
     * @see Command#isPlayer(org.bukkit.command.CommandSender)
     *
     * @param sender the command sender
     * @param parameter the parameter given
     * @throws IllegalArgumentException if wrong parameters were given
     * @throws de.brilavex.prowalls.exception.ConsoleNotSupportedException if console is not supported for that command
     */
    void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException;
}
