/*
 * Stand-in for the Bukkit API's BukkitRunnable (the Minecraft server is served by no registry
 * here): a task that can schedule and cancel itself.
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(this, delay, period);
        return task;
    }

    /** Stops later runs; the run that calls it goes on to its end. */
    public synchronized void cancel() {
        task.cancel();
    }
}
