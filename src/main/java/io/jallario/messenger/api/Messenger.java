package io.jallario.messenger.api;

import com.google.common.base.Enums;
import com.google.common.collect.ImmutableMap;

import io.jallario.messenger.api.enums.ContentType;
import io.jallario.messenger.api.enums.MessageComponent;
import io.jallario.messenger.api.enums.PastebinDetails;
import io.jallario.messenger.api.enums.UserSection;
import io.jallario.messenger.api.fanciful.FancyMessage;
import io.jallario.messenger.api.image.ImageChar;
import io.jallario.messenger.api.image.ImageMessage;
import io.jallario.messenger.api.jpastebin.pastebin.PasteExpireDate;
import io.jallario.messenger.api.jpastebin.pastebin.PastebinLink;
import io.jallario.messenger.api.jpastebin.pastebin.PastebinPaste;
import io.jallario.messenger.api.jpastebin.pastebin.account.PastebinAccount;
import io.jallario.messenger.api.jpastebin.pastebin.exceptions.LoginException;
import io.jallario.messenger.api.sql.SQLManager;
import io.jallario.messenger.plugin.MessengerMain;

import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Instrument;
import org.bukkit.Note;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * An abstract class which manages the instant messaging system through a
 * Minecraft server.
 */

public abstract class Messenger {
	private static volatile Map<UUID, User> users;
	private static FileConfiguration fc;
	private static SQLManager sql;

	static {
		users = new ConcurrentHashMap<UUID, User>();
		// The config and SQL manager are read once, when the class is first used. The plugin
		// instance must be available by then.
		fc = MessengerMain.getInstance().getConfig();
		sql = SQLManager.getManager();
	}

	/**
	 * Obtain the {@link User} instance (loaded into memory) based on player
	 * UUID.
	 * 
	 * @param player
	 *            - UUID of the user instance to find.
	 * @return {@link User} instance, or null if not found.
	 */
	public static User getUser(final UUID player) {
		// Returns null for users not loaded into memory, even if they exist in the database.
		return users.get(player);
	}

	/**
	 * Obtain the {@link User} instance (loaded into memory) based on player
	 * name.
	 * 
	 * @param name
	 *            - User instance to find.
	 * @return {@link User} instance, or null if not found.
	 */
	public static User getUser(final String name) {
		// Linear, case-sensitive scan that returns the first loaded user with that name.
		for (User u : users.values()) {
			if (u.getName().equals(name))
				return u;
		}
		return null;
	}

	/**
	 * Obtain all user instances (loaded into memory).
	 * 
	 * @return {@link ImmutableMap}
	 */
	public static ImmutableMap<UUID, User> getUsers() {
		// A copy, so callers can neither change the map nor see later changes.
		return ImmutableMap.copyOf(users);
	}

	/**
	 * Register a new user. This is used for when a player is <b>NOT</b> sending
	 * message.
	 * 
	 * E.g. This method is used for <b>an advertising A.I.</b> or any other
	 * non-playable character.
	 * 
	 * @param name
	 *            - name of the user you wish to register.
	 * @return {@link User} instance.
	 */
	public static User registerSender(String name) {
		// Uniqueness is checked only against users in memory, by exact name.
		if (Messenger.getUser(name) == null) {
			// A random UUID keeps this sender apart from any player id, and its score starts at 0.
			User u = new User(name, UUID.randomUUID(), 0);
			users.put(u.getID(), u);
			UserCache.add(u);
			try {
				// Load the "steve" face for the user.
				UserCache.setImage(
						ImageIO.read(new URL("https://minotar.net/avatar/char")),
						u.getID());
			} catch (IOException e) {
				// An avatar failure is only logged, and the sender is still registered and
				// returned.
				e.printStackTrace();
			}
			return u;
		} else
			throw new IllegalArgumentException("A user with the name '" + name
					+ "' already exists. Choose another name!");
	}

