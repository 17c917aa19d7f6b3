/*
 * Defines the add subcommand with its name, its localized description and usage, and the short
 * aliases a and ad.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;

import org.bukkit.command.CommandSender;

public class CommandAdd extends Command{

	public CommandAdd(ProWalls plugin, String permission) {
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "add";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdAdd.description");
	}

	@Override
	public String getUsage() {
		return ProWalls.STRINGS.getString("cmdAdd.usage");
	}

	/**
	 * Aliases are matched ignoring case, just like the name, when a command list searches for a
	 * command.
	 */
	@Override
	public String[] getAliases()
	{
		return new String[]{"a", "ad"};
	}

	@Override
	public void executeCheckedPermission(CommandSender sender, String[] parameter)
			throws IllegalArgumentException, ConsoleNotSupportedException
	{

	}
}
