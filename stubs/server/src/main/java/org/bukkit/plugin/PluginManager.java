// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plug-in manager: enables and disables plug-ins and hands each event to
 * the listener methods that take it, in priority order.
 */
public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, int priority) {
	}

	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public void enablePlugin(JavaPlugin plugin) {
		if (!plugins.contains(plugin))
			plugins.add(plugin);
		System.out.println("[Server] Enabling " + plugin.getName());
		try {
			plugin.setEnabled(true);
		} catch (Throwable t) {
			System.out.println("[Server] Error occurred while enabling " + plugin.getName());
			t.printStackTrace();
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled())
			return;
		System.out.println("[Server] Disabling " + plugin.getName());
		handlers.removeIf(h -> h.plugin() == plugin);
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				handlers.add(new Handler(plugin, listener, m, h.priority().ordinal()));
		}
	}

	/** Runs every handler whose parameter takes this event, LOWEST priority first. */
	public void callEvent(Event event) {
		handlers.stream().filter(h -> h.method().getParameterTypes()[0].isInstance(event))
				.sorted(Comparator.comparingInt(Handler::priority)).forEach(h -> {
					try {
						h.method().invoke(h.listener(), event);
					} catch (Exception e) {
						System.out.println("[Server] Could not pass " + event.getClass().getSimpleName() + " to "
								+ h.plugin().getName());
						(e.getCause() != null ? e.getCause() : e).printStackTrace();
					}
				});
	}
}
