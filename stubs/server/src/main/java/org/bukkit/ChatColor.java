// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each one is the section sign and its code.
 */
public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
	GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
	WHITE('f'), UNDERLINE('n'), ITALIC('o');

	public static final char COLOR_CHAR = '\u00A7';
	private final String code;

	ChatColor(char code) {
		this.code = new String(new char[] { COLOR_CHAR, code });
	}

	@Override
	public String toString() {
		return code;
	}

	/** Turns altColorChar followed by a colour or format code into the section sign and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			if (c[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(c[i + 1]) >= 0) {
				c[i] = COLOR_CHAR;
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}
}
