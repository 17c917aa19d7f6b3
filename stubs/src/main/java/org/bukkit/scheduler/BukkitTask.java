// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask: a task the scheduler holds.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    void cancel();
}
