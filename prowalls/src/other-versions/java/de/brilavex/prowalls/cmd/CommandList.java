/*
 * Holds every registered subcommand with its permission node and finds one by name or alias. Help
 * and top use their own nodes, setup commands share prowalls.setup and referee commands share
 * prowalls.referee.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.IllegalCommandNameException;

import java.util.ArrayList;

public class CommandList extends ArrayList<Command> {

	private static final long serialVersionUID = 6333444737973299230L;

	public CommandList(ProWalls plugin) {
		// prowalls.*
		add(new CommandHelp(plugin, "prowalls.help"));
		add(new CommandTop(plugin, "prowalls.top"));

		// prowalls.setup
		add(new CommandSet(plugin, "prowalls.setup"));
		add(new CommandLobby(plugin, "prowalls.setup"));
		add(new CommandRollback(plugin, "prowalls.setup"));
		
		// prowalls.referee
		add(new CommandEnd(plugin, "prowalls.referee"));
		add(new CommandKick(plugin, "prowalls.referee"));
		add(new CommandFall(plugin, "prowalls.referee"));
	}

	public Command get(String cmdName) throws IllegalCommandNameException {
		// Matching ignores case and checks each command's name before its aliases, so the first
		// command in list order that matches wins; for example kick, KICK and remove all return
		// the kick command.
		for (Command cmd : this) {
			if (cmd.getName().equalsIgnoreCase(cmdName)) {
				return cmd;
			}

			for (String alias : cmd.getAliases()) {
				if (alias.equalsIgnoreCase(cmdName)) {
					return cmd;
				}
			}
		}

		// No match throws, which CommandHandler answers with an error and the help list.
		throw new IllegalCommandNameException();
	}

}
