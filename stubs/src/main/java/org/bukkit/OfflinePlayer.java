// Stand-in for Bukkit's org.bukkit.OfflinePlayer: only the members ProWalls and the host call.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    boolean isOnline();

    /** @return the online player of this name, or null */
    Player getPlayer();
}
