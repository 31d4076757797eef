// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.entity;

import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for an online player.
 */
public interface Player extends Entity, OfflinePlayer, CommandSender {
	Location getLocation();

	void playNote(Location location, Instrument instrument, Note note);

	void playSound(Location location, Sound sound, float volume, float pitch);
}
