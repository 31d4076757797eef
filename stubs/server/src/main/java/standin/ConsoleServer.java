// Stand-in for a Bukkit server, run from its console (see README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for a Bukkit server, run from its console. It loads each jar in plugins/ through its
 * plugin.yml, enables it, then reads typed lines until "stop": players join, chat, click and run
 * commands, and a line starting with "/" is a command of the console. Everything a player receives
 * is printed behind that player's name.
 */
public class ConsoleServer implements Server {
	private static final String HELP = "Lines: join <name>, quit <name>, kick <name>, op <name>, chat <name> <text>,"
			+ " click <name> <other>, cmd <name> <command line>, tab <name> <partial command line>, /<command line>, stop";

	private final PrintStream out;
	private final File root;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
	private final Map<String, StandInPlayer> online = new ConcurrentHashMap<>();
	private final Set<String> ops = ConcurrentHashMap.newKeySet();
	private final Set<String> known = new LinkedHashSet<>();
	private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(daemon("Server thread"));
	private final ScheduledExecutorService async = Executors.newScheduledThreadPool(4, daemon("Scheduler"));
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print("Console", message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** A server whose folder is root (plugins/ and the known players below it), printing to out. */
	public ConsoleServer(File root, PrintStream out) throws IOException {
		this.root = root;
		this.out = out;
		File players = new File(root, "players.txt");
		if (players.exists())
			known.addAll(Files.readAllLines(players.toPath()));
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		List<URL> urls = new ArrayList<>();
		for (File jar : jars == null ? new File[0] : jars)
			urls.add(jar.toURI().toURL());
		// One loader for all jars, so that a plug-in sees the classes of those it depends on.
		server.load(new URLClassLoader(urls.toArray(new URL[0]), ConsoleServer.class.getClassLoader()));
		server.out.println("[Server] Done. " + HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		// Trailing spaces are kept: "tab Bob /msg " completes an empty argument.
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
			if (!line.isBlank())
				server.type(line.stripLeading());
		server.stop();
		System.exit(0);
	}

	/**
	 * Loads each plug-in whose plugin.yml the loader holds, registers its commands and enables it;
	 * those with a "depend" list come after those without.
	 */
	public void load(ClassLoader loader) throws Exception {
		List<Map<String, Object>> ymls = new ArrayList<>();
		for (URL url : Collections.list(loader.getResources("plugin.yml")))
			try (InputStream in = url.openStream()) {
				ymls.add(new Yaml().load(in));
			}
		// Plug-ins with a "depend" list are only placed after those without one, and a missing
		// dependency does not stop loading, unlike Bukkit, which orders plug-ins by what each
		// depends on and refuses to load one whose dependency is absent.
		ymls.sort(Comparator.comparing(yml -> yml.containsKey("depend")));
		for (Map<String, Object> yml : ymls)
			onMainThread(() -> enable(loader, yml));
	}

	@SuppressWarnings("unchecked")
	private Void enable(ClassLoader loader, Map<String, Object> yml) throws Exception {
		String name = (String) yml.get("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader)
				.getDeclaredConstructor().newInstance();
		Map<String, PluginCommand> own = new LinkedHashMap<>();
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
		if (declared != null)
			declared.forEach((command, keys) -> own.put(command, new PluginCommand(command,
					keys == null || keys.get("usage") == null ? "" : keys.get("usage").toString(), plugin)));
		commands.putAll(own);
		plugin.init(this, name, new File(root, "plugins/" + name), own);
		pluginManager.enablePlugin(plugin);
		return null;
	}

	/** Runs one typed line on the main thread and waits for it. */
	public void type(String line) throws Exception {
		onMainThread(() -> {
			handle(line);
			return null;
		});
	}

	/** Disables the plug-ins, last loaded first, and stops the scheduler. */
	public void stop() throws Exception {
		onMainThread(() -> {
			out.println("[Server] Stopping the server");
			List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
			for (int i = plugins.size() - 1; i >= 0; i--)
				pluginManager.disablePlugin(plugins.get(i));
			return null;
		});
		mainThread.shutdown();
		async.shutdownNow();
	}

	private void handle(String line) throws IOException {
		String[] w = line.split(" ", 3);
		try {
			switch (w[0]) {
			case "join" -> join(w[1]);
			case "quit", "kick" -> leave(player(w[1]), w[0].equals("kick"));
			case "op" -> {
				// Operators are kept only in memory and are lost on stop, unlike a Bukkit server,
				// which keeps them in ops.json.
				ops.add(w[1]);
				out.println("[Server] Made " + w[1] + " a server operator");
			}
			case "chat" -> chat(player(w[1]), w[2]);
			case "click" -> pluginManager.callEvent(new PlayerInteractEntityEvent(player(w[1]), player(w[2])));
			case "cmd" -> dispatchCommand(player(w[1]), w[2].startsWith("/") ? w[2].substring(1) : w[2]);
			case "tab" -> tab(player(w[1]), w[2].startsWith("/") ? w[2].substring(1) : w[2]);
			default -> {
				if (line.startsWith("/"))
					dispatchCommand(console, line.substring(1));
				else
					out.println("[Server] " + HELP);
			}
			}
		} catch (IndexOutOfBoundsException | IllegalArgumentException e) {
			out.println("[Server] " + (e instanceof IllegalArgumentException ? e.getMessage() : HELP));
		}
	}

	private StandInPlayer player(String name) {
		StandInPlayer p = online.get(name);
		if (p == null)
			throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private void join(String name) throws IOException {
		if (online.containsKey(name))
			throw new IllegalArgumentException(name + " is already online");
		boolean playedBefore;
		synchronized (known) {
			playedBefore = !known.add(name);
			if (!playedBefore)
				Files.write(new File(root, "players.txt").toPath(), known);
		}
		StandInPlayer p = new StandInPlayer(this, name, playedBefore);
		online.put(name, p);
		out.println("[Server] " + name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(p));
	}

	private void leave(StandInPlayer p, boolean kicked) {
		if (kicked)
			pluginManager.callEvent(new PlayerKickEvent(p));
		pluginManager.callEvent(new PlayerQuitEvent(p));
		online.remove(p.getName());
		out.println("[Server] " + p.getName() + (kicked ? " was kicked" : " left the game"));
	}

	private void chat(StandInPlayer p, String text) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
		// The chat event runs on the main thread, and the typed text always goes unchanged to
		// every online player, unlike Bukkit, where this event usually fires off the main thread
		// and handlers may change the message, format and recipients.
		pluginManager.callEvent(event);
		if (!event.isCancelled())
			for (StandInPlayer to : online.values())
				to.sendMessage("<" + p.getName() + "> " + text);
	}

	/** Prints what the command's completer offers for the last argument (empty after a trailing space). */
	private void tab(StandInPlayer p, String line) {
		int space = line.indexOf(' ');
		if (space < 0)
			throw new ArrayIndexOutOfBoundsException();
		String label = line.substring(0, space);
		String[] args = line.substring(space + 1).split(" ", -1);
		PluginCommand c = commands.get(label);
		List<String> offered = c != null && c.getExecutor() instanceof TabCompleter t ? t.onTabComplete(p, c, label, args) : null;
		if (offered == null)
			offered = online.keySet().stream().filter(n -> n.startsWith(args[args.length - 1])).sorted().toList();
		print(p.getName(), "(tab) " + String.join(", ", offered));
	}

	void print(String who, String text) {
		synchronized (out) {
			for (String line : String.valueOf(text).split("\n", -1))
				out.println("[" + who + "] " + line);
		}
	}

	boolean isOp(String name) {
		return ops.contains(name);
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		String label = parts[0].toLowerCase();
		// Only an online player's exact name is accepted as the target and no permission is
		// checked, unlike the game's tellraw, which takes target selectors such as @a and needs
		// operator rights.
		if (label.equals("tellraw"))
			return tellraw(commandLine.split(" ", 3));
		PluginCommand c = commands.get(label);
		if (c == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		if (!c.getPlugin().isEnabled()) {
			sender.sendMessage("Cannot execute command '" + label + "': " + c.getPlugin().getName() + " is disabled");
			return false;
		}
		try {
			String[] args = new String[parts.length - 1];
			System.arraycopy(parts, 1, args, 0, args.length);
			if (!c.getExecutor().onCommand(sender, c, label, args) && !c.getUsage().isEmpty())
				sender.sendMessage(c.getUsage().replace("<command>", label));
		} catch (Throwable t) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			t.printStackTrace();
		}
		return true;
	}

	/**
	 * The game's tellraw: prints, for the player, the message's visible text, then each part's click
	 * and hover text.
	 */
	private boolean tellraw(String[] line) {
		StandInPlayer p = online.get(line[1]);
		if (p == null)
			return false;
		JsonObject message = JsonParser.parseString(line[2]).getAsJsonObject();
		List<JsonObject> parts = new ArrayList<>(List.of(message));
		if (message.has("extra"))
			for (JsonElement e : message.getAsJsonArray("extra"))
				parts.add(e.getAsJsonObject());
		StringBuilder visible = new StringBuilder(), events = new StringBuilder();
		for (JsonObject part : parts) {
			String text = part.has("text") ? part.get("text").getAsString() : "";
			visible.append(text);
			for (String event : new String[] { "clickEvent", "hoverEvent" }) {
				if (part.has(event)) {
					JsonObject e = part.getAsJsonObject(event);
					events.append("\n  ^ \"").append(text.strip()).append("\" ").append(e.get("action").getAsString())
							.append(": ").append(e.get("value").getAsString().replace("\n", "\n      "));
				}
			}
		}
		print(p.getName(), visible.toString() + events);
		return true;
	}

	private <T> T onMainThread(Callable<T> task) throws Exception {
		return mainThread.submit(task).get();
	}

	private static ThreadFactory daemon(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		// A copy of the players online at the time of the call, unlike Bukkit, which returns an
		// unmodifiable live view.
		return List.copyOf(online.values());
	}

	@Override
	public OfflinePlayer[] getOfflinePlayers() {
		synchronized (known) {
			return known.stream().map(n -> online.containsKey(n) ? online.get(n)
					: new StandInOfflinePlayer(n, StandInOfflinePlayer.offlineId(n), true)).toArray(OfflinePlayer[]::new);
		}
	}

	@Override
	public Player getPlayer(UUID id) {
		return online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (OfflinePlayer p : getOfflinePlayers())
			if (p.getUniqueId().equals(id))
				return p;
		return new StandInOfflinePlayer(null, id, false);
	}

	@Override
	public CommandSender getConsoleSender() {
		return console;
	}

	@Override
	public ScheduledExecutorService getExecutor(boolean async) {
		return async ? this.async : mainThread;
	}
}
