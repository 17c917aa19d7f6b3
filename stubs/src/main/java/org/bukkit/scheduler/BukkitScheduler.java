// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: tasks run on the server thread after some ticks (20 a second).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs the task after the delay in ticks (at least the next tick). */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    /** @return true while the task waits for its turn (not once it started, nor after a cancel) */
    boolean isQueued(int taskId);

    boolean isCurrentlyRunning(int taskId);
}