	/**
	 * Sends a player a message. The system automatically saves the message and
	 * handles the data transfer between MySQL and the user cache.
	 * 
	 * @param sender
	 *            - user sending message.
	 * @param receiver
	 *            - user who will receive message.
	 * @param message
	 *            - message being sent.
	 */
	public static void send(final UUID sender, final UUID receiver,
			String message) {
		final User s = Messenger.getUser(sender);
		final Player pFrom = s.getPlayer();
		// The sender must already be loaded into memory, since getUser returns null for anyone who
		// isn't. The checks run in order: the sender's send preference first, then whether the
		// receiver has ever played.
		if (s.getPreferences().canSend()) { // Ensure user has preference to
											// send
			if (UserCache.getOfflinePlayer(receiver).hasPlayedBefore()) {
				// The message is built before the mute check. It is saved to the database even
				// when the receiver has muted the sender or isn't loaded.
				Message m = new Message(message, sender); // Create local cached
															// message instance.
				if (s.isPlayer()) {
					pFrom.sendMessage(MessageComponent.MESSAGE_SEND_SUCCESS
							.getText());
					playSound(true, pFrom);
				}
				// Only a receiver loaded in memory gets the message in their list. An unloaded
				// receiver picks it up from messenger_messages on their next load.
				if (users.containsKey(receiver)) {
					// Receiver is loaded into memory
					User u = Messenger.getUser(receiver);
					if (!u.getPreferences().isMuted(sender)) {
						// Local instance
						u.getMessages().add(m);
						// Player Instance
						if (u.isPlayer()) {
							new FancyMessage(
									MessageComponent.MESSAGE_RECEIVE_SUCCESS
											.getText().replace("{player}",
													s.getName()))
									.command("/msg")
									.send(u.getPlayer());
							playSound(false, u.getPlayer());
						}
					} else if (s.isPlayer())
						// Muted by receiver
						pFrom.sendMessage(MessageComponent.PREFIX.getText()
								+ ChatColor.RED
								+ "Failed to send message: player has muted you.");
				}
				// Update scores
				if (!receiver.equals(sender)) {
					// Messages to yourself change no score. A loaded receiver is scored in memory,
					// while an unloaded one is scored in SQL and in UserCache.
					if (users.containsKey(receiver))
						Messenger.getUser(receiver).updateScore();
					else {
						// This is an upsert. The first message inserts a score of 1, and every
						// later one adds 1.
						sql.update(
								"INSERT INTO messenger_scores(id, score) VALUES(?,?) ON DUPLICATE KEY UPDATE score = score + 1",
								receiver.toString(), 1);
						// Updating cache value.
						UserCache.setUserScore(receiver, UserCache.getUserScore(receiver)+1);
						UserCache.save();
					}
					// The sender also gains a point for each message to someone else, whether or
					// not the receiver muted them.
					Messenger.getUser(sender).updateScore();
				}
				// Save to database
				sql.update(
						"INSERT INTO messenger_messages(id, time, sender, receiver, message, deleted) VALUES(?,?,?,?,?,?)",
						m.getID().toString(), m.getDate(), m.getSender()
								.toString(), receiver.toString(), message,
						false);
			} else if (s.isPlayer())
				pFrom.sendMessage(MessageComponent.MESSAGE_SEND_FAIL.getText());
		} else if (s.isPlayer())
			pFrom.sendMessage(MessageComponent.MESSAGE_SEND_PREFERENCE
					.getText());
	}

