// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.plugin;

/**
 * Stand-in for a plug-in the server has loaded.
 */
public interface Plugin {
	String getName();

	boolean isEnabled();
}
