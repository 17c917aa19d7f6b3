// Stand-in for Bukkit's org.bukkit.event.player.PlayerMoveEvent: a player moves; it stays where it was if cancelled.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
    private final Location to;
    private boolean cancel;

    public PlayerMoveEvent(Player player, Location to) {
        super(player);
        this.to = to;
    }

    public Location getTo() {
        return to;
    }

    @Override
    public boolean isCancelled() {
        // Always false here; Bukkit's event has setCancelled.
        return cancel;
    }
}