	private static void playSound(boolean onSend, Player player) {
		String when = onSend ? "send" : "receive";
		// Config paths are built from "private message.sound types." plus "send" or "receive". The
		// instrument note and the plain sound are checked separately, so both can play.
		if (fc.getBoolean("private message.play sound." + when)) {
			// Play instrument
			if (fc.getString("private message.sound types." + when
					+ ".instrument.type") != null) {
				// Names are upper-cased before the enum lookup, so config values aren't
				// case-sensitive. valueOf throws IllegalArgumentException on a name matching no
				// constant.
				Instrument i = Instrument
						.valueOf(fc.getString(
								"private message.sound types." + when
										+ ".instrument.type")
								.toUpperCase());
				int octave = fc.getInt("private message.sound types." + when
						+ ".instrument.note.octave");
				Note.Tone t = Note.Tone.valueOf(fc.getString(
						"private message.sound types." + when
								+ ".instrument.note.tone").toUpperCase());
				// Pitch is lower-cased and must be natural, sharp or flat. Anything else prints a
				// warning and plays no note.
				switch (fc.getString(
						"private message.sound types." + when
								+ ".instrument.note.pitch").toLowerCase()) {
				case "natural":
					player.playNote(player.getLocation(), i,
							Note.natural(octave, t));
					break;
				case "sharp":
					player.playNote(player.getLocation(), i,
							Note.sharp(octave, t));
					break;
				case "flat":
					player.playNote(player.getLocation(), i,
							Note.flat(octave, t));
					break;
				default:
					System.out
							.println("[Messenger] Invalid pitch specified in 'private message.sound types."
									+ when + ".instrument.note.pitch'");
					break;
				}
			}
			// Play sound
			if (fc.getString("private message.sound types." + when + ".sound") != null) {
				Sound s = Enums.getIfPresent(Sound.class, fc.getString(
						"private message.sound types." + when + ".sound")
						.toUpperCase()).orNull();
				if (s != null)
					player.playSound(player.getLocation(), s, 30, 0.0F);
				else
					System.out
							.println("[Messenger] Invalid sound specified in 'private message.sound types."
									+ when + ".sound'");
			}
		}
	}

