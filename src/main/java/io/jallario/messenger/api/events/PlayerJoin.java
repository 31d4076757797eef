/*
 * Handles a player joining by adding them to UserCache and starting Messenger.load for their id.
 * It then polls asynchronously every 5 ticks until Messenger.getUser returns a user, sends the
 * message count once, and stops polling.
 */
package io.jallario.messenger.api.events;

import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.UserCache;
import io.jallario.messenger.api.enums.MessageComponent;
import io.jallario.messenger.plugin.MessengerMain;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This class loads the user's
 * messages/contacts on join and
 * tells them how many messages they have.
 */
@SuppressWarnings("deprecation")
public class PlayerJoin implements Listener {
	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		UUID id = p.getUniqueId();
		//load the messages and contacts
		UserCache.add(p);
		Messenger.load(id);
		// Polls because the user may not exist yet right after load returns. The first check runs
		// immediately, with a 0 tick delay.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (Messenger.getUser(id) != null) {
					int msgSize = Messenger.getUser(id).getMessages().size();
					// The count picks the wording: 0 gives "0 messages. ", 1 gives "1 message. ",
					// and 3 gives "3 messages. Type '/msg' to read."
					p.sendMessage(MessageComponent.NAME.getText() + ChatColor.GRAY + "You have " + ChatColor.AQUA + msgSize + ChatColor.GRAY + 
						" message" + (msgSize != 1 ? "s. " : ". ") + (msgSize > 0 ? "Type '/msg' to read." : ""));
					// Stops the repeating task so the count is reported only once.
					cancel();
				}
			}
		}.runTaskTimerAsynchronously(MessengerMain.getInstance(), 0L, 5L);
	}
}
