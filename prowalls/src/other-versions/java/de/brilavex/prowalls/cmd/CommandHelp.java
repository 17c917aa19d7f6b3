/*
 * Lists the subcommands a sender may use: a title line, then a usage line and an italic
 * description line for each permitted command. The commands come from the handler's list.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandHelp extends Command {

	public CommandHelp(ProWalls plugin, String permission)
	{
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "help";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdHelp.description");
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public void executeCheckedPermission(CommandSender sender, String[] parameter)
			throws IllegalArgumentException
	{
		CommandList cmdList = this.plugin.getCommandHandler().getCommandList();

		this.plugin.say(sender, String.format("[v.%s by blockbuilder] %s",
				ProWalls.VERSION, ProWalls.STRINGS.getString("cmdHelp.title")));

		// Commands appear in the order CommandList adds them, and those whose permission node the
		// sender lacks are left out.
		for (Command cmd : cmdList) {
			if (sender.hasPermission(cmd.getPermission())) {
				this.plugin.say(sender, String.format("%s/prowalls %s%s %s",
						ChatColor.GRAY, ChatColor.LIGHT_PURPLE, cmd.getName(),
						cmd.getUsage()));
				this.plugin.say(sender, ChatColor.ITALIC + cmd.getDescription()
						+ ChatColor.RESET);
			}
		}
	}
}
