/*
 * Registers the "top" subcommand under a given permission, with aliases "t" and "to" and with
 * description and usage text taken from the localized strings.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;

import org.bukkit.command.CommandSender;

/**
 * Represents the "top" command
 * 
 */
public class CommandTop extends Command {

    /**
     * The permission string is handed to the Command base class.
     */
    public CommandTop(String permission) {
        super(permission);
    }

    /** {@inheritDoc} **/
    @Override
    public String getName() {
        return "top";
    }

    /** {@inheritDoc} **/
    @Override
    public String getDescription() {
        return ProWalls.getString("commandTop.description");
    }

    /** {@inheritDoc} **/
    @Override
    public String getUsage() {
        return ProWalls.getString("commandTop.usage");
    }

    /** {@inheritDoc} **/
    @Override
    public String[] getAliases() {
        return new String[] { "t", "to" };
    }

    /** {@inheritDoc} **/
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter)
            throws IllegalArgumentException, ConsoleNotSupportedException {
        ProWalls.getInstance();
    }

}
