/*
 * Checks the inbox view and message clearing on one shared server. The inbox helper makes a
 * returning player and has Alice send numbered messages, which the tests then page through and
 * delete by number or all at once. Each step checks the chat output and the deleted flag in the
 * messages table.
 */
package io.jallario.messenger;

import static io.jallario.messenger.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J10 the inbox, five messages a page, and J13 clearing it, numbers counted from 1.
 */
class InboxTest {

	@BeforeAll
	static void enable() throws Exception {
		start();
		returning("Alice");
	}

	/** A returning player with n messages from Alice, "message 1" to "message n". */
	private static void inbox(String name, int n) throws Exception {
		// The receiver must have played before, otherwise the sends would be refused.
		returning(name);
		for (int i = 1; i <= n; i++)
			type("chat Alice @" + name + " message " + i, "[" + name + "]");
	}

	@Test
	void inboxPages() throws Exception {
		inbox("Bob", 6);
		// The seventh message is long, so page 2 shows a shortened preview and the full text on
		// hover.
		type("chat Alice @Bob a message far longer than twenty-six characters", "[Bob]");
		String page1 = type("cmd Bob /msg", "[Bob] §8§m-----§r §bMessenger §8§m-----", "[Bob] §7Your messages:",
				"[Bob] §d1. §8[§bAlice§8] §f▸ §7 message 1", "[Bob] §d5. §8[§bAlice§8] §f▸ §7 message 5",
				"[Bob] §7Page 1 of 2 §e[Next page]", "run_command: /msg view messages 2");
		assertFalse(page1.contains("message 6"));
		type("cmd Bob /msg view messages 2", "[Bob] §d6. §8[§bAlice§8] §f▸ §7 message 6",
				"§f▸ §7 a message far longer than...\" show_text: §9From: §7Alice",
				"§ba message far longer than\n[Bob]       §btwenty-six characters", "[Bob] §7Page 2 of 2\n");
		// Only two pages exist, so page 3 is out of range.
		type("cmd Bob /msg view messages 3", "[Bob] §cError. Page specified (3) is out of viewable range!");
		type("cmd Bob /msg view messages two", "[Bob] §8[§bMessenger§8] §cPlease give a number.");
	}

	@Test
	void clearRemovesAndMarksDeleted() throws Exception {
		inbox("Cid", 3);
		type("cmd Cid /msg clear 2", "[Cid] §8[§bMessenger§8] §aMessage deleted.");
		// Deleting flags the row rather than removing it; the stored text keeps the space that
		// followed the @name.
		awaitSql("SELECT message FROM messenger_messages WHERE deleted AND receiver='" + id("Cid") + "'", " message 2");
		String out = type("cmd Cid /msg", "§7 message 1", "§7 message 3");
		assertFalse(out.contains("message 2"));
		// Numbers count only the remaining messages, so after one deletion there is no message 3.
		type("cmd Cid /msg clear 3", "[Cid] §8[§bMessenger§8] §cThere is no message with that number.");
		type("cmd Cid /msg clear x", "[Cid] §8[§bMessenger§8] §cPlease give a number.");
		type("cmd Cid /msg clear", "[Cid] §8[§bMessenger§8] §cUsage: /msg clear <#|all>");
		type("cmd Cid /msg clear all", "[Cid] §8[§bMessenger§8] §aAll messages deleted.");
		// "all" flags every remaining message, leaving none that is not deleted.
		awaitSql("SELECT COUNT(*) FROM messenger_messages WHERE NOT deleted AND receiver='" + id("Cid") + "'", "0");
		type("cmd Cid /msg clear all", "[Cid] §8[§bMessenger§8] §cYou have no messages to delete.");
	}
}
