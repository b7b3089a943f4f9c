/*
 * Stand-in for the Bukkit API's BukkitScheduler (the Minecraft server is served by no registry
 * here): runs tasks on the server tick, in order of the tick they are due and then of scheduling.
 * A delay of 0 runs on the next tick, as a delay of 1 does; a period of 0 runs every tick.
 */
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final PriorityQueue<BukkitTask> queue = new PriorityQueue<>(
            Comparator.comparingLong((BukkitTask task) -> task.dueTick).thenComparingInt(task -> task.taskId));
    private long currentTick;
    private int nextId = 1;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1).getTaskId();
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period).getTaskId();
    }

    BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(nextId++, runnable, currentTick + Math.max(delay, 1), period);
        queue.add(task);
        return task;
    }

    /** Runs one server tick's due tasks. Called by the stand-in server. */
    public void tick() {
        currentTick++;
        while (!queue.isEmpty() && queue.peek().dueTick <= currentTick) {
            BukkitTask task = queue.poll();
            if (task.isCancelled()) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().report("Task #" + task.taskId + " generated an exception", e);
            }
            if (task.period >= 0 && !task.isCancelled()) {
                task.dueTick = currentTick + Math.max(task.period, 1);
                queue.add(task);
            }
        }
    }
}
