// Stand-in for the bStats telemetry client, whose server cannot be reached (see README).
package io.jallario.bstats;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the bStats telemetry client: its server can't be reached here, so it sends nothing.
 */
public class Metrics {

	public Metrics(JavaPlugin plugin) {
	}
}
