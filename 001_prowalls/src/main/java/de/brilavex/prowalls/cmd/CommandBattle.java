package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.game.Game;

import org.bukkit.command.CommandSender;

public class CommandFall extends Command {

	public CommandFall(ProWalls plugin, String permission) {
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "fall";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdFall.description");
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public String[] getAliases() {
		return new String[] { "f", "fa", "fal" };
	}

	@Override
	public void executeCheckedPermission(CommandSender sender,
			String[] parameter) throws IllegalArgumentException,
			ConsoleNotSupportedException {
		if (this.plugin.getGame().getState() == Game.State.PLAYING) {
			this.plugin.getGame().wallFall();
			this.plugin.say(sender, ProWalls.STRINGS.getString("cmdFall.success"));
		} else {
			this.plugin.sayError(sender, ProWalls.STRINGS.getString("cmdFall.error"));
		}
	}
}
