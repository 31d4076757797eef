// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a task the scheduler repeats every so many ticks (20 a second), on the main
 * thread or off it, until it is cancelled.
 */
public abstract class BukkitRunnable implements Runnable {
	private volatile boolean cancelled;
	private ScheduledFuture<?> task;

	public synchronized void cancel() {
		cancelled = true;
		if (task != null)
			task.cancel(false);
	}

	public BukkitRunnable runTaskTimer(Plugin plugin, long delay, long period) {
		return schedule(Bukkit.getServer().getExecutor(false), delay, period);
	}

	public BukkitRunnable runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return schedule(Bukkit.getServer().getExecutor(true), delay, period);
	}

	private synchronized BukkitRunnable schedule(ScheduledExecutorService executor, long delay, long period) {
		task = executor.scheduleAtFixedRate(() -> {
			try {
				if (!cancelled)
					run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		if (cancelled)
			task.cancel(false);
		return this;
	}
}
