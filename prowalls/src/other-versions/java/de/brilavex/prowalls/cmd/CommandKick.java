/*
 * Removes a named online player from their team on a referee's request. If that leaves the teams
 * not ok, the game ends with the first team still holding members as winner, or with none. A
 * kicked player who is still online is moved out of the arena when WorldGuard shows them inside,
 * then told who kicked them. The sender then gets a confirmation.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.PlayerNotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.game.Team;
import de.brilavex.prowalls.region.ArenaManager;

import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandKick extends Command {

	public CommandKick(ProWalls plugin, String permission)
	{
		super(plugin, permission);
	}

	@Override
	public String getName() {
		return "kick";
	}

	@Override
	public String getDescription() {
		return ProWalls.STRINGS.getString("cmdKick.description");
	}

	@Override
	public String getUsage() {
		return ProWalls.STRINGS.getString("cmdKick.usage");
	}

	@Override
	public String[] getAliases()
	{
		return new String[] { "k", "ki", "kic", "remove" };
	}

	@Override
	public void executeCheckedPermission(CommandSender sender,
			String[] parameter) throws IllegalArgumentException,
			ConsoleNotSupportedException {
		// Entry zero is the subcommand word, so the player name must be at entry one.
		if (parameter.length <= 1) {
			throw new IllegalArgumentException();
		}

		try {
			// name of player to be kicked
			String playerName = parameter[1].trim();

			// The lookup returns null when no matching player is online, which leads to the
			// errorPlayerIsNull message.
			Player player = this.plugin.getServer().getPlayer(playerName);
			if (player != null) {
				Game game = this.plugin.getGame();

				// A false result means the player could not be removed, reported as
				// errorLeaveTeam.
				if (game.leaveTeam(player)) {
					if (!game.teamsOk()) {
						Team winner = null;
						Set<Team> teams = game.getTeams();
						// The first team with members, in the set's iteration order, becomes the
						// winner; if every team is empty, winner stays null.
						for (Team team : teams) {
							if (team.getSize() > 0) {
								winner = team;
								break;
							}
						}

						game.end(winner);
					}

					if (player.isOnline()) {
						try {
							if (ArenaManager.isInArena(this.plugin
									.getWorldGuard(), player)) {
								game.teleportAway(player);
							}
						} catch (ClassNotFoundException e) {
							// WorldGuard not available
						}

						this.plugin.say(player, String.format(ProWalls.STRINGS
								.getString("cmdKick.notification"), sender
								.getName()));
					}

					this.plugin.say(sender, ProWalls.STRINGS
							.getString("cmdKick.success"));
				} else {
					this.plugin.sayError(sender, ProWalls.STRINGS
							.getString("cmdKick.errorLeaveTeam"));
				}
			} else {
				this.plugin.sayError(sender, ProWalls.STRINGS
						.getString("cmdKick.errorPlayerIsNull"));
			}
		} catch (PlayerNotFoundException e) {
			this.plugin.sayError(sender, ProWalls.STRINGS
					.getString("cmdKick.errorPlayerNotFound"));
		}
	}

}
