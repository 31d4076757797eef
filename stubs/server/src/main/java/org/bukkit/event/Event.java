// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.event;

/**
 * Stand-in for something that happens on the server, handed to the listeners that handle it.
 */
public abstract class Event {
}
