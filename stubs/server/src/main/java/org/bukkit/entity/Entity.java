// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.entity;

/**
 * Stand-in for a thing in the world that a player can click.
 */
public interface Entity {
}
