// Stand-in for Bukkit's org.bukkit.scoreboard.ScoreboardManager.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    /** @return the server's scoreboard, which players see unless they were given another */
    Scoreboard getMainScoreboard();

    Scoreboard getNewScoreboard();
}