	/**
	 * Prints the {@link ContentType} specified. Can support CONTACTS and
	 * MESSAGES formatting for both admin and normal viewing.
	 * 
	 * <b>Note</b> - Automatically handles data unloading if the user whos
	 * content is being viewed by an admin is not online.
	 * 
	 * @param type
	 *            - of content to display.
	 * @param owner
	 *            - of content you want to display.
	 * @param viewer
	 *            - of the content.
	 * @param admin
	 * @param page
	 *            - number.
	 */
	@SuppressWarnings("deprecation")
	public static void printContent(final ContentType type, final UUID owner,
			UUID viewer, final boolean admin, int page) {
		// The viewer must be online, as p is used directly.
		Player p = Bukkit.getPlayer(viewer);
		OfflinePlayer pO = UserCache.getOfflinePlayer(owner);
		// The owner must have played before or be registered in memory. Otherwise only the
		// unknown-player text is sent.
		if (pO.hasPlayedBefore() || users.containsKey(owner)) {

			FancyMessage f = new FancyMessage(
					MessageComponent.DISPLAY_HEADER.getText())
					.tooltip(Messenger.getPlayerCard(owner)).then("\n");

			String cmdNorm = "", cmdAdmin = "", hoverTextHeader, sender;

			List<?> content = null;
			Message m;

			double maxMsg;
			int min, max, msgPerPage = 5, pgs;
			boolean lastPage;

			switch (type) {
			case CONTACTS:
				// The owner's data must already be loaded into users before this runs.
				content = users.get(owner).getContacts();
				cmdNorm = "/msg view contacts ";
				cmdAdmin = "/msga view contacts ";
				// Print header
				if (admin)
					f.then(MessageComponent.ADMIN_VIEW_CONTACTS.getText().replace(
							"{player}", pO.getName())
							+ "\n");
				f.then(MessageComponent.CONTACTS_TEXT.getText() + "\n");
				break;
			case MESSAGES:
				content = users.get(owner).getMessages();
				cmdNorm = "/msg view messages ";
				cmdAdmin = "/msga view messages ";
				// Print header
				if (admin)
					f.then(MessageComponent.ADMIN_VIEW_MSGS.getText().replace(
							"{player}", pO.getName())
							+ "\n");
				f.then(MessageComponent.DISPLAY_HEADER_TEXT.getText() + "\n");
				break;
			}

			// There is content in the list
			if (content != null && content.size() != 0) {

				// Treat page 0 as the first page
				page = page == 0 ? 1 : page;

				// Check not out of range.
				pgs = (int) Math.ceil(content.size() / (double) msgPerPage);
				// With 12 items, pgs is ceil(12 / 5) = 3, so a request for page 4 shows only the
				// header and an error.
				if (page > pgs) {
					f.send(p);
					p.sendMessage(ChatColor.RED
							+ "Error. Page specified (" + page
							+ ") is out of viewable range!");
					return;
				}

				// Variables
				maxMsg = page * msgPerPage;
				// Worked example with 12 items and 5 per page (3 pages): page 3 gives maxMsg 15,
				// max 12 and min 10, so items 11 and 12 show and lastPage is true. Page 1 with 3
				// items gives min 0 and max 3.
				max = (int) (page == 1 ? (msgPerPage > content.size() ? content
						.size() : msgPerPage) : (maxMsg > content.size() ? content
						.size() : maxMsg));
				min = (int) (page == 1 ? 0 : maxMsg - msgPerPage);
				lastPage = (max == content.size());

				// Numbers shown are absolute positions (i + 1), not positions on the page. clear()
				// relies on this.
				for (int i = min; i < max; i++) {
					if (type == ContentType.CONTACTS) {
						String name = UserCache.getOfflinePlayer(
								(UUID) content.get(i)).getName();
						f.then(ChatColor.AQUA + ""
								+ (i + 1)
								+ ChatColor.DARK_GRAY + ") "
								+ ChatColor.DARK_GREEN + name + "\n")
								.tooltip(Messenger
										.getPlayerCard((UUID) content.get(i)))
								.suggest("@" + name + " ");
					} else if (type == ContentType.MESSAGES) {
						m = (Message) content.get(i);
						// Previews are cut to 26 characters, with "..." added when longer. A
						// 30-character text shows 26 characters plus "...". The tooltip carries
						// the full message.
						int msgSize = m.getMessageText().length();

						sender = UserCache.getOfflinePlayer(m.getSender())
								.getName();

						hoverTextHeader = ChatColor.BLUE + "From: "
								+ ChatColor.GRAY + sender + "\n"
								+ ChatColor.BLUE + "Time: " + ChatColor.GRAY
								+ m.getDate();
						String[] hoverText = new String[] { hoverTextHeader, "\n",
								m.getMessage(), "\n",
								ChatColor.RED + "Click to begin reply!" };

						// Sender
						f.then(ChatColor.LIGHT_PURPLE + "" + (i + 1) + ". "
								+ ChatColor.DARK_GRAY + "[" + ChatColor.AQUA
								+ sender + ChatColor.DARK_GRAY + "] ")
								.tooltip(getPlayerCard(m.getSender()))
								.suggest("@" + sender + " ")
								// Message
								.then(ChatColor.WHITE + "\u25b8 "
										+ ChatColor.GRAY
										+ m.getMessageText().substring(0,
												msgSize > 26 ? 26 : msgSize)
										+ (msgSize > 26 ? "..." : "") + "\n")
								.tooltip(hoverText)
								.suggest("@" + sender + " ");
					}
				}

				// Print next page button for multi-page content.
				String base = MessageComponent.CONTENT_PRINT_PGS.getText()
						.replace("<#>", Integer.toString(page))
						.replace("<pgs>", Integer.toString(pgs));
				// A next-page button appears only when this isn't the last page. The admin command
				// embeds the owner's name, e.g. "/msga view messages <name> 2".
				String msg = lastPage ? base : base
						+ MessageComponent.CONTENT_PRINT_PGNEXT.getText();
				f.then(msg)
						.command(
								lastPage ? null : (admin ? cmdAdmin + pO.getName()
										+ " " : cmdNorm)
										+ (page + 1)).send(p);
			} else {
				f.send(p);
				p.sendMessage(MessageComponent.CONTENT_PRINT_NOTHING.getText());
			}
			// Unload user data from memory.
			if (!pO.isOnline() && admin)
				unload(pO.getUniqueId());
		} else {
			// An admin viewing an unknown player that happens to be loaded still triggers the
			// unload below.
			p.sendMessage(MessageComponent.NULL_PLAYER.getText());
			// Unload user data from memory.
			if (!pO.isOnline() && admin)
				unload(pO.getUniqueId());
		}
	}

