package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.IllegalCommandException;
import de.brilavex.prowalls.out.Output;

import java.text.MessageFormat;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * CommandHandler
 *
 * Will call the appropriate command function and manages
 * the command listing.
 */
public class CommandHandler {
    /**
     * CommandList
     */
    private final CommandList commandList;

    /**
     * Constructs a new CommandHandler
     */
    public CommandHandler() {
        commandList = new CommandList();
    }

    /**
     * Executes a command with the given arguments
     *
     * @param sender the sender
     * @param args the arguments
     * @return <code>false</code>: if the help command had to be shown and failed
     *         <code>true</code>: otherwise
     */
    public boolean execute(CommandSender sender, String[] args) {
        // Declared outside the try so the IllegalArgumentException handler can still read the
        // usage of the command that threw.
        Command cmd = null;

        try {
            // With no subcommand at all, the help listing is shown instead.
            if (args == null || args.length <= 0) {
                return callHelpCommand(sender);
            }

            // Matches the name or an alias case-insensitively. An unknown name throws
            // IllegalCommandException, which leads to the help listing.
            cmd = getCommandList().get(args[0]);
            // The whole args array is passed on, including the subcommand name at index 0.
            cmd.execute(sender, args);
        }
        catch (IllegalCommandException e) {
            Output.sayError(sender, e.getMessage());
            return callHelpCommand(sender);
        }
        catch (ConsoleNotSupportedException e) {
            Output.sayError(sender, e.getMessage());
            return callHelpCommand(sender);
        }
        catch (IllegalArgumentException e) {
            // cmd is null only if the lookup itself threw, and in that case no usage is printed.
            if (cmd != null) {
                Output.sayError(sender, MessageFormat.format(
                        ProWalls.getString("commandHandler.illegalArguments"),
                        ChatColor.DARK_PURPLE,
                        cmd.getUsage(),
                        ChatColor.RESET
                ));
            }
        }
        catch (Exception e) {
            // Any other failure is only logged. The sender gets no reply and true is still
            // returned.
            Output.logError(String.format(ProWalls.getString("commandHandler.errorExecute"), e.getMessage()));
        }

        return true;
    }

    /**
     * Calls the help command
     *
     * @param sender the command sender
     * @see CommandHelp
     * @return <code>true</code> if the help command was executed
     */
    private boolean callHelpCommand(CommandSender sender) {
        try {
            // Null parameters are accepted because CommandHelp never reads them. The permission
            // check still applies, so a sender without prowalls.help sees nothing, yet this
            // returns true.
            getCommandList().get("help").execute(sender, null);
            return true;
        }
        catch (Exception e) {
            Output.logError(e.getMessage());
            return false;
        }
    }

    /**
     * Returns the CommandList
     *
     * @return the CommandList
     */
    public CommandList getCommandList() {
        return commandList;
    }
}
