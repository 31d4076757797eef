/*
 * Keeps static, process-wide lookups of players by UUID and by name, a set of known names, and a
 * YAML file holding each user's score and contact count. load must run first: it assigns the file
 * and its configuration on the plugin thread pool, while the player maps are filled directly on
 * the calling thread. The score and contact methods read and write that configuration under the
 * class lock and save the file on each write. Avatar images are written to and read from a cache
 * folder through the same pool, with reads blocking the caller until the task finishes.
 */
package io.jallario.messenger.api;

import io.jallario.messenger.plugin.MessengerMain;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class UserCache {

    /**
     * Both of these are assigned only inside the task that load submits, so until that task has
     * run, the score and contact methods have no configuration to use.
     */
    private static File cache;
    private static FileConfiguration fc;
    private static Map<UUID, OfflinePlayer> playersUUID = new HashMap<>();
    private static Map<String, OfflinePlayer> playersNAME = new HashMap<>();
    private static Map<UUID, FileConfiguration> inboxes = new HashMap<>();
    private static Set<String> nameIndex = new HashSet<>();

    private UserCache() {
    }

    /**
     * The file setup runs asynchronously, so this method may return before the configuration
     * exists.
     */
    public static void load() {


        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The readme is written only when it is missing, so an existing one is never
                // overwritten.
                File readme = new File(MessengerMain.getInstance().getDataFolder() + "/cache/readme.txt");
                cache = new File(MessengerMain.getInstance().getDataFolder() + "/cache/player_cache.yml");

                try {
                    if (!cache.exists()) {
                        cache.getParentFile().mkdirs();
                        cache.createNewFile();
                    }

                    fc = YamlConfiguration.loadConfiguration(cache);

                    if (!readme.exists()) {
                        readme.createNewFile();
                        PrintWriter w = new PrintWriter(new FileWriter(readme));
                        w.write("These files serve as a cache for various plugin features");
                        w.println();
                        w.write("This allows for faster and smoother operation");
                        w.println();
                        w.write("DO NOT delete any cache files or things may go bonkers or be significantly slowed down");
                        w.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        MessengerMain.getInstance().getThreadPool().submit(r);

        for (OfflinePlayer op : Bukkit.getOfflinePlayers()) {
            playersUUID.put(op.getUniqueId(), op);
            playersNAME.put(op.getName(), op);
            nameIndex.add(op.getName());
        }

        // Online players are added after offline ones, so for the same UUID or name the live
        // Player object replaces the OfflinePlayer entry.
        for (Player p : Bukkit.getOnlinePlayers()) {
            playersUUID.put(p.getUniqueId(), p);
            playersNAME.put(p.getName(), p);
            if (!nameIndex.contains(p.getName()))
                nameIndex.add(p.getName());
        }

    }

    // Add a player who joined, or a registered sender, to the maps and the name index
    public static void add(OfflinePlayer op) {
        // An existing entry with the same UUID or name is replaced by this one.
        playersUUID.put(op.getUniqueId(), op);
        playersNAME.put(op.getName(), op);
        nameIndex.add(op.getName());
    }

    // Get an OfflinePlayer
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        // Returns null for any UUID that load or add has not put in the map.
        if (playersUUID.containsKey(id))
            return playersUUID.get(id);

        return null;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        if (playersNAME.containsKey(name))
            return playersNAME.get(name);

        return null;
    }

    public static Set<String> getNameIndex() {
        // The live set is returned, not a copy, so changes made by callers change the index.
        return nameIndex;
    }

    /**
     * Only the in-memory maps and index are emptied; the loaded configuration and its file stay as
     * they are.
     */
    public static void unloadCache() {
        nameIndex.clear();
        playersNAME.clear();
        playersUUID.clear();
    }

    // Save cache. The main thread and the pool both use the cache, one at a time.
    public static synchronized void save() {
        // A failed write is printed and swallowed, so callers cannot tell that the file was not
        // saved.
        try {
            fc.save(cache);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns as soon as the write is queued, so a readImage issued right after may not find the
     * file yet.
     */
    public static void setImage(final BufferedImage image, final UUID uuid) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    File f = new File(MessengerMain.getInstance().getDataFolder() + "/cache/img/" + uuid.toString() + ".png");
                    f.getParentFile().mkdirs();
                    ImageIO.write(image, "png", f);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        MessengerMain.getInstance().getThreadPool().submit(r);

    }

    public static BufferedImage readImage(final UUID uuid) {
        Callable<BufferedImage> c = new Callable<BufferedImage>() {
            @Override
            public BufferedImage call() throws Exception {
                BufferedImage image = null;
                try {
                    // ImageIO reports a missing or unreadable file as an IOException, which sends
                    // control to the fallback below.
                    image = ImageIO.read(new File(MessengerMain.getInstance().getDataFolder() + "/cache/img/" + uuid.toString() + ".png"));
                } catch (IOException e) {
                    // Fall back to the avatar service when no cached image exists
                    image = ImageIO.read(new URL("https://minotar.net/avatar/" + playersUUID.get(uuid).getName()));
                    e.printStackTrace();
                }

                return image;
            }
        };

        try {
            // get() blocks the caller until the pool runs the task; an exception from the fallback
            // arrives as an ExecutionException and ends in a null return.
            return MessengerMain.getInstance().getThreadPool().submit(c).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static synchronized boolean containsUser(UUID id) {
        // True once either setter has created the section under this UUID's string form.
        return fc.contains(id.toString());
    }

    public static synchronized void setUserScore(UUID id, int value) {
        // Stored as a nested key, so a score of 3 for id X is written as X.score: 3 and saved at
        // once.
        fc.set(id.toString() + ".score", value);
        save();
    }

    public static synchronized void setUserContactSize(UUID id, int value) {
        fc.set(id.toString() + ".contacts", value);
        save();
    }

    public static synchronized int getUserScore(UUID id) {
        // Yields 0 when the user has no stored score, the same result as a stored 0.
        return fc.getInt(id.toString() + ".score");
    }

    public static synchronized int getUserContactSize(UUID id) {
        return fc.getInt(id.toString() + ".contacts");
    }
}