	/**
	 * Clears a specified message, or all messages for a player.
	 * 
	 * @param player
	 *            - player who owns the message to be deleted.
	 * @param messageNumber
	 *            - message number to be deleted from player cache.
	 * @param all
	 *            - delete all
	 */
	public static void clear(final UUID player, final int messageNumber,
			final boolean all) {
		// The player must be loaded and online, since their Player is used without a check.
		Player p = getUser(player).getPlayer();
		List<Message> msgs = getUser(player).getMessages();
		if (msgs != null) {
			if (all) {
				if (msgs.size() > 0) {
					p.sendMessage(MessageComponent.MESSAGE_DELETE_ALL.getText());
					// Each message is marked deleted before the list is emptied. Clearing first
					// would leave nothing to mark.
					for (Message m : msgs)
						m.delete();
					msgs.clear();
				} else
					p.sendMessage(MessageComponent.MESSAGE_DELETE_NO_MESSAGE
							.getText());
			} else {
				// messageNumber is 1-based, matching the numbers printContent shows. 0 and
				// anything past the list are rejected as missing.
				int index = messageNumber - 1;
				if (index < msgs.size() && index >= 0) {
					Message m = msgs.get(index);
					if (m != null) {
						p.sendMessage(MessageComponent.MESSAGE_DELETE_SINGLE
								.getText());
						// The message is removed by identity, not by index.
						getUser(player).getMessages().remove(m);
						m.delete();
					} else {
						p.sendMessage(MessageComponent.MESSAGE_DELETE_NULL_MESSAGE
								.getText());
					}
				} else {
					p.sendMessage(MessageComponent.MESSAGE_DELETE_NULL_MESSAGE
							.getText());
				}
			}
		} else {
			p.sendMessage(MessageComponent.MESSAGE_DELETE_NO_MESSAGE.getText());
		}
	}

