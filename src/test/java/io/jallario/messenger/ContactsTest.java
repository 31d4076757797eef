/*
 * Exercises the /msg contact commands on one server started once: adding and removing contacts
 * with the database row and cached count checked after each change, paging the contact list,
 * toggling mutes, name search, and tab completion ordered by counted command use. Tests that need
 * more players than Alice and Bob join their own.
 */
package io.jallario.messenger;

import static io.jallario.messenger.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.jallario.messenger.api.UserCache;
import io.jallario.messenger.plugin.MessengerMain;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J11 the contact list, J12 adding and removing contacts, J14 preferences, J15 search and J16 tab
 * completion ordered by use.
 */
class ContactsTest {

	@BeforeAll
	static void enable() throws Exception {
		start();
		join("Alice");
		join("Bob");
	}

	@Test
	void addAndRemoveContacts() throws Exception {
		type("cmd Alice /msg add Bob", "[Alice] §8[§bMessenger§8] §aContact added.");
		// The owner's UUID is in the id column and the contact's UUID is in the contact column.
		awaitSql("SELECT contact FROM messenger_contacts WHERE id='" + id("Alice") + "'", id("Bob").toString());
		// The cached count follows the row.
		assertEquals(1, UserCache.getUserContactSize(id("Alice")));
		type("cmd Alice /msg add Bob", "[Alice] §8[§bMessenger§8] §cThat player is already a contact.");
		type("cmd Alice /msg contacts", "[Alice] §7Your contacts:", "[Alice] §b1§8) §2Bob",
				"suggest_command: @Bob ", "[Alice] §7Page 1 of 1");
		type("cmd Alice /msg view contacts 1", "[Alice] §b1§8) §2Bob");
		// /msg contacts takes no page argument; later pages go through /msg view contacts.
		type("cmd Alice /msg contacts 2", "[Alice] §8[§bMessenger§8] §cUsage: /msg contacts");
		type("cmd Alice /msg remove Bob", "[Alice] §8[§bMessenger§8] §aContact removed.");
		// With no expected rows, this waits until Alice has no contact rows at all.
		awaitSql("SELECT contact FROM messenger_contacts WHERE id='" + id("Alice") + "'");
		assertEquals(0, UserCache.getUserContactSize(id("Alice")));
		type("cmd Alice /msg remove Bob", "[Alice] §8[§bMessenger§8] §cThat player is not a contact.");
		type("cmd Alice /msg add Nobody", "[Alice] §8[§bMessenger§8] §cThat player could not be found.");
		type("cmd Alice /msg add", "[Alice] §8[§bMessenger§8] §cUsage: /msg add <player>");
		type("cmd Alice /msg remove", "[Alice] §8[§bMessenger§8] §cUsage: /msg remove <player>");
	}

	@Test
	void contactsPageOnward() throws Exception {
		join("Pat");
		// Six contacts make two pages: five on the first, the sixth on the second.
		for (int i = 1; i <= 6; i++) {
			join("Friend" + i);
			type("cmd Pat /msg add Friend" + i, "Contact added.");
		}
		// The first page ends with a Next page link whose click runs the view command for page 2.
		type("cmd Pat /msg contacts", "[Pat] §b5§8) §2Friend5", "[Pat] §7Page 1 of 2 §e[Next page]",
				"run_command: /msg view contacts 2");
		type("cmd Pat /msg view contacts 2", "[Pat] §b6§8) §2Friend6", "[Pat] §7Page 2 of 2");
	}

	@Test
	void muteAndUnmute() throws Exception {
		// A player with no saved preferences can send and has no mutes.
		type("cmd Bob /msg preference", "[Bob] §6Send Messages: §atrue", "[Bob] §6Muted players: §cnone");
		type("cmd Bob /msg preference mute Alice", "[Bob] §8[§bMessenger§8] §6Muted Alice");
		awaitSql("SELECT user FROM messenger_pref_mute WHERE id='" + id("Bob") + "'", id("Alice").toString());
		type("cmd Bob /msg preference", "[Bob] §6Muted players: §aAlice");
		// Muting toggles: the same command on a muted player unmutes him and deletes the row.
		type("cmd Bob /msg preference mute Alice", "[Bob] §8[§bMessenger§8] §6Unmuted Alice");
		awaitSql("SELECT user FROM messenger_pref_mute WHERE id='" + id("Bob") + "'");
		// Only mute is a known preference name here.
		type("cmd Bob /msg preference block Alice", "[Bob] §8[§bMessenger§8] §cUnknown preference.");
		type("cmd Bob /msg preference mute Nobody", "[Bob] §8[§bMessenger§8] §cThat player could not be found.");
	}

	@Test
	void searchFindsTheNearestNames() throws Exception {
		join("Charlotte");
		// The misspelt query still ranks Charlotte first, and the result carries the same @name
		// suggestion.
		type("cmd Bob /msg search Charlote", "[Bob] §bShowing best results for: §oCharlote",
				"[Bob] §b1§8) §2Charlotte", "suggest_command: @Charlotte ");
		// Names as near as each other all show.
		join("Charlotta");
		type("cmd Bob /msg search Charlott", "§2Charlotte", "§2Charlotta");
	}

	@Test
	void tabCompletesByUse() throws Exception {
		join("Tab");
		type("op Tab");
		// Tab is made op so that the /msga sql command can run.
		type("cmd Tab /msg search x", "[Tab]");
		type("cmd Tab /msg search y", "[Tab]");
		type("cmd Tab /msg contacts", "[Tab]");
		type("cmd Tab /msga sql SELECT 1", "[Tab]");
		// The usage table keeps one count per player and command; msg search has reached 2.
		awaitSql("SELECT value FROM messenger_cmd_usg WHERE id='" + id("Tab") + "' AND command='msg search'", "2");
		// Search, used twice, comes first and contacts second; the subcommands never used follow
		// in a fixed order.
		type("tab Tab /msg ", "[Tab] (tab) search, contacts, clear, add, remove, preference\n");
		// Names in angle brackets describe an argument to type, not a literal completion.
		type("tab Tab /msg clear ", "[Tab] (tab) all, <#>\n");
		type("tab Tab /msg preference mute ", "[Tab] (tab) <player>\n");
		type("tab Tab /msga view ", "[Tab] (tab) messages <player>, contacts <player>\n");
		// The console, with no counted commands, gets the defaults.
		PluginCommand msga = MessengerMain.getInstance().getCommand("msga");
		// Calls the executor as a TabCompleter directly, with one empty argument, as when nothing
		// has been typed after /msga.
		assertEquals(List.of("view", "report", "preference"), ((TabCompleter) msga.getExecutor())
				.onTabComplete(Bukkit.getConsoleSender(), msga, "msga", new String[] { "" }));
	}
}
