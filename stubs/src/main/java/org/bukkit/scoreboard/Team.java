// Stand-in for Bukkit's org.bukkit.scoreboard.Team (1.7, members are OfflinePlayers): only the members called.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Team {
    String getName();

    String getPrefix();

    /** @throws IllegalArgumentException if longer than 16 characters */
    void setPrefix(String prefix);

    /** @throws IllegalArgumentException if longer than 16 characters */
    void setSuffix(String suffix);

    void setAllowFriendlyFire(boolean enabled);

    void setCanSeeFriendlyInvisibles(boolean enabled);

    /** Adds the player, taking it from the other team of the scoreboard it was on. */
    void addPlayer(OfflinePlayer player);

    /** @return true if the player was on this team */
    boolean removePlayer(OfflinePlayer player);
}
