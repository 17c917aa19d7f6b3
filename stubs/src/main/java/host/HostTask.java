// The host's scheduled task: id, owner, what to run and the tick it is due.
package host;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds one task's id, owner, runnable and due tick; cancel goes back through the scheduler by id.
 */
final class HostTask implements BukkitTask {
    private final HostScheduler scheduler;
    private final int id;
    private final Plugin owner;
    private final Runnable runnable;
    private final long nextRun;

    HostTask(HostScheduler scheduler, int id, Plugin owner, Runnable runnable, long nextRun) {
        this.scheduler = scheduler;
        this.id = id;
        this.owner = owner;
        this.runnable = runnable;
        this.nextRun = nextRun;
    }

    @Override
    public int getTaskId() {
        return id;
    }

    public Plugin getOwner() {
        return owner;
    }

    @Override
    public void cancel() {
        scheduler.cancelTask(id);
    }

    Runnable getRunnable() {
        return runnable;
    }

    long getNextRun() {
        return nextRun;
    }
}
