// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for a chat line a player typed; cancelled, it is not broadcast.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
	private final String message;
	private boolean cancelled;

	public AsyncPlayerChatEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
