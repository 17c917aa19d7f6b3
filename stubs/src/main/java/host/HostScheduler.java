// The host's scheduler: tasks wait for their tick; ticks pass only when the host runs them (console "wait").
package host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class HostScheduler implements BukkitScheduler {
    private final HostServer server;
    private final Map<Integer, HostTask> pending = new LinkedHashMap<Integer, HostTask>();
    private int nextId = 1;
    private long currentTick;
    private HostTask running;

    HostScheduler(HostServer server) {
        this.server = server;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (task == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException for a disabled plugin; this throws
            // IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        HostTask scheduled = new HostTask(this, nextId++, plugin, task, currentTick + Math.max(1, delay));
        pending.put(scheduled.getTaskId(), scheduled);
        return scheduled;
    }

    public void cancelTask(int taskId) {
        pending.remove(taskId);
    }

    public void cancelTasks(Plugin plugin) {
        for (Iterator<HostTask> it = pending.values().iterator(); it.hasNext();) {
            if (it.next().getOwner() == plugin) {
                it.remove();
            }
        }
    }

    @Override
    public boolean isQueued(int taskId) {
        return pending.containsKey(taskId);
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        return running != null && running.getTaskId() == taskId;
    }

    long getCurrentTick() {
        return currentTick;
    }

    /** Passes one tick: runs the tasks due by now, in the order they were due, then scheduled. */
    void tick() {
        currentTick++;
        List<HostTask> due = new ArrayList<HostTask>();
        for (HostTask task : pending.values()) {
            if (task.getNextRun() <= currentTick) {
                due.add(task);
            }
        }
        due.sort(Comparator.comparingLong(HostTask::getNextRun).thenComparingInt(HostTask::getTaskId));
        for (HostTask task : due) {
            if (pending.remove(task.getTaskId()) == null) {
                continue;
            }
            running = task;
            try {
                task.getRunnable().run();
            } catch (Throwable ex) {
                server.print("[host] Task #" + task.getTaskId() + " for " + task.getOwner().getDescription().getFullName()
                        + " generated an exception: " + Host.describe(ex));
            } finally {
                running = null;
            }
        }
    }
}
