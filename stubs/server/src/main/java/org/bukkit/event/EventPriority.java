package org.bukkit.event;

/**
 * Stand-in for the order handlers run in: LOWEST first, MONITOR last.
 */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR;
}
