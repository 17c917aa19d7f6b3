/*
 * Base for all subcommands: it stores the plugin and a permission node, and its final execute runs
 * the subclass's executeCheckedPermission only when the sender holds that node.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class Command implements CommandInterface {

	protected final ProWalls plugin;

	private final String permission;

	public Command(ProWalls plugin, String permission) {
		this.plugin = plugin;
		this.permission = permission;
	}

	protected static boolean isPlayer(CommandSender sender) {
		return (sender instanceof Player) ? true : false;
	}

	@Override
	public String[] getAliases() {
		return new String[] {};
	}

	// runs the command only if the sender holds its permission
	public final void execute(CommandSender sender, String[] parameter)
			throws IllegalArgumentException, ConsoleNotSupportedException {
		// A sender without the permission gets no message at all; the call simply returns, and
		// CommandHandler still reports success.
		if (sender.hasPermission(this.permission)) {
			executeCheckedPermission(sender, parameter);
		}
	}

	@Override
	public String getPermission() {
		return this.permission;
	}
}
