// Stand-in for Bukkit's org.bukkit.scoreboard.Objective: only the members ProWalls and the host call.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Objective {
    /** @throws IllegalArgumentException if longer than 32 characters */
    void setDisplayName(String displayName);

    /** Shows this objective in the slot (taking it from the objective shown there before); null hides it. */
    void setDisplaySlot(DisplaySlot slot);

    Score getScore(OfflinePlayer player);
}
