// Stand-in for Bukkit's org.bukkit.event.player.PlayerRespawnEvent: a dead player comes back at the respawn location.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private final boolean isBedSpawn;
    private final Location respawnLocation;

    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
        this.isBedSpawn = isBedSpawn;
    }

    public Location getRespawnLocation() {
        return respawnLocation;
    }
    public boolean isBedSpawn() {
        return isBedSpawn;
    }
}
