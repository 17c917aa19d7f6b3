/*
 * Runs a timed vote among a game's players on whether a named player may join a team color. The
 * constructor starts the GameTimer itself. execute, called by the timer, broadcasts the vote
 * notice. voteNo collects distinct no-voters. done settles the result: enough no-votes block the
 * player, otherwise they join the color, are unblocked, sent to their team spawn and added to the
 * scoreboard.
 */
package de.brilavex.prowalls.game;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.game.timer.GameTimer;
import de.brilavex.prowalls.out.Output;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Voting extends GameTimer {
    private final Game game;
    private final TeamColor color;
    private final String playerName;
    
    /**
     * A set, so each voter's name counts once toward the threshold.
     */
    private Set<String> playersVoted = new HashSet<String>();
    
    public Voting(Game game, TeamColor color, String playerName, int seconds,
            int executeEverySeconds) {
        super(seconds, executeEverySeconds);
        this.game = game;
        this.color = color;
        this.playerName = playerName;
        
        // Fields are assigned before start() so they are set before any timer callback.
        start();
    }

    @Override
    public void execute(int secondsRemaining) {
        Output.say(game.getPlayersInGame(), MessageFormat.format(ProWalls.getString("voting.broadcast"), playerName, color.getSignColor(), color, ChatColor.RESET, ChatColor.BOLD, ChatColor.RESET));
    }
    
    @Override
    public void done() {
        Player player = Bukkit.getServer().getPlayer(playerName);
        // If the player went offline, nothing happens and no message is sent.
        if (player != null) {
            // Threshold is half the in-game count, rounded: 5 players gives 2.5, rounded to 3
            // votes; with 0 players, 0 votes already block.
            if (playersVoted.size() >= Math.round((float) game.getPlayersInGame().size() / 2)) {
                game.blockPlayer(player.getName());
                Output.say(player, ProWalls.getString("voting.declined"));
                Output.say(game.getPlayersInGame(), String.format(ProWalls.getString("voting.declinedBroadcast"), playerName, playersVoted.size()));
            } else {
                game.join(player, color);
                try {
                    Teamplayer teamplayer = ArenaManager.getPlayer(player);
                    game.unblockPlayer(player.getName());
                    teamplayer.teleportToTeamSpawn();
                    teamplayer.getArena().getGame().addPlayerToScoreboard(teamplayer);
                } catch (Exception e) {
                    Output.logError("Could not init teamplayer settings on " + player.getName() + ": " + e.getMessage());
                    // Skips the join broadcast on failure, although game.join has already run.
                    return;
                }
                Output.say(game.getPlayersInGame(), MessageFormat.format(ProWalls.getString("voting.joinBroadcast"), playerName, color.getSignColor(), color, ChatColor.RESET));
            }
        }
    }
    
    /**
     * Vote to decline a player
     * 
     * @param playerName Name of the vote caster. May only vote once.
     * @return True if successfully voted
     */
    public boolean voteNo(String playerName) {
        // A repeat voter gets false and the count is unchanged.
        if (!playersVoted.contains(playerName)) {
            return playersVoted.add(playerName);
        }
        
        return false;
    }
}
