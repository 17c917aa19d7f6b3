/*
 * Keeps arena team signs in the world in step with each arena's saved config and turns
 * right-clicks on them into joins, leaves or votes. A sign counts as a team sign through block
 * metadata under the arena and color keys, set in createJoinSign when a player writes the
 * team-sign key on its first line; the break and click handlers read that metadata. Creating or
 * removing a sign edits arena.getConfig().teamSigns and saves the config at once.
 */
package de.brilavex.prowalls.listener;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.arena.Rollback;
import de.brilavex.prowalls.arena.Spawn;
import de.brilavex.prowalls.conf.serializable.TeamSign;
import de.brilavex.prowalls.exception.AlreadyQueuedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.game.TeamColor;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.game.Voting;
import de.brilavex.prowalls.out.Output;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class SignListener implements Listener {
	@EventHandler
	public void onWorldLoad(WorldLoadEvent ev) {
		// Runs for every world that loads, not only an arena's world.
		ArenaManager.initArenaTeamSigns();
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent ev) {
        // A break cancelled by another handler must not drop the sign from the config while the
        // block stays.
        if(ev.isCancelled()) {
            return;
        }

		Block block = ev.getBlock();

		// Sign broken?
		if (block.hasMetadata(Teamplayer.META_ARENA_KEY)) {
			// Without this permission the break is cancelled, so both the block and its config
			// entry stay.
			if(ev.getPlayer().hasPermission("prowalls.signs")) {
                try {
                    // The first metadata value holds the arena ID; any failure here or below is
                    // only logged, and the block still breaks.
                    Arena arena = ArenaManager.getArena(block
                                    .getMetadata(Teamplayer.META_ARENA_KEY)
                                    .get(0).asString());

                    // Find team sign and remove it from config.
                    TeamSign teamSign = arena.getTeamSign(block.getLocation());
                    TeamColor color = teamSign.getColor();

                    // Players of this team are removed only while no game is running; a running
                    // game keeps them.
                    if(!arena.getGame().isRunning()) {
                        for (Teamplayer teamplayer : arena.getGame().getPlayers(
                                color)) {
                            arena.getGame().leave(teamplayer.getName(), true);
                        }
                    }

                    arena.getConfig().teamSigns.remove(teamSign);

                    arena.getConfig().save();
                    Output.say(ev.getPlayer(), ProWalls.getString("signListener.teamSignRemoved"));
                } catch (Exception e) {
                    Output.logError("Could not remove Team Sign from config: " +
                            e.getMessage());
                }
            } else {
                ev.setCancelled(true);
                Output.sayError(ev.getPlayer(), ProWalls.getString("signListener.noBreak"));
            }
		}
	}
	
	/**
	 * Sign change event. Sign will be created if the permission is granted.
     * @param ev SignChangeEvent
	 */
	@EventHandler
	public void onSignChangeEvent(SignChangeEvent ev) {
        if(ev.isCancelled()) {
            return;
        }

		Player player = ev.getPlayer();
		BlockState blockState = ev.getBlock().getState();

		if (blockState instanceof Sign && player.hasPermission("prowalls.signs")) {
			try {
				// The key is matched ignoring case, and the second line must name an existing
				// arena ID.
				if (ev.getLine(0).equalsIgnoreCase(TeamSign.FIRST_LINE_KEY)) {

					String arenaId = ev.getLine(1);

					Arena arena = ArenaManager.getArena(arenaId);
					createJoinSign(ev, arena);

					Output.say(player, ProWalls.getString("signListener.created"));
					Output.log(String.format(
							"Player %s created a new arena sign (id: %s)",
							player.getName(), arenaId));
				}
			} catch (IllegalArgumentException e) {
				// IllegalArgumentException carries a ready message (no team color left), so it is
				// shown as is; any other failure, such as an unknown arena or no spawns, gets the
				// generic invalid message.
				Output.say(player, e.getMessage());
			} catch (Exception e) {
				Output.say(player, ProWalls.getString("signListener.invalid"));
			}
		}
	}

	/**
	 * Configures sign after creation is done, save it to the config, registers
	 * metadata
	 * 
	 * @param ev
	 * @param arena
	 * @return void
	 * @throws NotFoundException
	 * @throws IllegalArgumentException
	 */
	private static void createJoinSign(SignChangeEvent ev, Arena arena)
			throws NotFoundException, IllegalArgumentException {
		ProWalls plugin = ProWalls.getInstance();
		Sign sign = (Sign) ev.getBlock().getState();
		List<Spawn> spawns = arena.getConfig().spawns;
		List<TeamSign> teamSigns = arena.getConfig().teamSigns;

		// No spawns found!
		if (spawns.isEmpty()) {
			throw new NotFoundException(ProWalls.getString("signListener.noSpawns"));
		}

		// Search for available team color
		TeamColor color = null;
		boolean unique;

		// Picks the first spawn, in list order, whose color has no sign yet. Example: spawns red,
		// blue, green with a red sign already saved gives blue; once every spawn color has a sign,
		// color stays null.
		for(Spawn spawn : spawns) {
			unique = true;

			for(TeamSign teamSign : teamSigns) {
				if(spawn.getColor().equals(teamSign.getColor())) {
					unique = false;
				};
			}

			if(unique) {
				color = spawn.getColor();
				break;
			}
		}

		if(color == null) {
			throw new IllegalArgumentException(ProWalls.getString("signListener.noTeamLeft"));
		}

		// The metadata lets the click and break handlers find the arena and team without a config
		// lookup.
		sign.setMetadata(Teamplayer.META_ARENA_KEY,
				new FixedMetadataValue(plugin, arena.getId()));
		sign.setMetadata(Teamplayer.META_COLOR_KEY, new FixedMetadataValue(
				plugin, color.getData()));

		TeamSign teamSign = new TeamSign(color, sign.getLocation());

		// Format sign from config
		String[] lines = teamSign.getLines(arena);
		// Lines are set on the event rather than the sign state, since the event's lines are what
		// the sign ends up showing.
		ev.setLine(0, lines[0]);
		ev.setLine(1, lines[1]);
		ev.setLine(2, lines[2]);
		ev.setLine(3, lines[3]);

		// Added only after the lines were built, so a failure before this point leaves the config
		// unchanged.
		arena.getConfig().teamSigns.add(teamSign);
		arena.getConfig().save();
	}

	/**
	 * Manage team sign clicks
	 * @param ev PlayerInteractEvent
	 */
	@EventHandler
	public void onSignClick(PlayerInteractEvent ev) {
        if(ev.isCancelled()) {
            return;
        }

		// Only right-clicks on a block are handled; left-clicks and air clicks pass through.
		if (ev.getClickedBlock() != null &&	ev.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			Player player = ev.getPlayer();
			BlockState blockState = ev.getClickedBlock().getState();

			if (blockState instanceof Sign) {
				Sign signBlock = (Sign) blockState;

				if (signBlock.hasMetadata(Teamplayer.META_ARENA_KEY)) {
					if(player.hasPermission("prowalls.play")) {
						Arena arena;
						TeamColor color;
		
						try {
							// If either metadata value is missing or unreadable, the error is
							// logged and the player gets no message.
							arena = ArenaManager.getArena(signBlock
									.getMetadata(Teamplayer.META_ARENA_KEY)
									.get(0).asString());
							color = TeamColor.fromDataValue(signBlock
									.getMetadata(Teamplayer.META_COLOR_KEY).get(0)
									.asInt());
						} catch (Exception e) {
							Output.logError("There was a problem: " + e.getMessage());
							return;
						}
		
						// Check if player is already in game
						try {
							// A player already in this arena's running game is refused; a player
							// in another arena, or in a game that is not running, goes on.
							Teamplayer teamplayer = ArenaManager.getPlayer(player);

							if (teamplayer.getArena().equals(arena)
									&& teamplayer.getArena().getGame().isRunning()) {
								Output.say(player, ProWalls.getString("signListener.alreadyInGame"));
								return;
							}
						} catch (NotFoundException ignored) {
							// Player does not play in any arena
						}
		
						// Check if player is allowed to join this arena
						if (arena.getGame().isBlocked(player.getName())) {
							Output.say(player, ProWalls.getString("signListener.blockedJoin"));
							return;
						}
		
						// Check for space left!
						if (arena.getGame().getPlayersInGame(color).size() + 1 > arena
								.getMaxPlayers(color)) {
							Output.say(player, ProWalls.getString("signListener.teamFull"));
							return;
						}
		
						// Checks if game is running.
						if (arena.getGame().isRunning()) {
							// Too late once the battle has begun
							if (arena.getGame().getState() == Game.State.BATTLE) {
								Output.say(player,
										ProWalls.getString("signListener.tooLate"));
								return;
							}
		
							try {
								// getVoting throws NotFoundException when no vote exists; only
								// then is a new vote started, otherwise the player is told one is
								// already queued.
								arena.getGame().getVoting();
								Output.say(player,
										ProWalls.getString("signListener.alreadyQueuedVote"));
							} catch (NotFoundException e) {
								// Start a voting for the next round!
								try {
									arena.getGame().setVoting(
											new Voting(arena.getGame(), color, player
													.getName(), 20, 20));
									Output.say(player,
											ProWalls.getString("signListener.votingStarted"));
								} catch (AlreadyQueuedException ignored) {
									// Already queued? Then ignore!
								}
							}
		
						} else if (Rollback.isQueued(arena)) {
							// Rollback? You need to wait!
							Output.say(player,
									ProWalls.getString("signListener.rollback"));
							return;
						} else {
							// Check if player is already in the team
							try {
								// Joining first leaves any game the player is still in, so a
								// player is never in two teams; clicking the sign of one's own
								// team in the same arena just leaves, acting as a toggle.
								Teamplayer teamplayer = ArenaManager.getPlayer(player);
		
								if (teamplayer.isInGame()) {
									teamplayer.getArena().getGame()
											.leave(teamplayer.getName(), true);
		
									if (teamplayer.getArena().equals(arena)
											&& teamplayer.getColor().equals(color)) {
										Output.say(
												player,
												MessageFormat
														.format(ProWalls.getString("signListener.left"),
																teamplayer.getColor()
																		.getSignColor(),
																teamplayer.getColor(),
																ChatColor.RESET));
										return;
									}
								}
							} catch (NotFoundException ignored) {
								// Player does not play in any arena
							}
		
							// Reached by players in no game and by players who just left another
							// team or arena.
							arena.getGame().join(player, color);
		
							Output.say(player,
									MessageFormat.format(ProWalls.getString("signListener.join"), 
											color.getSignColor(), color,
											ChatColor.RESET));
						}
					} else {
						Output.sayError(player, ProWalls.getString("signListener.notAllowed"));
					}
				}
			} else if (blockState.hasMetadata(Teamplayer.META_ARENA_KEY)) {
				// A deprecated team sign will be removed
				removeDeprecatedTeamSign(blockState);
			}
		}
	}

	/**
	 * Removes config entries of team signs that no longer exist as signs
	 * in the world.
     * @param blockState BlockState
	 */
    private void removeDeprecatedTeamSign(BlockState blockState) {
        try {
            Arena arena = ArenaManager.getArena(blockState
                    .getMetadata(Teamplayer.META_ARENA_KEY).get(0).asString());
            List<TeamSign> teamSigns = arena
                    .getConfig().teamSigns;

            // Search in config and remove the deprecated sign.
            Iterator<TeamSign> iterator = teamSigns.iterator();
            // Removes every entry at this location, so duplicates go too.
            while(iterator.hasNext()) {
                TeamSign teamSign = iterator.next();

                if (teamSign.getLocation().equals(
                        blockState.getLocation())) {
                    iterator.remove();
                }
            }

            // Saved even when no entry matched.
            arena.getConfig().save();

            Output.log("Removed deprecated team sign");
        } catch (Exception e) {
            Output.logError("Could not remove deprecated team sign");
        }
    }
}
