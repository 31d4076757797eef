// Stand-in for the players of a Bukkit server (see README).
package standin;

import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Stand-in for an online player: what it receives, notes and sounds included, is printed with
 * its name; it has a permission when it is op.
 */
class StandInPlayer extends StandInOfflinePlayer implements Player {
	private final ConsoleServer server;

	StandInPlayer(ConsoleServer server, String name, boolean playedBefore) {
		super(name, offlineId(name), playedBefore);
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.print(getName(), message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return server.isOp(getName());
	}

	@Override
	public Location getLocation() {
		return new Location();
	}

	@Override
	public void playNote(Location location, Instrument instrument, Note note) {
		server.print(getName(), "(note " + instrument + " " + note + ")");
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.print(getName(), "(sound " + sound + " volume " + volume + " pitch " + pitch + ")");
	}
}
