// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a command a plug-in declares in its plugin.yml; its executor runs it.
 */
public class PluginCommand extends Command {
	private final Plugin plugin;
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, Plugin plugin) {
		super(name);
		this.usage = usage;
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public String getUsage() {
		return usage;
	}
}
