/*
 * Holds one messenger user: the in-memory contact list, command-usage counts and preferences, kept
 * alongside SQL tables and the UserCache file. Methods that change contacts, score or command
 * counts first change the local field, then write the same change to the database and, for
 * contacts and score, to UserCache. The Player is looked up once in the constructor and never
 * refreshed, so everything that depends on it reflects whether the player was online at that
 * moment.
 */
package io.jallario.messenger.api;

import io.jallario.messenger.api.enums.MessageComponent;
import io.jallario.messenger.api.sql.SQLManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class User implements OfflinePlayer {
    private String name;
    private int score;
    private UUID id;
    /**
     * Null when the player was offline at construction; addContact and removeContact send their
     * replies through this field.
     */
    private Player p;
    private UserPreference up;

    private List<Message> messages;
    private List<UUID> contacts;
    /**
     * Counts per command key as built by logCommand; only local increments are stored here, while
     * SQL keeps its own running total.
     */
    public Map<String, Integer> topCmds;

    public User(String name, UUID id, int score) {
        this.messages = new ArrayList<>();
        this.contacts = new ArrayList<>();
        this.topCmds = new HashMap<>();
        this.id = id;
        this.score = score;
        this.name = name;
        this.up = new UserPreference(id);
        this.p = Bukkit.getPlayer(id);
    }

    public User(UUID id) {
        this(null, id, 0);
    }

    public UUID getID() {
        return this.id;
    }

    /**
     * A live player's current name takes priority; a User built from a UUID alone has a null name
     * until then.
     */
    public String getName() {
        return this.p != null ? this.p.getName() : this.name;
    }

    public Player getPlayer() {
        return this.p;
    }

    public boolean isPlayer() {
        if (this.p != null)
            return true;
        return false;
    }

    public int getScore() {
        return this.score;
    }

    public List<Message> getMessages() {
        return this.messages;
    }

    public List<UUID> getContacts() {
        return this.contacts;
    }

    /**
     * Returns a sorted copy, highest count first, so the map itself is untouched; for {a=2, b=5}
     * the result is b=5, then a=2.
     */
    public List<Map.Entry<String, Integer>> getTopCommands() {
        List<Map.Entry<String, Integer>> sortedEntries = new ArrayList<>(this.topCmds.entrySet());
        Collections.sort(sortedEntries, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
                return e2.getValue().compareTo(e1.getValue());
            }
        });
        return sortedEntries;
    }

    /**
     * A contact already in the list is not inserted again; instead the player gets the failure
     * text and no database or cache write happens.
     */
    public void addContact(UUID contact) {
        if (!this.contacts.contains(contact)) {
            this.contacts.add(contact);
            SQLManager.getManager().update("INSERT INTO messenger_contacts(id, contact) VALUES(?,?) ", this.id.toString(),
                    contact.toString());
            // The cache stores only the list size, written after the add so it matches the new
            // count.
            UserCache.setUserContactSize(this.id, contacts.size());
            UserCache.save();
            this.p.sendMessage(MessageComponent.CONTACT_ADD_SUCCESS.getText());
        } else {
            this.p.sendMessage(MessageComponent.CONTACT_ADD_FAIL.getText());
        }
    }

    public void removeContact(UUID contact) {
        if (this.contacts.contains(contact)) {
            this.contacts.remove(contact);
            SQLManager.getManager().update("DELETE FROM messenger_contacts WHERE id=? AND contact=?", this.id.toString(),
                    contact.toString());
            UserCache.setUserContactSize(this.id, contacts.size());
            UserCache.save();
            this.p.sendMessage(MessageComponent.CONTACT_REMOVE_SUCCESS.getText());
        } else {
            this.p.sendMessage(MessageComponent.CONTACT_REMOVE_FAIL.getText());
        }
    }

    /**
     * The new score goes to the cache file first and then to SQL, where the two score parameters
     * fill the insert value and the duplicate-key update.
     */
    public void updateScore() {
        ++score;
        UserCache.setUserScore(id, score);
        UserCache.save();
        SQLManager.getManager().update("INSERT INTO messenger_scores(id, score) VALUES(?,?) ON DUPLICATE KEY UPDATE score = ?", this.id.toString(), score,
                this.score);
    }

    /**
     * The key is the command plus its first argument, so "msg" with args ["view", "x"] becomes
     * "msg view"; further arguments are dropped.
     */
    public void logCommand(String command, String[] args) {
        String cmd = args.length > 0 ? (command + " " + args[0]) : command;

        // After its first use, "msg view" stays at 1 in the local map, although the SQL statement
        // below still adds one to its stored value on every call.
        if (this.topCmds.containsKey(cmd)) {
            if (!cmd.equals("msg view"))
                this.topCmds.put(cmd, this.topCmds.get(cmd) + 1);
        } else {
            this.topCmds.put(cmd, 1);
        }

        SQLManager.getManager().update("INSERT INTO messenger_cmd_usg(id, command) VALUES(?,?) ON DUPLICATE KEY UPDATE value = value + 1", this.id.toString(), cmd);
    }

    public UserPreference getPreferences() {
        return this.up;
    }

    public boolean isOp() {
        return false;
    }

    public void setOp(boolean shouldBeOp) {

    }

    public Map<String, Object> serialize() {
        return null;
    }

    public Location getBedSpawnLocation() {
        return null;
    }

    public long getFirstPlayed() {
        return 0;
    }

    public long getLastPlayed() {
        return 0;
    }

    public UUID getUniqueId() {
        return this.id;
    }

    public boolean hasPlayedBefore() {
        return false;
    }

    public boolean isBanned() {
        return false;
    }

    public boolean isOnline() {
        return false;
    }

    public boolean isWhitelisted() {
        return false;
    }

    public void setBanned(boolean banned) {

    }

    public void setWhitelisted(boolean value) {

    }
}
