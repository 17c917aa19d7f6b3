package de.brilavex.prowalls.arena;

import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.schematic.SchematicFormat;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.AlreadyQueuedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.out.Output;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Restores an arena from its schematic parts, one part per
 * rollback-load-delay ticks. The arena's game is in state ROLLBACK meanwhile
 * and IDLING afterwards.
 * 
 */
public class Rollback implements Runnable {
    /** The rollbacks queued or running, by lower-case arena id */
    private static final Map<String, Rollback> QUEUE = new HashMap<String, Rollback>();

    private final Arena arena;
    private final World world;
    private final File[] parts;
    /**
     * next moves past parts that failed to load. restored only counts parts that were placed.
     */
    private int next = 0;
    private int restored = 0;

    private Rollback(Arena arena, World world, File[] parts) {
        this.arena = arena;
        this.world = world;
        this.parts = parts;
    }

    /**
     * @param arena
     *            The arena
     * @return True, while a rollback of the arena is queued or running
     */
    public static boolean isQueued(Arena arena) {
        return QUEUE.containsKey(key(arena));
    }

    /**
     * Queues the rollback of an arena: its first part is restored in the next
     * tick.
     * 
     * @param arena
     *            The arena
     * @return The rollback
     * @throws NotFoundException
     *             When the arena's world or schematics aren't found (an
     *             ended game is set IDLING then)
     * @throws AlreadyQueuedException
     *             When the arena is already being rolled back
     */
    static Rollback start(Arena arena) throws NotFoundException, AlreadyQueuedException {
        if (isQueued(arena)) {
            throw new AlreadyQueuedException();
        }

        final Rollback rollback;
        try {
            // The world and parts are looked up before anything is queued, so a failure leaves no
            // entry behind.
            rollback = new Rollback(arena, ArenaManager.getWorld(arena), ArenaManager.getSchematics(arena.getId()));
        } catch (NotFoundException e) {
            if (arena.getGame().isRunning()) {
                arena.getGame().setState(Game.State.IDLING);
            }
            throw e;
        }

        // The entry is queued before the task is scheduled, so the first run() finds itself in the
        // queue.
        QUEUE.put(key(arena), rollback);
        arena.getGame().setState(Game.State.ROLLBACK);
        // runTask restores the first part in the next tick.
        Bukkit.getScheduler().runTask(ProWalls.getInstance(), rollback);
        return rollback;
    }

    /**
     * Restores the next part, then schedules the one after it or finishes.
     */
    @Override
    public void run() {
        // The object is checked, not just the key, so an old rollback stops even after a new one
        // was started for the same arena.
        if (QUEUE.get(key(arena)) != this) {
            // Cancelled: the arena was removed or the plug-in enabled again
            return;
        }

        try {
            final CuboidClipboard clipboard = SchematicFormat.MCEDIT.load(parts[next]);
            // Each part goes back to its saved origin. With false, air is pasted too, so blocks
            // added since the save are cleared.
            clipboard.place(new EditSession(new BukkitWorld(world), Integer.MAX_VALUE), clipboard.getOrigin(), false);
            restored++;
        } catch (IOException e) {
            Output.logError(String.format(ProWalls.getString("rollback.partError"), parts[next].getName(),
                    arena.getId(), e.getMessage()));
        }
        next++;

        if (next < parts.length) {
            // The delay is at least 1 tick, so a setting of 0 or less still restores one part per
            // tick.
            Bukkit.getScheduler().runTaskLater(ProWalls.getInstance(), this,
                    Math.max(1, ProWalls.getInstance().getSettings().rollback_load_delay));
        } else {
            // The entry is removed before the state becomes IDLING, so the arena no longer counts
            // as queued once it is idle.
            QUEUE.remove(key(arena));
            arena.getGame().setState(Game.State.IDLING);
            Output.log(String.format(ProWalls.getString("rollback.done"), arena.getId(), restored, parts.length));
        }
    }

    /**
     * Stops the rollback of an arena (its next step does nothing).
     * 
     * @param arena
     *            The arena
     */
    static void cancel(Arena arena) {
        QUEUE.remove(key(arena));
    }

    /**
     * Forgets all rollbacks (the arenas are loaded afresh).
     */
    static void clear() {
        QUEUE.clear();
    }

    private static String key(Arena arena) {
        return arena.getId().toLowerCase(Locale.ROOT);
    }
}
