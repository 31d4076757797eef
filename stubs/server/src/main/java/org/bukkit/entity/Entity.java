package org.bukkit.entity;

/**
 * Stand-in for a thing in the world that a player can click.
 */
public interface Entity {
}
