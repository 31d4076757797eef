/*
 * Covers private messaging through chat and through the plug-in API, on a server whose config sets
 * an invalid receive pitch. A sent message gives texts and sounds to both players, is stored, and
 * raises both scores. It is refused to a player who never played, to a receiver who muted the
 * sender, and from a sender whose send preference is off.
 */
package io.jallario.messenger;

import static io.jallario.messenger.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.User;
import io.jallario.messenger.api.UserCache;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J6 join, J7 "@name text" in chat with J5's texts and sounds, J9 quit and kick, J23 an NPC sender.
 * The receive note's pitch is invalid in config.yml.
 */
class MessagingTest {

	@BeforeAll
	static void enable() throws Exception {
		// The receive pitch becomes a value the plug-in rejects with a warning, and the receiver
		// then hears no note.
		start("pitch: sharp=>pitch: bogus");
		returning("Alice");
		returning("Bob");
	}

	@Test
	void newPlayerGetsTheJoinNotice() throws Exception {
		type("join Newbie", "[Newbie] §8[§bMessenger§8] §7You have §b0§7 messages. ");
	}

	@Test
	void chatSendsAPrivateMessage() throws Exception {
		String out = type("chat Alice @Bob hello there", "[Alice] §8[§bMessenger§8] §aMessage sent!",
				"[Alice] (note PIANO C1)", "[Alice] (sound ENTITY_EXPERIENCE_ORB_PICKUP",
				"[Bob] §8[§bMessenger§8] §7You have a new message from §bAlice§7. §eClick to read!",
				"run_command: /msg", "[Bob] (sound ENTITY_PLAYER_LEVELUP",
				"[Messenger] Invalid pitch specified in 'private message.sound types.receive.instrument.note.pitch'");
		// Bob gets no note, and an @ message is never broadcast as public chat.
		assertFalse(out.contains("[Bob] (note") || out.contains("<Alice>"));
		awaitSql("SELECT message FROM messenger_messages WHERE sender='" + id("Alice") + "'", " hello there");
		// Exactly two score rows, the sender's and the receiver's, each at 1.
		awaitSql("SELECT score FROM messenger_scores ORDER BY id", "1", "1");
		assertEquals(1, UserCache.getUserScore(id("Bob")));

		type("chat Alice hi all", "[Bob] <Alice> hi all", "[Alice] <Alice> hi all");
		// A bare "@Bob" with no text must neither send nor broadcast; the output is checked after
		// Bob rejoins.
		out = type("chat Alice @Bob");
		type("quit Bob");
		// On rejoining, Bob is told of his one stored message.
		out += type("join Bob", "[Bob] §8[§bMessenger§8] §7You have §b1§7 message. Type '/msg' to read.");
		assertFalse(out.contains("Message sent") || out.contains("<Alice>"));
	}

	@Test
	void sendIsRefusedByMutePreferenceOrANewReceiver() throws Exception {
		join("Erin");
		// Erin has joined only once, so she counts as never having played.
		type("chat Alice @Erin hi", "[Alice] §8[§bMessenger§8] §cThat player has never played on this server.");

		returning("Carl");
		type("cmd Carl /msg preference mute Alice", "Muted Alice");
		String out = type("chat Alice @Carl hi", "[Alice] §8[§bMessenger§8] §cFailed to send message: player has muted you.");
		assertFalse(out.contains("[Carl]"));

		// The send preference is written before Gus first joins, so it is read when his data
		// loads.
		sql("INSERT INTO messenger_pref_send VALUES('" + id("Gus") + "', false)");
		returning("Gus");
		type("chat Gus @Alice hi", "[Gus] §8[§bMessenger§8] §cYour preferences do not allow you to send messages.");
	}

	@Test
	void quitAndKickUnloadThePlayer() throws Exception {
		returning("Hal");
		type("quit Hal");
		assertNull(Messenger.getUser(id("Hal")));
		join("Hal");
		// A kick unloads the player just as quitting does.
		type("kick Hal", "Hal was kicked");
		assertNull(Messenger.getUser(id("Hal")));
	}

	@Test
	void anNpcSendsAMessageThePlayerReads() throws Exception {
		User npc = Messenger.registerSender("Shopkeeper");
		// A second sender with the same name is rejected.
		assertThrows(IllegalArgumentException.class, () -> Messenger.registerSender("Shopkeeper"));
		returning("Ivy");
		Messenger.send(npc.getID(), id("Ivy"), "Swords on sale");
		type("cmd Ivy /msg", "[Ivy] §d1. §8[§bShopkeeper§8] §f▸ §7Swords on sale");
		// Muted, the NPC is told nothing and the message is still stored.
		type("cmd Ivy /msg preference mute Shopkeeper", "Muted Shopkeeper");
		Messenger.send(npc.getID(), id("Ivy"), "Shields too");
		// The stored receiver shows that the muted message was kept; no chat line is awaited.
		awaitSql("SELECT receiver FROM messenger_messages WHERE message='Shields too'", id("Ivy").toString());
	}
}
