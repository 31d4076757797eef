// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.command;

/**
 * Stand-in for what runs a command; false makes the server print the command's usage.
 */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
