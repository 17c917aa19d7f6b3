// Stand-in for Bukkit's org.bukkit.scoreboard.Team (1.7, members are OfflinePlayers): only the members called.
package org.bukkit.scoreboard;

import java.util.Set;

import org.bukkit.OfflinePlayer;

public interface Team {
    String getName();

    String getPrefix();

    /** @throws IllegalArgumentException if longer than 16 characters */
    void setPrefix(String prefix);

    String getSuffix();

    /** @throws IllegalArgumentException if longer than 16 characters */
    void setSuffix(String suffix);

    boolean allowFriendlyFire();

    void setAllowFriendlyFire(boolean enabled);

    boolean canSeeFriendlyInvisibles();

    void setCanSeeFriendlyInvisibles(boolean enabled);

    Set<OfflinePlayer> getPlayers();

    /** Adds the player, taking it from the other team of the scoreboard it was on. */
    void addPlayer(OfflinePlayer player);

    /** @return true if the player was on this team */
    boolean removePlayer(OfflinePlayer player);

    boolean hasPlayer(OfflinePlayer player);

    Scoreboard getScoreboard();
}
