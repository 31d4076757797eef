package io.jallario.messenger.api.events;

import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.UserCache;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * This class sends chat messages
 * of the form "@player message"
 * as private messages.
 */
@SuppressWarnings("deprecation")
public class PlayerChat implements Listener {
	/**
	 * Runs first, so the cancel below keeps the public message from later handlers and from
	 * broadcast.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onChat(AsyncPlayerChatEvent e) {
		String msg = e.getMessage();
		UUID id = e.getPlayer().getUniqueId();
		if (msg.startsWith("@")) {
			//determine user
			e.setCancelled(true);
			//no message text after the name
			if (msg.indexOf(" ") < 0) {
				// A bare "@name" is swallowed without sending anything.
				return;
			}
			// For "@abc hi there" the receiver is "abc" and the text is " hi there", with the
			// leading space kept.
			UUID receiver = UserCache.getOfflinePlayer(msg.substring(1, msg.indexOf(" "))).getUniqueId();
			Messenger.send(id, receiver, msg.substring(msg.indexOf(" "), msg.length()));
		}
	}
}
