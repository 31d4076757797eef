// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the event of a player who leaves the server.
 */
public class PlayerQuitEvent extends PlayerEvent {

	public PlayerQuitEvent(Player player) {
		super(player);
	}
}
