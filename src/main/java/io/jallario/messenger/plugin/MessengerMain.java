package io.jallario.messenger.plugin;

import io.jallario.bstats.Metrics;
import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.UserCache;
import io.jallario.messenger.api.events.PlayerChat;
import io.jallario.messenger.api.events.PlayerInteract;
import io.jallario.messenger.api.events.PlayerJoin;
import io.jallario.messenger.api.events.PlayerQuit;
import io.jallario.messenger.api.sql.SQLManager;
import io.jallario.messenger.server.MessengerServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MessengerMain extends JavaPlugin {

	private static MessengerMain main;
	/**
	 * Threads are created on demand and the pool is shut down in onDisable.
	 */
	private ExecutorService threadPool = Executors.newCachedThreadPool();

	private static FileConfiguration fc = null;

	private static MessengerServer server;

	private static boolean multiEnabled = false;


	@Override
	public void onEnable() {
		//Set the instance of the class
		main = this;

		//Save the default configuration in the server
	    saveDefaultConfig();
	    
		//Attempt to make the "messages.yml" configuration
		fc = YamlConfiguration.loadConfiguration(copyResource("/messages.yml", getDataFolder()));
		
		//Load the UUID cache
		UserCache.load();
		
		//Try creating an SQL connection
	  	SQLManager.getManager().checkConnection();
	  	// Tables are created only after the connection check has run.
	  	SQLManager.getManager().setupTables();
	  	
		//Register commands to execute
		getCommand("msg").setExecutor(new MessengerCMD());
		getCommand("msga").setExecutor(new MessengerAdmin());
		
		//Register events to execute
		getServer().getPluginManager().registerEvents(new PlayerJoin(), this);
		getServer().getPluginManager().registerEvents(new PlayerChat(), this);
		getServer().getPluginManager().registerEvents(new PlayerQuit(), this);
		getServer().getPluginManager().registerEvents(new PlayerInteract(), this);
		
		//Load online players into the map
		for(Player p : Bukkit.getOnlinePlayers()){
			// Players already online when the plugin enables get no join event, so they are loaded
			// here.
			Messenger.load(p.getUniqueId());
		}
		
		
		//Start the internal server when config.yml enables it
		if (getConfig().getBoolean("multi server.enabled")) {
			server = new MessengerServer(getConfig().getInt("multi server.port"));
			multiEnabled = true;
		}

		//Start bStats on minecraft server
		new Metrics(this);
		
	}

	/*
	 * Shutdown the connection pool
	 */
	@Override
	public void onDisable() {
		//Unload all players
		for(UUID u : Messenger.getUsers().keySet()){
			Messenger.unload(u);
		}
		//Shutdown the cache
		UserCache.unloadCache();
		//Shutdown the thread pool
		threadPool.shutdown();
		//Shutdown the internal server
		if (server != null) {
			try {
				server.shutdown();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Returns instance of Messenger
	 */
	public static MessengerMain getInstance(){
		// Null until onEnable has run.
		return main;
	}

	public ExecutorService getThreadPool(){
		return threadPool;
	}


	/*
	 * Returns the messages.yml config (Use this method to get messages)
	 */
	public static FileConfiguration getMessageConfig(){
		// Null until onEnable has loaded messages.yml.
		return fc;
	}

	public static boolean useMultiServer(){
		return multiEnabled;
	}

	/*
	 * Copys the source file from the jar file to the dir.
	 * @param resource - The file name in the jar file
	 * @param location - The dir to write the file to
	 */
	private File copyResource(String resource, File location) {
		InputStream stream = null;
		OutputStream resStreamOut = null;
		try {
			File f = new File(location, resource);
			// An existing file is never overwritten, so edits to it survive restarts.
			if (!f.exists()) { //If the file doesn't exist, write it
				// The leading "/" makes the lookup start at the jar root.
				stream = MessengerMain.class.getResourceAsStream(resource);
				if (stream == null) {
					throw new Exception("Cannot get resource \"" + resource + "\" from Jar file.");
				}
				int readBytes;
				byte[] buffer = new byte[4096];
				resStreamOut = new FileOutputStream(location + File.separator + resource);
				// read returns -1 at end of stream, which ends the loop.
				while ((readBytes = stream.read(buffer)) > 0) {
					resStreamOut.write(buffer, 0, readBytes);
				}
			}
			// Returns the file whether it was just written or already existed.
			return f;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(stream != null)
					stream.close();
				if(resStreamOut != null)
					resStreamOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when copying failed, so callers get null.
		return null;
	}




}
