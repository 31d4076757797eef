/*
 * Handles the admin command. It first checks the messenger.admin permission, then acts on the
 * first argument: it can show another player's messages or contacts, run a SQL statement or build
 * a report, and it also supplies tab completions. The view branch waits on a repeating scheduler
 * task until Messenger holds the target's user record, then prints the requested page to the
 * calling admin. The report branch runs Messenger.generateReport on the plugin's thread pool and
 * messages the sender from that thread. Each branch that rejects input sends a message and clears
 * success, and only a successful call by a player is logged to the sender's user record.
 */
package io.jallario.messenger.plugin;

import io.jallario.messenger.api.Messenger;
import io.jallario.messenger.api.UserCache;
import io.jallario.messenger.api.enums.ContentType;
import io.jallario.messenger.api.enums.MessageComponent;
import io.jallario.messenger.api.enums.UserSection;
import io.jallario.messenger.api.sql.SQLManager;
import io.jallario.messenger.api.utils.SmartCommand;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The Messenger admin command.
 */
public class MessengerAdmin implements CommandExecutor, TabCompleter {
    
    /**
     * The permission check comes before any argument parsing, so a sender without messenger.admin
     * never reaches a subcommand. A false return signals rejected input and also makes Bukkit
     * print the command's usage text after the branch's own message.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String cml, String[] args) {
        boolean success = true;
        
        if(sender.hasPermission("messenger.admin")) {
            if(args.length > 0) {
                switch(args[0]) {
                    case "view": {
                        if(sender instanceof Player) {
                            // Accepts view <messages|contacts> <player> with an optional page as
                            // the fourth argument, so args.length must be 3 or 4. The page
                            // defaults to 1 when it is left out.
                            if(args.length == 3 || args.length == 4) {
                                // UserCache resolves the typed name, and null means no player is
                                // known by it. In that case NULL_PLAYER is sent and nothing is
                                // loaded.
                                OfflinePlayer p = UserCache.getOfflinePlayer(args[2]);
                                
                                if(p != null) {
                                    UUID id = p.getUniqueId();
                                    
                                    // The section word is matched case-insensitively, so MESSAGES
                                    // and messages both work; any other word gets the view usage
                                    // text.
                                    switch(args[1].toLowerCase()) {
                                        case "messages": {
                                            // A load is requested only when Messenger has no user
                                            // for this id, asking for the messages section. A user
                                            // that is already present is used as it is.
                                            if(Messenger.getUser(id) == null) {
                                                Messenger.load(id, UserSection.MESSAGES);
                                            }
                                            
                                            // Runs every 2 ticks starting at once and prints as
                                            // soon as getUser returns a user. If the user was
                                            // already present, it prints on the first run. The
                                            // cast of sender to Player inside the task holds
                                            // because this branch is entered only by players.
                                            new BukkitRunnable() {
                                                public void run() {
                                                    if(Messenger.getUser(id) != null) {
                                                        // Cancelled first, so a page that is no number fails once
                                                        this.cancel();
                                                        Messenger.printContent(ContentType.MESSAGES, id, ((Player)sender).getUniqueId(), true, args.length == 4 ?
                                                                                Integer.parseInt(args[3]) : 1);
                                                    }
                                                }
                                            }.runTaskTimer(MessengerMain.getInstance(), 0L, 2L);
                                            break;
                                        }
                                        case "contacts": {
                                            if(Messenger.getUser(id) == null) {
                                                Messenger.load(id, UserSection.CONTACTS);
                                            }
                                            
                                            // The same polling as the messages branch, but it
                                            // loads and prints the contacts section.
                                            new BukkitRunnable() {
                                                public void run() {
                                                    if(Messenger.getUser(id) != null) {
                                                        // Cancelled first, so a page that is no number fails once
                                                        this.cancel();
                                                        Messenger.printContent(ContentType.CONTACTS, id, ((Player)sender).getUniqueId(), true, args.length == 4 ?
                                                                                Integer.parseInt(args[3]) : 1);
                                                    }
                                                }
                                            }.runTaskTimer(MessengerMain.getInstance(), 0L, 2L);
                                            break;
                                        }
                                        default: {
                                            sender.sendMessage(MessageComponent.CMD_ADMIN_VIEW_ARGS.getText()); success = false; break;
                                        }
                                    }
                                } else {
                                    sender.sendMessage(MessageComponent.NULL_PLAYER.getText()); success = false;
                                }
                            } else {
                                sender.sendMessage(MessageComponent.CMD_ADMIN_VIEW_ARGS.getText()); success = false;
                            }
                        } else {
                            sender.sendMessage("[Messenger] Sorry, this command cannot currently be used via console."); success = false;
                        }
                        break;
                    }
                    case "sql": {
                        if(args.length > 1) {
                            // Rebuilds the statement from every argument after sql, each followed
                            // by one space. For example, sql DELETE FROM t gives "DELETE FROM t "
                            // with a trailing space.
                            StringBuilder sqlBuilder = new StringBuilder();
                            for(int i = 1; i < args.length; i++)
                                sqlBuilder.append(args[i] + " ");
                            
                            // The confirmation is sent as soon as update returns; no result of the
                            // statement is reported back to the sender.
                            SQLManager.getManager().update(sqlBuilder.toString());
                            sender.sendMessage(MessageComponent.CMD_ADMIN_SQL.getText());
                        } else {
                            sender.sendMessage(MessageComponent.CMD_ADMIN_SQL_ARGS.getText()); success = false;
                        }
                        break;
                    }
                    case "report": {
                        if(args.length == 2) {
                            OfflinePlayer op = UserCache.getOfflinePlayer(args[1]);
                            
                            if(op != null) {
                                // The first notice goes out on the calling thread. The finished
                                // link is sent later from a pool thread, with {player} and {url}
                                // filled into the two message texts.
                                sender.sendMessage(MessageComponent.CMD_ADMIN_REPORT_GENERATE.getText().replace("{player}", op.getName()));
                                Runnable task = new Runnable() {
                                    public void run() {
                                        URL url = Messenger.generateReport(op.getUniqueId());
                                        sender.sendMessage(MessageComponent.CMD_ADMIN_REPORT_DONE.getText().replace("{url}", url.toString()));
                                    }
                                };
                                
                                // Queued on the plugin's thread pool so that building the report
                                // does not hold up the command call; the task captures op and
                                // sender.
                                MessengerMain.getInstance().getThreadPool().submit(task);
                            } else {
                                sender.sendMessage(MessageComponent.NULL_PLAYER.getText()); success = false;
                            }
                        } else {
                            sender.sendMessage(MessageComponent.CMD_ADMIN_REPORT_ARGS.getText()); success = false;
                        }
                        break;
                    }
                    case "preference": {
                        break;
                    }
                    default: {
                        sender.sendMessage(MessageComponent.CMD_INVALID.getText());
                        success = false;
                        break;
                    }
                }
            } else {
                // A call with no subcommand at all gets a fixed red line after the prefix.
                sender.sendMessage(MessageComponent.PREFIX.getText() + ChatColor.RED + "Invalid command arguments.");
                success = false;
            }
            
            // Only players are logged, because getUser needs a player's UUID; calls from the
            // console are never recorded. The command name is stored together with the full
            // argument array.
            if(success && sender instanceof Player) {
                Messenger.getUser(((Player)sender).getUniqueId()).logCommand(cmd.getName(), args);
            }
        } else {
            sender.sendMessage(MessageComponent.CMD_ADMIN_NO_PERMS.getText()); success = false;
        }
        
        return success;
    }
    
    /**
     * At the first argument, SmartCommand returns the sender's most used subcommands for this
     * command name, followed by its built-in list without duplicates. At the second argument, view
     * and report get hints and every other subcommand gets an empty list. From the third argument
     * on, null is returned, which Bukkit treats as a request for its default completion of online
     * player names.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String cml, String[] args) {
        if(args.length > 0) {
            List<String> cmds = new ArrayList<>();
            if(args.length == 1) {
                return SmartCommand.suggest(sender, cmd);
            }
            if(args.length == 2) {
                switch(args[0]) {
                    case "view": {
                        // These hints show the order of the remaining arguments; they are not
                        // values to complete.
                        cmds.add("messages <player>");
                        cmds.add("contacts <player>");
                        break;
                    }
                    case "report": {
                        cmds.add("<player>");
                        break;
                    }
                }
                return cmds;
            }
        }
        return null;
    }
    
}
