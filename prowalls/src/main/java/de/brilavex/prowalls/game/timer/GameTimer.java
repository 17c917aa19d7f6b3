/*
 * Counts down a fixed number of seconds on the Bukkit scheduler. It calls execute every
 * executeEverySeconds and calls done once at the end; subclasses supply execute and may override
 * done. start resets the count and schedules the first step for the next tick. Each step schedules
 * the one after it and stores it in task, so cancel and isRunning act on the latest scheduled
 * link.
 */
package de.brilavex.prowalls.game.timer;

import de.brilavex.prowalls.ProWalls;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public abstract class GameTimer {

    private BukkitTask task;
    private final int secondsTotal;
    private int executeEverySeconds;
    private int secondsRemaining = 0;

    public GameTimer(int seconds, int executeEverySeconds) {
        this.secondsTotal = seconds;
        this.executeEverySeconds = executeEverySeconds;
    }

    public abstract void execute(int secondsRemaining);

    public void done() {    }

    private class TimerRunnable implements Runnable {

        @Override
        public void run() {
            execute(secondsRemaining);
            // Example with 30 total and a 20-second step: execute(30) runs, 20 s later execute(10)
            // runs, then 10 - 20 is not positive, so done follows 10 s after that.
            int nextSecondsRemaining = secondsRemaining - executeEverySeconds;
            if (nextSecondsRemaining > 0) {
                secondsRemaining = nextSecondsRemaining;
                task = Bukkit.getScheduler().runTaskLater(ProWalls.getInstance(), this, executeEverySeconds * 20L);
            } else {
                task = Bukkit.getScheduler().runTaskLater(ProWalls.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        done();
                    }
                }, Math.max(1, secondsRemaining) * 20L);
            }
        }
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void start() {
        this.secondsRemaining = secondsTotal;
        task = Bukkit.getScheduler().runTask(ProWalls.getInstance(), new TimerRunnable());
    }

    public boolean isRunning() {
        return task != null ? ProWalls.isTaskActive(task) : false;
    }

}
