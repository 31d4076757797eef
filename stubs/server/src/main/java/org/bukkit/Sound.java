// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit;

/**
 * Stand-in for the game's sounds: a few that suit a message sent or received.
 */
public enum Sound {
	ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_BELL, ENTITY_ITEM_PICKUP;
}
