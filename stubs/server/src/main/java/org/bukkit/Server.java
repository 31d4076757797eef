// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for Bukkit's server: what {@link Bukkit} hands on, and the scheduler's threads.
 */
public interface Server {
	PluginManager getPluginManager();

	Collection<? extends Player> getOnlinePlayers();

	OfflinePlayer[] getOfflinePlayers();

	Player getPlayer(UUID id);

	OfflinePlayer getOfflinePlayer(UUID id);

	CommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	/** The main thread (20 ticks a second) when async is false, else the pool for async tasks. */
	ScheduledExecutorService getExecutor(boolean async);
}
