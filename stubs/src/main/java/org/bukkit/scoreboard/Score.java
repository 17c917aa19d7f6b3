// Stand-in for Bukkit's org.bukkit.scoreboard.Score: a player's score in an objective.
package org.bukkit.scoreboard;

public interface Score {
    int getScore();

    void setScore(int score);
}
