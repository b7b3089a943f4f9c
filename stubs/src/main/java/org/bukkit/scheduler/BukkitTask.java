/*
 * Stand-in for the Bukkit API's BukkitTask (the Minecraft server is served by no registry here): a
 * task of the stand-in scheduler, due on a tick, repeating when it has a period.
 */
package org.bukkit.scheduler;

public class BukkitTask {
    final int taskId;
    final Runnable runnable;
    final long period;
    long dueTick;
    private boolean cancelled;

    BukkitTask(int taskId, Runnable runnable, long dueTick, long period) {
        this.taskId = taskId;
        this.runnable = runnable;
        this.dueTick = dueTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
