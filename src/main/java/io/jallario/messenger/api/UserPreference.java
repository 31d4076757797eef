package io.jallario.messenger.api;

import io.jallario.messenger.api.sql.SQLManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * User Preference Handling.
 * <p>
 * Edit users muted inbox and any other user feature
 * that does not interact directly with the user.
 */
public class UserPreference {
    private boolean canSend = true;
    private UUID id;
    private SQLManager sql;
    private List<UUID> muted;

    /**
     * Constructs a UserPreference.
     *
     * @param id The user id
     */
    public UserPreference(UUID id) {
        this.muted = new ArrayList<>();
        this.sql = SQLManager.getManager();
        this.id = id;
    }

    /**
     * Mutes a user's inbox
     *
     * @param id The inbox ID
     */
    public void mute(UUID id) {
        if (this.muted.contains(id))
            return;
        this.muted.add(id);
        this.sql.update("INSERT INTO messenger_pref_mute(id, user) VALUES(?,?)", this.id.toString(), id.toString());
    }

    /**
     * Un-Mutes a user's inbox
     *
     * @param id The inbox ID
     */
    public void unmute(UUID id) {
        this.muted.remove(id);
        this.sql.update("DELETE FROM messenger_pref_mute WHERE id=? AND user=?", this.id.toString(), id.toString());
    }

    /**
     * Checks if the inbox is muted
     *
     * @param id The inbox ID
     * @return True if the user is muted, otherwise false
     */
    public boolean isMuted(UUID id) {
        return this.muted.contains(id);
    }

    /**
     * Gets a list of all muted inboxes
     *
     * @return a list of all muted inboxes
     */
    public List<UUID> getMutedUsers() {
        return this.muted;
    }

    /**
     * Checks if the user can send.
     *
     * @return True if the user can send messages, otherwise false.
     */
    public boolean canSend() {
        return this.canSend;
    }

    /**
     * Sets a users send ability
     *
     * @param send Whether the user can send messages
     */
    public void canSend(boolean send) {
        this.canSend = send;
        this.sql.update("UPDATE messenger_users SET send=? WHERE id=?", send, this.id.toString());
    }
}
