// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for what completes a command's arguments; null asks for the online players' names.
 */
public interface TabCompleter {
	List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
