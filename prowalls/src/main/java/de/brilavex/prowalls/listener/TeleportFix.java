package de.brilavex.prowalls.listener;

import de.brilavex.prowalls.ProWalls;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * TeleportFix
 * <p/>
 * After a teleport the clients of the players near the destination
 * sometimes do not show the teleported player. A few ticks later the
 * player is hidden from them and shown again, which makes it visible.
 */
public class TeleportFix implements Listener {
    /**
     * Ticks to wait after the teleport
     */
    private static final long DELAY_TICKS = 5L;

    /**
     * Distance in blocks in which other players see the teleported player
     */
    private static final double VIEW_DISTANCE = 64.0;

    /**
     * The plugin
     */
    private final ProWalls plugin;

    /**
     * Constructs the listener
     *
     * @param plugin the plugin the task is scheduled for
     */
    public TeleportFix(ProWalls plugin) {
        this.plugin = plugin;
    }

    /**
     * Schedules the refresh of the teleported player's visibility
     *
     * @param event the teleport event
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // The player and destination are captured by the delayed task, so they must be final.
        final Player player = event.getPlayer();
        final Location destination = event.getTo();

        // A missing destination or world leaves no player list to refresh, so nothing is
        // scheduled.
        if (destination == null || destination.getWorld() == null) {
            return;
        }

        // The task runs on the main thread 5 ticks later, which is 0.25 s at 20 ticks per second.
        // It uses the destination captured at teleport time, not where the player is by then.
        plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                showAgain(player, destination);
            }
        }, DELAY_TICKS);
    }

    /**
     * Hides the player from each other player near the destination and shows it again
     *
     * @param player      the teleported player
     * @param destination where the player was teleported to
     */
    private static void showAgain(Player player, Location destination) {
        // The player may have quit during the delay.
        if (!player.isOnline()) {
            return;
        }

        final World world = destination.getWorld();

        for (Player other : world.getPlayers()) {
            // Players are told apart by name. The teleported player is skipped.
            if (other.getName().equals(player.getName()) || !isNear(other.getLocation(), destination)) {
                continue;
            }

            // Hiding comes first because showPlayer has no effect on a player that is not hidden.
            // Hiding and then showing makes the client spawn the player again.
            other.hidePlayer(player);
            other.showPlayer(player);
        }
    }

    /**
     * Checks if a location is within the view distance of another one
     *
     * @param location    the location to check
     * @param destination the location in the middle
     * @return <code>true</code> if both are in the same world and not farther apart than the view distance
     */
    private static boolean isNear(Location location, Location destination) {
        if (location.getWorld() == null || !location.getWorld().getName().equals(destination.getWorld().getName())) {
            return false;
        }

        final double dx = location.getX() - destination.getX();
        final double dy = location.getY() - destination.getY();
        final double dz = location.getZ() - destination.getZ();

        // Squared distances avoid a square root. The limit is 64² = 4096, so dx 40, dy 0, dz 50
        // gives 1600 + 2500 = 4100, which is not near.
        return dx * dx + dy * dy + dz * dz <= VIEW_DISTANCE * VIEW_DISTANCE;
    }
}
