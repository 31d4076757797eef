// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.command;

/**
 * Stand-in for a command the server knows by name.
 */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
