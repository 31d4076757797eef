/*
 * Responds when a player right-clicks another player by sending the clicker a clickable chat line.
 * Hovering over it shows the target's player card. Clicking it suggests "@name", which is the form
 * PlayerChat turns into a private message.
 */
package io.jallario.messenger.api.events;

import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.enums.MessageComponent;
import io.jallario.messenger.api.fanciful.FancyMessage;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class PlayerInteract implements Listener {
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onClick(PlayerInteractEntityEvent e) {
		Entity en = e.getRightClicked();
		// Right-clicks on anything other than a player are ignored.
		if (en instanceof Player) {
			Player to = (Player) en,
						 from = e.getPlayer();
			
			// Each then() starts a new segment, so tooltip and suggest are repeated to cover the
			// underlined name as well. The trailing "?" segment gets neither.
			new FancyMessage(MessageComponent.PREFIX.getText() + ChatColor.GRAY + "Click to send message to " + ChatColor.WHITE)
				.tooltip(Messenger.getPlayerCard(to.getUniqueId()))
				.suggest("@" + to.getName())
				.then(ChatColor.UNDERLINE + to.getName())
				.tooltip(Messenger.getPlayerCard(to.getUniqueId()))
				.suggest("@" + to.getName())
				.then(ChatColor.GRAY + "?")
				.send(from);
		}
	}
}
