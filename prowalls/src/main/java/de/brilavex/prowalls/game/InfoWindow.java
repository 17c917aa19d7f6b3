package de.brilavex.prowalls.game;

import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.conf.serializable.TeamSign;
import de.brilavex.prowalls.out.Output;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Contains the Bukkit sidebar objective with game informations.
 */
public class InfoWindow {
    final Scoreboard scoreboard;
    Objective objective = null;

    /**
     * Constructor
     * 
     * @param scoreboard
     *            The board we will display information on.
     */
    public InfoWindow(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * Returns the sidebar objective where informations are displayed.
     * 
     * @return The objective which displays the informations
     * @throws Exception
     */
    private Objective getObjective() throws Exception {
        if (objective == null) {
            objective = scoreboard
                    .registerNewObjective("pw_info", "dummy");
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
            objective.setDisplayName(ChatColor.DARK_AQUA + "ProWalls");
        }

        return objective;
    }

    /**
     * Update the objective by setting the fall time.
     * 
     * @param fallTime
     *            The fall time positivly if set
     */
    public void updateFallTime(int fallTime) {
        try {
            // Zero or a negative time removes the "Fall time:" line instead of showing a
            // non-positive count. resetScores clears that entry from every objective on this
            // board.
            if (fallTime <= 0) {
                scoreboard.resetScores(Bukkit.getOfflinePlayer("Fall time:"));
            } else {
                // Each sidebar line is a fake offline player whose name is the label text. The
                // score is the number shown beside it.
                Score score = getObjective().getScore(
                        Bukkit.getOfflinePlayer("Fall time:"));
                score.setScore(fallTime);
            }
        } catch (Exception e) {
            Output.logError("Could not update fall time objective");
        }
    }

    /**
     * Update the objective by setting the end time.
     * 
     * @param endTime
     *            The end time in minutes.
     */
    public void updateEndTime(int endTime) {
        try {
            Score score = getObjective().getScore(
                    Bukkit.getOfflinePlayer("End time:"));
            score.setScore(endTime);
        } catch (Exception e) {
            Output.logError("Could not update end time objective");
        }
    }

    /**
     * Update the objective by setting the remaining players for each team.
     * 
     * @param arena
     *            The arena containing the remaining players.
     */
    public void updateRemainingPlayers(Arena arena) {
        // The try sits inside the loop, so one failing team only loses its own line and the others
        // still update.
        for (TeamSign teamSign : arena.getConfig().teamSigns) {
            try {
                Set<Teamplayer> players = arena.getGame().getPlayersInGame(
                        teamSign.getColor());
                // The entry name is the team's sign colour code followed by the colour itself, so
                // each team gets its own coloured line. The score is its count of players still in
                // game.
                Score score = getObjective().getScore(
                        Bukkit.getOfflinePlayer(teamSign.getColor()
                                .getSignColor() + "" + teamSign.getColor()));
                score.setScore(players.size());
            } catch (Exception e) {
                Output.logError("Could not update remaining players objective");
            }
        }
    }
}
