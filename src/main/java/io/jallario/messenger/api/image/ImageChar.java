package io.jallario.messenger.api.image;

/**
 * The characters a picture is drawn with in chat.
 */
public enum ImageChar {
	MEDIUM_SHADE('\u2592');

	private final char c;

	ImageChar(char c) {
		this.c = c;
	}

	public char getChar() {
		return c;
	}
}
