/*
 * Handles the player messenger command and acts on the first argument. It can page through the
 * sender's own messages or contacts, add or remove a contact, clear messages, show or toggle mute
 * preferences, and search known player names; with no argument it shows the first page of
 * messages. Every branch works on the sender's own user record, fetched from Messenger by UUID.
 * Rich output is built with FancyMessage so that names carry hover cards and click suggestions. A
 * branch that rejects its input sends a message and clears success, and only successful calls are
 * logged with logCommand.
 */
package io.jallario.messenger.plugin;

import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.UserCache;
import io.jallario.messenger.api.UserPreference;
import io.jallario.messenger.api.enums.ContentType;
import io.jallario.messenger.api.enums.MessageComponent;
import io.jallario.messenger.api.fanciful.FancyMessage;
import io.jallario.messenger.api.utils.Search;
import io.jallario.messenger.api.utils.SmartCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The Messenger command.
 */
public class MessengerCMD implements CommandExecutor, TabCompleter {
    
    /**
     * The console is refused up front because every branch needs the sender's UUID. That refusal
     * leaves success true, so Bukkit shows no usage text for it.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String cml, String[] args) {
        boolean success = true;
        
        if (sender instanceof Player) {
            UUID id = ((Player)sender).getUniqueId();
            if (args.length > 0) {
                switch (args[0]) {
                    case "view": {
                        // Expects view <contacts|messages> <page>. The page is parsed before the
                        // section word is checked, so a bad page is reported even when the section
                        // word is also wrong.
                        if (args.length == 3) {
                            int i = 0;
                            try {
                                i = Integer.parseInt(args[2]);
                            } catch (NumberFormatException e) {
                                sender.sendMessage(MessageComponent.CMD_CLEAR_NOT_NUM.getText());
                                success = false;
                                // This break leaves the outer switch on args[0], skipping the
                                // print. Because success is false, the call is not logged.
                                break;
                            }
                            
                            switch (args[1]) {
                                case "contacts": {
                                    Messenger.printContent(ContentType.CONTACTS, id, id, false, i);
                                    break;
                                }
                                case "messages": {
                                    Messenger.printContent(ContentType.MESSAGES, id, id, false, i);
                                    break;
                                }
                                default: {
                                    sender.sendMessage(MessageComponent.CMD_INVALID.getText());
                                    success = false;
                                    break;
                                }
                            }
                        } else {
                            sender.sendMessage(MessageComponent.CMD_INVALID.getText());
                            success = false;
                        }
                        break;
                    }
                    case "contacts": {
                        // Only the bare contacts form is accepted, and it always shows page 1;
                        // other pages go through view contacts <page>.
                        if (args.length == 1) {
                            Messenger.printContent(ContentType.CONTACTS, id, id, false, 1);
                        } else {
                            sender.sendMessage(MessageComponent.CMD_CONTACTS_ARGS.getText());
                            success = false;
                        }
                        break;
                    }
                    case "add": {
                        if (args.length == 2) {
                            // The name is resolved to a UUID through UserCache before the contact
                            // is added, and an unknown name gets NULL_PLAYER.
                            OfflinePlayer p = UserCache.getOfflinePlayer(args[1]);
                            if (p != null) {
                                Messenger.getUser(id).addContact(p.getUniqueId());
                            } else {
                                sender.sendMessage(MessageComponent.NULL_PLAYER.getText());
                            }
                        } else {
                            sender.sendMessage(MessageComponent.CMD_ADD_ARGS.getText());
                            success = false;
                        }
                        break;
                    }
                    case "remove": {
                        if (args.length == 2) {
                            // Resolved the same way as in add; an unknown name gets NULL_PLAYER
                            // and nothing is removed.
                            OfflinePlayer p = UserCache.getOfflinePlayer(args[1]);
                            if (p != null) {
                                Messenger.getUser(id).removeContact(p.getUniqueId());
                            } else {
                                sender.sendMessage(MessageComponent.NULL_PLAYER.getText());
                            }
                        } else {
                            sender.sendMessage(MessageComponent.CMD_REMOVE_ARGS.getText());
                            success = false;
                        }
                        break;
                    }
                    case "clear": {
                        if (args.length == 2) {
                            // The word all is matched ignoring case and passes a count of 0 with
                            // the flag set. Any other word must parse as an int.
                            if (args[1].equalsIgnoreCase("all")) {
                                Messenger.clear(id, 0, true);
                            } else {
                                try {
                                    int i = Integer.parseInt(args[1]);
                                    // A count of 0 is raised to 1, so clear 0 acts like clear 1.
                                    // Other numbers, negatives included, are passed through
                                    // unchanged.
                                    Messenger.clear(id, i == 0 ? 1 : i, false);
                                } catch (NumberFormatException e) {
                                    sender.sendMessage(MessageComponent.CMD_CLEAR_NOT_NUM.getText());
                                }
                            }
                        } else {
                            sender.sendMessage(MessageComponent.CMD_CLEAR_ARGS.getText());
                            success = false;
                        }
                        break;
                    }
                    case "preference": {
                        // The preferences are fetched before the argument count is checked, so
                        // both the display form and the mute toggle work on this same
                        // UserPreference object.
                        UserPreference up = Messenger.getUser(id).getPreferences();
                        
                        if (args.length == 1) {
                            // With no further arguments, it prints a header whose hover shows the
                            // sender's player card, then the send setting in green or red, then
                            // the muted list.
                            new FancyMessage(MessageComponent.DISPLAY_HEADER.getText()).tooltip(Messenger.getPlayerCard(id)).send(sender);
                            
                            // Send messages
                            sender.sendMessage(ChatColor.GOLD + "Send Messages: " + (up.canSend() ? ChatColor.GREEN + "true" : ChatColor.RED + "false"));
                            
                            // Muted
                            FancyMessage f = new FancyMessage(ChatColor.GOLD + "Muted players: ");
                            // All muted names are joined into one FancyMessage. Each name is green
                            // when the player is online and red otherwise, with a hover card. A
                            // white comma goes between entries but not after the last, so three
                            // muted users read A, B, C.
                            int size = up.getMutedUsers().size();
                            for (int i = 0; i < size; i++) {
                                OfflinePlayer muted = UserCache.getOfflinePlayer(up.getMutedUsers().get(i));
                                f.then((muted.isOnline() ? ChatColor.GREEN : ChatColor.RED) + muted.getName()).tooltip(Messenger.getPlayerCard(muted.getUniqueId()));
                                if (i != size-1) {
                                    f.then(ChatColor.WHITE + ", ");
                                }
                            }
                            
                            // An empty muted list prints none in red instead of any names.
                            if (size == 0) {
                                f.then(ChatColor.RED + "none");
                            }
                            
                            f.send(sender);
                        } else if (args.length == 3) {
                            switch (args[1]) {
                                case "mute": {
                                    OfflinePlayer op = UserCache.getOfflinePlayer(args[2]);
                                    
                                    if (op != null) {
                                        // Mute works as a toggle: an already muted player is
                                        // unmuted, and anyone else is muted. The reply echoes the
                                        // name as it was typed, not the stored name.
                                        if (up.isMuted(op.getUniqueId())) {
                                            up.unmute(op.getUniqueId());
                                            sender.sendMessage(MessageComponent.PREFIX.getText() + ChatColor.GOLD + "Unmuted " + args[2]);
                                        } else {
                                            up.mute(op.getUniqueId());
                                            sender.sendMessage(MessageComponent.PREFIX.getText() + ChatColor.GOLD + "Muted " + args[2]);
                                        }
                                    } else {
                                        sender.sendMessage(MessageComponent.NULL_PLAYER.getText());
                                        success = false;
                                    }
                                    break;
                                }
                                // Any second word other than mute is rejected with
                                // CMD_PREF_INVALID_INPUT.
                                default: {
                                    sender.sendMessage(MessageComponent.CMD_PREF_INVALID_INPUT.getText());
                                    success = false;
                                    break;
                                }
                            }
                        } else {
                            sender.sendMessage(MessageComponent.CMD_INVALID.getText());
                            success = false;
                        }
                        break;
                    }
                    case "search": {
                        if (args.length == 2) {
                            // Every known name is ranked by Levenshtein distance to the query, and
                            // at most 5 come back, closest first. Names at equal distance keep the
                            // order of the array built from the set. Search keeps its buckets in a
                            // static map that it clears at the end of each call, so calls must not
                            // overlap; here they run on the server thread that dispatches
                            // commands.
                            Set<String> index = UserCache.getNameIndex();
                            List<String> found = Search.search(args[1], index.toArray(new String[index.size()]), 5);
                            
                            new FancyMessage(MessageComponent.DISPLAY_HEADER.getText()).tooltip(Messenger.getPlayerCard(id)).send(sender);
                            sender.sendMessage(ChatColor.AQUA + "Showing best results for: " + ChatColor.ITALIC + args[1]);
                            
                            // An empty result prints None and breaks out of the outer switch with
                            // success still true, so the search is logged.
                            if (found.size() == 0) {
                                sender.sendMessage(ChatColor.RED + "None");
                                break;
                            }
                            
                            // All results go into one FancyMessage, started with empty text, so
                            // they arrive as a single chat message.
                            FancyMessage f = new FancyMessage("");
                            
                            for (int i = 0; i < found.size(); i++) {
                                String name = found.get(i);
                                
                                // Each entry reads like 1) Name, with a newline after every entry
                                // except the last. Hovering shows that player's card, and clicking
                                // puts @Name followed by a space into the chat box. The card
                                // lookup expects every indexed name to resolve through UserCache.
                                f.then(ChatColor.AQUA + "" + (i + 1) + ChatColor.DARK_GRAY + ") " + ChatColor.DARK_GREEN + name + (i == found.size() - 1 ? "" : "\n"))
                                     .tooltip(Messenger.getPlayerCard(UserCache.getOfflinePlayer(name).getUniqueId()))
                                     .suggest("@" + name + " ");
                            }
                            
                            f.send(sender);
                        } else {
                            sender.sendMessage(MessageComponent.CMD_INVALID.getText());
                            success = false;
                        }
                        break;
                    }
                    default: {
                        sender.sendMessage(MessageComponent.CMD_INVALID.getText());
                        success = false;
                        break;
                    }
                }
            } else {
                // The bare command shows the first page of the sender's own messages. It counts as
                // a success and is logged with an empty argument array.
                Messenger.printContent(ContentType.MESSAGES, id, id, false, 1);
            }
            
            // Logging happens only here, after the switch, so any branch that cleared success is
            // left out of the sender's command history.
            if (success) {
                Messenger.getUser(id).logCommand(cmd.getName(), args);
            }
        } else {
            sender.sendMessage("[Messenger] Sorry, only players may use this command.");
        }
        
        // A false return also makes Bukkit print the command's usage text after the branch's own
        // message.
        return success;
    }
    
    /**
     * The first argument gets SmartCommand's list: the sender's most used subcommands for this
     * command with the command prefix stripped, followed by the built-in defaults that are not
     * already present.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String cml, String[] args) {
        if (args.length > 0) {
            List<String> cmds = new ArrayList<>();
            if (args.length == 1) {
                return SmartCommand.suggest(sender, cmd);
            }
            
            // At the second argument, each listed subcommand gets fixed hints. View, contacts and
            // unknown words get an empty list, which shows nothing.
            if (args.length == 2) {
                switch (args[0]) {
                    case "remove": {
                        cmds.add("<player>");
                        break;
                    }
                    case "add": {
                        cmds.add("<player>");
                        break;
                    }
                    case "search": {
                        cmds.add("<player>");
                        break;
                    }
                    case "clear": {
                        cmds.add("all");
                        cmds.add("<#>");
                        break;
                    }
                    case "preference": {
                        cmds.add("mute");
                        break;
                    }
                }
                return cmds;
            }
            
            // At the third argument, only mute gets the <player> hint, whatever the first word is;
            // for example, preference mute shows it. Longer input returns null, which leaves
            // Bukkit's default completion of online player names.
            if (args.length == 3) {
                switch (args[1]) {
                    case "mute": {
                        cmds.add("<player>"); break;
                    }
                }
                return cmds;
            }
        }
        
        return null;
    }
    
}
