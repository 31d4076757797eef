// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit;

/**
 * Stand-in for the note block instruments.
 */
public enum Instrument {
	PIANO, BASS_DRUM, SNARE_DRUM, STICKS, BASS_GUITAR, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE;
}
