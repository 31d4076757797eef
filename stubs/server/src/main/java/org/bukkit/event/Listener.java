// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.event;

/**
 * Stand-in marker for a class whose {@link EventHandler} methods handle events.
 */
public interface Listener {
}
