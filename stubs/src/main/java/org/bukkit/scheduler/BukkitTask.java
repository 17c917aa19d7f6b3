// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask: a task the scheduler holds.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {
    int getTaskId();

    Plugin getOwner();

    boolean isSync();

    void cancel();
}
