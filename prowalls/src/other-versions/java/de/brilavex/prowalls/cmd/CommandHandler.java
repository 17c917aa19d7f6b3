/*
 * Routes a command's arguments to the matching subcommand: the first argument names it, and the
 * whole array is passed on. Each failure is answered with a message. Unknown names and console
 * refusals print the error and then the help list; other exceptions from a found command print its
 * usage.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.IllegalCommandNameException;

import org.bukkit.command.CommandSender;

public class CommandHandler {

	private final ProWalls plugin;
	private final CommandList commandList;

	public CommandHandler(ProWalls plugin) {
		this.plugin = plugin;
		this.commandList = new CommandList(plugin);
	}

	public boolean execute(CommandSender sender, String[] args) {
		Command cmd = null;

		try {
			// An empty argument array throws here before cmd is set, and the generic catch below
			// then shows help, for example for a bare /prowalls.
			cmd = this.commandList.get(args[0]);
			cmd.execute(sender, args);
		} catch (IllegalCommandNameException e) {
			this.plugin.sayError(sender, e.getMessage());

			// requested command does not exist
			return callHelpCommand(sender);
		} catch (ConsoleNotSupportedException e) {
			this.plugin.sayError(sender, e.getMessage());

			// function not available via console
			return callHelpCommand(sender);
		} catch (Exception e) {
			// A null cmd means the lookup itself failed. Otherwise the exception came from running
			// the command, such as IllegalArgumentException for missing arguments.
			if (cmd == null)
				return callHelpCommand(sender);

			this.plugin.sayError(
					sender,
					String.format(
							ProWalls.STRINGS.getString("cmdHandler.errorArguments"),
							cmd.getUsage()));
		}

		return true;
	}

	private boolean callHelpCommand(CommandSender sender) {
		try {
			// Help ignores its parameters, so null is passed. It still goes through the permission
			// check, so a sender without prowalls.help sees nothing.
			this.commandList.get("help").execute(sender, null);
			return true;
		} catch (Exception e) {
			// If help cannot run, the error is logged and false goes back to the server's command
			// dispatcher.
			this.plugin.getLogger().severe(e.getMessage());
			return false;
		}
	}

	public CommandList getCommandList() {
		return this.commandList;
	}
}
