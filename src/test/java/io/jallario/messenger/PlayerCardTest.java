package io.jallario.messenger;

import static io.jallario.messenger.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.jallario.messenger.api.Messenger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J17 player cards, drawn from a cached face (J18 draws images the same way), and J8 the
 * right-click prompt.
 */
class PlayerCardTest {

	@BeforeAll
	static void enable() throws Exception {
		start();
		returning("Alice");
		returning("Bob");
	}

	@Test
	void cardDrawsTheFaceBesideTheStats() throws Exception {
		// Left half red, right half blue, in the game's own red and blue.
		BufferedImage face = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				face.setRGB(x, y, x < 4 ? 0xFF5555 : 0x5555FF);
		File img = new File(root, "plugins/Messenger/cache/img/" + id("Alice") + ".png");
		img.getParentFile().mkdirs();
		ImageIO.write(face, "png", img);
		type("chat Alice @Bob hi", "[Bob]");
		type("cmd Alice /msg add Bob", "Contact added.");

		String[] card = Messenger.getPlayerCard(id("Alice"));
		assertEquals(10, card.length);
		assertTrue(Arrays.stream(card).allMatch(l -> l.startsWith("§c▒§c▒§c▒§c▒§c▒§9▒§9▒§9▒§9▒§9▒")), card[0]);
		String text = String.join("\n", card);
		assertTrue(text.contains("§bAlice") && text.contains("§a  Online") && text.contains("§cScore: 1")
				&& text.contains("§cContacts: 1"), text);
		// No face to be had: a blank picture.
		type("quit Bob");
		card = Messenger.getPlayerCard(id("Bob"));
		assertTrue(card[0].startsWith("          ") && String.join("\n", card).contains("§4  Offline"));
		join("Bob");
	}

	@Test
	void rightClickSuggestsAMessage() throws Exception {
		type("click Alice Bob", "[Alice] §8[§bMessenger§8] §7Click to send message to §f§nBob§7?",
				"^ \"§nBob\" suggest_command: @Bob", "^ \"§nBob\" show_text:", "§bBob");
	}
}
