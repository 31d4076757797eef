// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.command;

/**
 * Stand-in for whoever runs a command: a player or the console.
 */
public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);
}
