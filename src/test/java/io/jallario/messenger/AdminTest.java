/*
 * Drives the /msga admin commands through the test server: viewing another player's messages and
 * contacts, running raw SQL, uploading a report to a local pastebin server, and the error texts.
 * The static enable builds everything once, so all tests share one server, one database and the
 * players and messages made there. Each check waits on printed output or database rows through
 * TestServer's polling helpers.
 */
package io.jallario.messenger;

import static io.jallario.messenger.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.jallario.messenger.api.Messenger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PastebinServer;

/**
 * J19 admin views, J20 SQL, J21 reports uploaded to the pastebin stand-in, J22 the errors.
 * Alice is op; Bob has two messages from her and her as a contact.
 */
class AdminTest {
	private static PastebinServer pastebin;

	@BeforeAll
	static void enable() throws Exception {
		// Port 0 lets the system pick a free port, which getPort gives back for the property and
		// for the expected report link.
		pastebin = new PastebinServer(0);
		// PastebinPaste reads pastebin.api into a static final field when its class is first
		// initialised, so the property must be set before the plug-in loads and uploads anything.
		System.setProperty("pastebin.api", "http://127.0.0.1:" + pastebin.getPort() + "/api");
		prepare();
		// Old played before the plug-in came: not in its cache, no score row.
		type("join Old");
		type("quit Old");
		server.load(TestServer.class.getClassLoader());
		// Alice is made op so her /msga commands pass the permission check that refuses Bob in
		// errorsGiveTheirTexts.
		type("op Alice");
		returning("Alice");
		returning("Bob");
		returning("Carol");
		// These messages and Bob's contact are the data the views and the report assert on.
		type("chat Alice @Bob hi Bob", "[Bob]");
		type("chat Alice @Carol hi Carol", "[Carol]");
		type("chat Bob @Alice hi Alice", "[Alice]");
		type("cmd Bob /msg add Alice", "Contact added.");
	}

	@AfterAll
	static void stopPastebin() {
		// Frees the local server's port once every test has run.
		pastebin.stop();
	}

	@Test
	void viewOnlineAndOfflinePlayers() throws Exception {
		type("cmd Alice /msga view messages Bob", "[Alice] §7Messages of §bBob§7:", "[Alice] §d1. §8[§bAlice§8] §f▸ §7 hi Bob");
		type("quit Bob");
		// With Bob offline, the view still finds him, here with an explicit page 1.
		type("cmd Alice /msga view messages Bob 1", "[Alice] §7Messages of §bBob§7:", "§f▸ §7 hi Bob");
		// Viewing an offline player must not leave him loaded, so the next view starts from the
		// database again.
		until("Bob is unloaded", () -> Messenger.getUser(id("Bob")) == null);
		type("cmd Alice /msga view contacts Bob", "[Alice] §7Contacts of §bBob§7:", "[Alice] §b1§8) §2Alice");
		until("Bob is unloaded", () -> Messenger.getUser(id("Bob")) == null);
		join("Bob");
		// Writes a message row straight into the table with Old as receiver, so Old has data to
		// view although the plug-in never cached him.
		sql("INSERT INTO messenger_messages VALUES('" + UUID.randomUUID() + "', 'then', '" + id("Carol") + "', '" + id("Old") + "', ' from before', false)");
		type("cmd Alice /msga view messages Old", "[Alice] §7Messages of §bOld§7:", "§f▸ §7 from before");
		// Old has no contact rows, so the view prints the empty-list text.
		type("cmd Alice /msga view contacts Old", "[Alice] §7Contacts of §bOld§7:", "[Alice] §cThere is nothing to show.");
	}

	@Test
	void sqlRunsTheStatement() throws Exception {
		// Chat only confirms that the statement was sent; the inserted row is checked by polling
		// the table.
		type("/msga sql INSERT INTO messenger_contacts VALUES('x', 'y')", "[Console] §8[§bMessenger§8] §aStatement sent to the database.");
		awaitSql("SELECT contact FROM messenger_contacts WHERE id='x'", "y");
	}

	@Test
	void reportIsUploaded() throws Exception {
		// Only the link's prefix up to the port is expected, since the paste's path is not known
		// in advance.
		String out = type("/msga report Alice", "[Console] §8[§bMessenger§8] §7Generating a report for §bAlice§7...",
				"[Console] §8[§bMessenger§8] §aReport done: §bhttp://127.0.0.1:" + pastebin.getPort() + "/");
		// The link follows the §b colour code, and \S+ stops at the first whitespace, so the group
		// holds only the address.
		Matcher url = Pattern.compile("§b(http://\\S+)").matcher(out);
		assertTrue(url.find());
		String paste = new String(new URL(url.group(1)).openStream().readAllBytes());
		// (?s) lets the pattern span lines; the whole paste must be exactly Alice's two sent
		// messages in order, each behind a bracketed stamp, so Bob's message to her is not in her
		// report.
		assertTrue(paste.matches("(?s)\\[[^]]+\\] Alice to Bob: hi Bob\n\\[[^]]+\\] Alice to Carol: hi Carol\n"), paste);
	}

	@Test
	void errorsGiveTheirTexts() throws Exception {
		// Bob is not op, so the statement is refused before it runs.
		type("cmd Bob /msga sql SELECT 1", "[Bob] §8[§bMessenger§8] §cYou do not have permission to do that.");
		type("cmd Alice /msga", "[Alice] §8[§bMessenger§8] §cInvalid command arguments.");
		type("cmd Alice /msga fly", "[Alice] §8[§bMessenger§8] §cUnknown command or wrong arguments.");
		type("cmd Alice /msga view messages", "[Alice] §8[§bMessenger§8] §cUsage: /msga view <messages|contacts> <player> [page]");
		type("cmd Alice /msga view messages Nobody", "[Alice] §8[§bMessenger§8] §cThat player could not be found.");
		type("cmd Alice /msga report", "[Alice] §8[§bMessenger§8] §cUsage: /msga report <player>");
		type("cmd Alice /msga sql", "[Alice] §8[§bMessenger§8] §cUsage: /msga sql <statement>");
		type("/msga view messages Bob", "[Console] [Messenger] Sorry, this command cannot currently be used via console.");
		// A page that is no number fails once, not every two ticks.
		PrintStream stderr = System.err;
		// Standard error goes into a buffer so that the stack traces from the bad page can be
		// counted.
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			type("cmd Alice /msga view messages Carol x");
			until("the page fails", () -> err.toString().contains("NumberFormatException"));
			// The pause gives a repeating failure time to print again before the count is taken.
			Thread.sleep(500);
			// Splitting gives one more piece than there are matches, so one failure means two
			// pieces.
			assertEquals(1, err.toString().split("For input string").length - 1);
		} finally {
			// Restores the real stream even when an assertion fails.
			System.setErr(stderr);
		}
	}
}
