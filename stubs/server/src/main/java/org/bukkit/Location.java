// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit;

/**
 * Stand-in for a place in a world; the console server has no world, so it holds nothing.
 */
public class Location {
}
