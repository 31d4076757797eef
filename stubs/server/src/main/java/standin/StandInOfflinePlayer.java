// Stand-in for the players of a Bukkit server (see README).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Stand-in for a player the server knows: an offline-mode UUID made from the name, online while a
 * player with that UUID is.
 */
class StandInOfflinePlayer implements OfflinePlayer {
	private final String name;
	private final UUID id;
	private final boolean playedBefore;

	StandInOfflinePlayer(String name, UUID id, boolean playedBefore) {
		this.name = name;
		this.id = id;
		this.playedBefore = playedBefore;
	}

	static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	@Override
	public boolean isOnline() {
		return Bukkit.getPlayer(id) != null;
	}
}
