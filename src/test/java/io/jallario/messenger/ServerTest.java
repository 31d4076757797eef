package io.jallario.messenger;

import static io.jallario.messenger.TestServer.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.UserCache;
import io.jallario.messenger.plugin.MessengerMain;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * J1 enable, J3 disable and J4 the internal server, with a player online before the plug-in loads,
 * an old table to rename and an edited messages.yml (J5).
 */
class ServerTest {

	@Test
	void enablesServesAndDisables() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		prepare("enabled: false=>enabled: true", "port: 25580=>port: " + port);
		sql("CREATE TABLE messages(id VARCHAR(255), time VARCHAR(255), sender VARCHAR(255), receiver VARCHAR(255),"
				+ " message VARCHAR(255), deleted BOOLEAN)");
		sql("INSERT INTO messages VALUES('m1', 'then', 'a', 'b', 'old', false)");
		// J5: the texts come from messages.yml as the owner edited it, here without the prefix.
		String messages = new String(ServerTest.class.getResourceAsStream("/messages.yml").readAllBytes(), UTF_8);
		Files.writeString(new File(root, "plugins/Messenger/messages.yml").toPath(), messages
				.replace("use prefix: true", "use prefix: false").replace("&cUnknown command", "&cNo such command"));
		type("join Dana", "Dana joined the game");
		server.load(TestServer.class.getClassLoader());
		// What onEnable sets up, with the old table renamed once.
		File data = new File(root, "plugins/Messenger");
		assertTrue(new File(data, "config.yml").exists() && new File(data, "messages.yml").exists());
		assertTrue(new File(data, "cache/player_cache.yml").exists());
		awaitSql("SHOW TABLES", "messenger_cmd_usg", "messenger_contacts", "messenger_messages", "messenger_pref_mute",
				"messenger_pref_send", "messenger_scores");
		assertEquals(List.of("old"), sql("SELECT message FROM messenger_messages"));
		assertTrue(OUT.toString().contains("[Messenger] Internal server started on port " + port));
		new Socket("127.0.0.1", port).close();
		type("/msg", "[Console] [Messenger] Sorry, only players may use this command.");
		// Dana, online before the plug-in loaded, is loaded at enable.
		until("Dana is loaded", () -> Messenger.getUser(id("Dana")) != null);
		type("cmd Dana /msg", "Your messages:", "There is nothing to show.");
		type("cmd Dana /msg fly", "[Dana] §cNo such command or wrong arguments.");

		server.stop();
		assertTrue(Messenger.getUsers().isEmpty());
		assertTrue(UserCache.getNameIndex().isEmpty());
		assertTrue(MessengerMain.getInstance().getThreadPool().isShutdown());
		new ServerSocket(port).close();
	}
}
