package io.jallario.messenger.api.events;

import io.jallario.messenger.api.Messenger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * This class is used for unloading
 * the user when they quit or are kicked.
 */
public class PlayerQuit implements Listener {

	/**
	 * A kick is followed by a quit event, so unload can run twice for the same player and must
	 * tolerate that.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Messenger.unload(e.getPlayer().getUniqueId());
	}
	@EventHandler(priority = EventPriority.LOWEST)
	public void onKick(PlayerKickEvent e) {
		Messenger.unload(e.getPlayer().getUniqueId());
	}
}
