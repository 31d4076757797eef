// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the event of a player who is kicked from the server.
 */
public class PlayerKickEvent extends PlayerEvent {

	public PlayerKickEvent(Player player) {
		super(player);
	}
}
