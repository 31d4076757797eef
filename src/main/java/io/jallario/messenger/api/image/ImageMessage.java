package io.jallario.messenger.api.image;

import io.jallario.messenger.api.utils.MessageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.bukkit.ChatColor;

/**
 * A picture drawn as lines of one character, each coloured with the chat colour nearest to its
 * pixel, with room for text beside it.
 */
public class ImageMessage {

	private static final ChatColor[] COLORS = { ChatColor.BLACK, ChatColor.DARK_BLUE, ChatColor.DARK_GREEN,
			ChatColor.DARK_AQUA, ChatColor.DARK_RED, ChatColor.DARK_PURPLE, ChatColor.GOLD, ChatColor.GRAY,
			ChatColor.DARK_GRAY, ChatColor.BLUE, ChatColor.GREEN, ChatColor.AQUA, ChatColor.RED,
			ChatColor.LIGHT_PURPLE, ChatColor.YELLOW, ChatColor.WHITE };
	// The game's RGB value of each colour above, in the same order.
	private static final int[] RGB = { 0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
			0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF };

	private final String[] lines;

	/**
	 * Draws the image scaled to height rows; a transparent pixel is left blank, and so is the whole
	 * picture (height by height) when the image is null.
	 */
	public ImageMessage(BufferedImage image, int height, char imgChar) {
		this.lines = new String[height];
		int width = image == null ? height
				: Math.max(1, Math.round(image.getWidth() * height / (float) image.getHeight()));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		if (image != null) {
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, width, height, null);
			g.dispose();
		}
		for (int y = 0; y < height; y++) {
			StringBuilder line = new StringBuilder();
			for (int x = 0; x < width; x++) {
				Color pixel = new Color(scaled.getRGB(x, y), true);
				line.append(pixel.getAlpha() < 128 ? " " : nearest(pixel) + "" + imgChar);
			}
			lines[y] = line.toString();
		}
	}

	private static ChatColor nearest(Color pixel) {
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < RGB.length; i++) {
			Color c = new Color(RGB[i]);
			double d = Math.pow(c.getRed() - pixel.getRed(), 2) + Math.pow(c.getGreen() - pixel.getGreen(), 2)
					+ Math.pow(c.getBlue() - pixel.getBlue(), 2);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return COLORS[best];
	}

	/**
	 * Puts the text lines beside the picture, centred through {@link MessageUtils#center}, the
	 * block of text in the middle rows.
	 */
	public ImageMessage appendCenteredText(String... text) {
		int top = Math.max(0, (lines.length - text.length) / 2);
		for (int i = 0; i < text.length && top + i < lines.length; i++) {
			String visible = text[i].replaceAll(ChatColor.COLOR_CHAR + ".", "");
			lines[top + i] += " " + MessageUtils.center(text[i], visible.length());
		}
		return this;
	}

	public String[] getLines() {
		return lines;
	}
}
