// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit;

/**
 * Stand-in for a note block's note: a tone in one of three octaves, natural, sharp or flat.
 */
public class Note {
	public enum Tone {
		G, A, B, C, D, E, F;
	}

	private final int octave;
	private final Tone tone;
	private final String accidental;

	private Note(int octave, Tone tone, String accidental) {
		if (octave < 0 || octave > 2)
			throw new IllegalArgumentException("The octave has to be 0, 1 or 2");
		this.octave = octave;
		this.tone = tone;
		this.accidental = accidental;
	}

	public static Note natural(int octave, Tone tone) {
		return new Note(octave, tone, "");
	}

	public static Note sharp(int octave, Tone tone) {
		return new Note(octave, tone, "#");
	}

	public static Note flat(int octave, Tone tone) {
		return new Note(octave, tone, "b");
	}

	@Override
	public String toString() {
		return tone + accidental + octave;
	}
}
