package io.jallario.messenger.api;

import io.jallario.messenger.api.image.ImageChar;
import io.jallario.messenger.api.image.ImageMessage;
import io.jallario.messenger.api.sql.SQLManager;
import io.jallario.messenger.api.utils.MessageUtils;
import io.jallario.messenger.plugin.MessengerMain;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.bukkit.ChatColor;

/**
 * Message Class
 */
public class Message {
    private String message;
    private String date;
    private UUID senderID;
    private UUID messageID;
    private boolean containsImage = false;
    private String[] image = null;

    /**
     * Constructs a message
     *
     * @param message  The message text
     * @param senderID The sender's ID
     */
    public Message(String message, UUID senderID) {
        this(UUID.randomUUID(), new SimpleDateFormat("MM/dd/yy HH:mm:ss").format(new Date()), message, senderID);
    }

    /**
     * Reconstructs a message
     *
     * @param messageID The message's ID
     * @param date      The Date the message was sent
     * @param message   The message text
     * @param senderID  The sender ID
     */
    public Message(UUID messageID, String date, String message, UUID senderID) {
        this.message = message;
        this.senderID = senderID;
        this.date = date;
        this.messageID = messageID;

        if (!MessengerMain.getInstance().getConfig().getBoolean("display images")) {
            return;
        }

        String[] parts = message.split("\\s+");

        // Every word that can be read as a public http(s) image URL is rendered; the last one wins
        for (String item : parts) {
            try {
                URL url = new URL(item);

                if (!isPublicWebUrl(url)) {
                    continue;
                }

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // A redirect is not followed, as its address was never checked
                connection.setInstanceFollowRedirects(false);
                try (InputStream in = connection.getInputStream()) {
                    this.image = new ImageMessage(ImageIO.read(in), 21, ImageChar.MEDIUM_SHADE.getChar()).getLines();
                }

                this.containsImage = true;
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean isPublicWebUrl(URL url) throws IOException {
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            return false;
        }

        for (InetAddress address : InetAddress.getAllByName(url.getHost())) {
            if (address.isLoopbackAddress() || address.isAnyLocalAddress()
                    || address.isLinkLocalAddress() || address.isSiteLocalAddress()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the message text
     *
     * @return The message text
     */
    public String getMessageText() {
        return this.message;
    }

    /**
     * Gets the sender's ID
     *
     * @return The sender's ID
     */
    public UUID getSender() {
        return this.senderID;
    }

    /**
     * Gets the date the message was sent
     *
     * @return The date the message was sent
     */
    public String getDate() {
        return this.date;
    }

    /**
     * Deletes the message from database
     */
    public void delete() {
        SQLManager.getManager().update("UPDATE messenger_messages SET deleted=? WHERE id=?", true, this.messageID.toString());
    }

    /**
     * Gets the message ID
     *
     * @return The message ID
     */
    public UUID getID() {
        return this.messageID;
    }

    /**
     * Gets the message
     *
     * @return The message
     */
    public String getMessage() {
        String msg = ChatColor.AQUA + MessageUtils.wrapString(this.message, this.message.length() > 26 ? 26 : this.message.length());
        return this.containsImage ? (this.getImage() + msg) : msg;
    }

    /**
     * Gets the image
     *
     * @return The image
     */
    public String getImage() {
        StringBuilder builder = new StringBuilder();

        for (String s : this.image) {
            builder.append(s).append("\n");
        }

        return builder.toString();
    }
}
