// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard (1.7, entries are OfflinePlayers): only the members called.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Scoreboard {
    /** @throws IllegalArgumentException if the name is taken or longer than 16 characters */
    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(DisplaySlot slot);

    /** @throws IllegalArgumentException if the name is taken or longer than 16 characters */
    Team registerNewTeam(String name);

    Team getTeam(String name);

    /** @return the team the player is on, or null */
    Team getPlayerTeam(OfflinePlayer player);

    /** Removes the player's scores from every objective. */
    void resetScores(OfflinePlayer player);
}