	/**
	 * Load a {@link User} into <b>local cache</b>. <br>
	 * This loads ALL data types.
	 * 
	 * @see Messenger#load(UUID, UserSection)
	 * 
	 * @param user
	 *            - to load.
	 */
	public static void load(final UUID user) {
		// The name is looked up on the calling thread, before the task is queued.
		final String name = UserCache.getOfflinePlayer(user).getName();
		// Run data loading in separate process to main thread to prevent any
		// lag from querying.
		Runnable load = new Runnable() {
			// This runs on the plugin thread pool. load returns before the user is in memory, so
			// callers can't read the user straight after calling.
			public void run() {
				long s = System.currentTimeMillis();
				ResultSet messages = sql
						.query("SELECT id,time,message,sender FROM messenger_messages WHERE receiver=? AND deleted=?",
								user.toString(), false);
				ResultSet score = sql.query(
						"SELECT score FROM messenger_scores WHERE id=?",
						user.toString());
				ResultSet contact = sql.query(
						"SELECT contact FROM messenger_contacts WHERE id=?",
						user.toString());
				ResultSet send = sql.query(
						"SELECT send FROM messenger_pref_send WHERE id=?",
						user.toString());
				ResultSet muted = sql.query(
						"SELECT user FROM messenger_pref_mute WHERE id=?",
						user.toString());
				ResultSet topCmds = sql.query(
						"SELECT command,value FROM messenger_cmd_usg WHERE id=?",
						user.toString());
				try {
					// Reset values in cache.
					if (UserCache.containsUser(user)) {
						// Cached score and contact count are zeroed first, so a user with no rows
						// ends with zeros in the cache.
						UserCache.setUserScore(user, 0);
						UserCache.setUserContactSize(user, 0);
						UserCache.save();
					}
					// Cache new values in
					// A user with no score row yet starts at 0. A score row replaces it, and every
					// later section fills that same instance.
					User u = new User(null, user, 0);
					while (score.next()) {
						u = new User(null, user, score.getInt("score"));
						// Update user instance values in cache
						UserCache.setUserScore(user, u.getScore());
						UserCache.save();
					}
					while (send.next())
						u.getPreferences().canSend(send.getBoolean("send"));
					while (muted.next())
						u.getPreferences().getMutedUsers()
								.add(UUID.fromString(muted.getString("user")));
					while (topCmds.next())
						u.topCmds.put(topCmds.getString("command"),
								topCmds.getInt("value"));
					// Only messages received by this user and not flagged deleted are loaded.
					while (messages.next()) {
						u.getMessages().add(
								new Message(UUID.fromString(messages
										.getString("id")), messages
										.getString("time"), messages
										.getString("message"), UUID
										.fromString(messages
												.getString("sender"))));
					}
					// The number of contact rows becomes the contact size kept in UserCache for
					// player cards.
					int num = 0;
					while (contact.next()) {
						u.getContacts().add(
								UUID.fromString(contact.getString("contact")));
						num++;
					}
					// Update user instance values in cache
					UserCache.setUserContactSize(user, num);
					// Update local cache
					users.put(user, u);
					// Load their face to the image map.
					try {
						// If the avatar download fails, it is logged and the user stays loaded.
						UserCache.setImage(
								ImageIO.read(new URL(
										"https://minotar.net/avatar/" + name)),
								user);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					// All six result sets are closed whether reading succeeded or threw.
					try {
						score.close();
						messages.close();
						contact.close();
						send.close();
						muted.close();
						topCmds.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				long e = System.currentTimeMillis();
				// Prints the load time in milliseconds.
				System.out.println(e - s);
			}
		};
		MessengerMain.getInstance().getThreadPool().submit(load);
	}

	/**
	 * Load a {@link User} into <b>local cache</b>. <br>
	 * <b>Note</b> - This method <b>will override</b> an existing user if the
	 * same user is already loaded into cache (prior to it being saved).
	 * Therefore any unsaved data relative to said player, will be lost.
	 *
	 * <br>
	 * <br>
	 * <b> This DOES NOT support the loading of multiple values. Rather, on a
	 * single {@link UserSection} at a time. </b>
	 *
	 * @param user
	 *            - to load.
	 * @param section
	 *            - to be loaded.
	 */
	public static void load(final UUID user, final UserSection section) {
		final String name = UserCache.getOfflinePlayer(user).getName();
		// Run data loading in separate process to main thread to prevent any
		// lag from querying.
		Runnable load = new Runnable() {
			public void run() {
				ResultSet result = null;
				User u = null;
				// Only CONTACTS and MESSAGES are read. Any other section loads no data, but the
				// avatar step below still runs.
				switch (section) {
				case CONTACTS:
					result = sql.query(
							"SELECT * FROM messenger_contacts WHERE id=?",
							user.toString());
					try (ResultSet scores = UserCache.containsUser(user) ? null
							: sql.query("SELECT * FROM messenger_scores WHERE id=?",
									user.toString())) {
						// Check cache to see if already loaded. A user with no score row starts at 0.
						int score = scores == null ? UserCache.getUserScore(user)
								: scores.next() ? scores.getInt("score") : 0;
						// A new User replaces any loaded one for this id, so unsaved in-memory
						// data for it is dropped. The score comes from UserCache when cached, and
						// from SQL otherwise.
						u = new User(null, user, score);
						while (result.next()) {
							u.getContacts().add(
									UUID.fromString(result.getString("contact")));
						}
						// Add to local cache
						users.put(user, u);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				case MESSAGES:
					result = sql
							.query("SELECT * FROM messenger_messages WHERE receiver=? AND deleted=?",
									user.toString(), false);
					try (ResultSet scores = UserCache.containsUser(user) ? null
							: sql.query("SELECT * FROM messenger_scores WHERE id=?",
									user.toString())) {
						// Check cache to see if already loaded. A user with no score row starts at 0.
						int score = scores == null ? UserCache.getUserScore(user)
								: scores.next() ? scores.getInt("score") : 0;
						u = new User(null, user, score);
						while (result.next()) {
							u.getMessages()
									.add(new Message(UUID.fromString(result
											.getString("id")), result
											.getString("time"), result
											.getString("message"), UUID
											.fromString(result
													.getString("sender"))));
						}
						// Add to local cache
						users.put(user, u);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				default:
					System.out
							.println("[Messenger] Cannot load player. Invalid section specified: "
									+ section);
					break;
				}
				try {
					// Load the player's face to the image map.
					UserCache.setImage(
							ImageIO.read(new URL("https://minotar.net/avatar/"
									+ name)), user);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						result.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		};
		MessengerMain.getInstance().getThreadPool().submit(load);
	}

	/**
	 * Unload a {@link User} from memory to be garbage collected if necessary.
	 * 
	 * @param player
	 *            - to be removed from cache.
	 */
	public static void unload(final UUID player) {
		// Unloading a user who isn't loaded does nothing.
		if (!users.containsKey(player))
			return;
		User u = Messenger.getUser(player);
		// Lists are cleared before removal, so code still holding this User sees it empty.
		u.getMessages().clear();
		u.getContacts().clear();
		u.topCmds.clear();
		users.remove(player);
	}

	/**
	 * Generate a report for a user, for their messages sent to other players.
	 * 
	 * @param player
	 * @return {@link URL}
	 */
	public static URL generateReport(final UUID player) {
		// The report is built and uploaded on the thread pool.
		Callable<PastebinLink> c = new Callable<PastebinLink>() {
			public PastebinLink call() throws Exception {

				String senderName = UserCache.getOfflinePlayer(player).getName();
				String title = "[Messenger] Message Report for " + senderName,
						contents = "";
				int visibility = 1;
				PastebinAccount account = new PastebinAccount(
						PastebinDetails.DEV_KEY.getText(),
						PastebinDetails.ACCOUNT.getText(),
						PastebinDetails.PASSWORD.getText());
				try {
					// A failed login is only logged, and the paste is still attempted with this
					// account.
					account.login();
				} catch (LoginException e) {
					e.printStackTrace();
				}

				// Create report
				ResultSet result = sql.query(
						"SELECT * FROM messenger_messages WHERE sender=?",
						player.toString());
				try {
					// The report covers every message this player sent, including ones flagged
					// deleted, because the query has no deleted filter.
					while (result.next())
						contents += "[" + result.getString("time") + "] "
								+ senderName + " to "
								+ Bukkit.getOfflinePlayer(UUID.fromString(result.getString("receiver"))).getName()
								+ ":" + result.getString("message") + "\n";
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					result.close();
				}

				// Upload report and return link.
				PastebinPaste paste = new PastebinPaste(account);
				paste.setContents(contents);
				paste.setPasteTitle(title);
				paste.setVisibility(visibility);
				// The "report expire" config value is upper-cased to match a PasteExpireDate
				// constant name.
				paste.setPasteExpireDate(PasteExpireDate.valueOf(fc.getString(
						"report expire").toUpperCase()));
				return paste.paste();
			}
		};
		Future<PastebinLink> f = MessengerMain.getInstance().getThreadPool()
				.submit(c);
		try {
			// This blocks the calling thread until the upload finishes. null is returned if the
			// task failed or was interrupted.
			return f.get().getLink();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets a players details as an image with supporting text data.
	 * 
	 */
	public static String[] getPlayerCard(final UUID uuid) {
		ImageMessage hoverCard = new ImageMessage(UserCache.readImage(uuid),
				10, ImageChar.MEDIUM_SHADE.getChar());
		OfflinePlayer op = UserCache.getOfflinePlayer(uuid);
		// Score and contact count come from UserCache, not the in-memory User, so they show the
		// last cached values.
		hoverCard.appendCenteredText(ChatColor.AQUA + op.getName(), (op
				.isOnline() ? ChatColor.GREEN + "  Online" : ChatColor.DARK_RED
				+ "  Offline"), ChatColor.RED + "Score: "
				+ UserCache.getUserScore(uuid), ChatColor.RED + "Contacts: "
				+ UserCache.getUserContactSize(uuid));
		return hoverCard.getLines();
	}

}
