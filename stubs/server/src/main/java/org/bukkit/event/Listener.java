package org.bukkit.event;

/**
 * Stand-in marker for a class whose {@link EventHandler} methods handle events.
 */
public interface Listener {
}
