// Stand-in for Bukkit's org.bukkit.event.player.PlayerTeleportEvent: a player is teleported to getTo() unless cancelled.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerMoveEvent {
    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location to, TeleportCause cause) {
        super(player, to);
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }

    /** Why a player is teleported. */
    public enum TeleportCause {
        /**
         * Only two of Bukkit's many causes.
         */
        COMMAND, PLUGIN
    }
}
