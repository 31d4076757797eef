// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.event;

/**
 * Stand-in for the order handlers run in: LOWEST first, MONITOR last.
 */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR;
}
