// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for a player the server knows, online or not.
 */
public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean hasPlayedBefore();

	boolean isOnline();
}
