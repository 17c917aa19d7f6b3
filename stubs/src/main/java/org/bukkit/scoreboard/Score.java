// Stand-in for Bukkit's org.bukkit.scoreboard.Score: a player's score in an objective.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Score {
    OfflinePlayer getPlayer();

    Objective getObjective();

    int getScore();

    void setScore(int score);
}
