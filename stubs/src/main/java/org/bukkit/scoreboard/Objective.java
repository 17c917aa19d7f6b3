// Stand-in for Bukkit's org.bukkit.scoreboard.Objective: only the members ProWalls and the host call.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Objective {
    String getName();

    String getCriteria();

    String getDisplayName();

    /** @throws IllegalArgumentException if longer than 32 characters */
    void setDisplayName(String displayName);

    DisplaySlot getDisplaySlot();

    /** Shows this objective in the slot (taking it from the objective shown there before); null hides it. */
    void setDisplaySlot(DisplaySlot slot);

    Score getScore(OfflinePlayer player);

    Scoreboard getScoreboard();
}
