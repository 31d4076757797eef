package io.jallario.messenger.api.utils;

import io.jallario.messenger.api.Messenger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * This class is used for suggesting frequently used commands.
 */
public class SmartCommand {
    
    private static String[] msg = { "clear", "contacts", "add", "remove", "preference", "search" };
    private static String[] msga = { "view", "report", "preference" };
    private static String[] def = { "" };
    
    /**
     * Suggests a list of commands.
     * 
     * @param sender - The command sender.
     * @param command - The command in action.
     * @return A list of commands.
     */
    public static List<String> suggest(CommandSender sender, Command command) {
        String cmd = command.getName();
        String[] suggest = null;
        List<String> cmds = new ArrayList<>();
        
        switch(cmd) {
            case "msg": suggest = msg; break;
            case "msga": suggest = msga; break;
            default: suggest = def; break;
        }
        
        // The console has no counted commands: it gets the defaults alone.
        if(sender instanceof Player) {
            for(Map.Entry<String, Integer> entry : Messenger.getUser(((Player)sender).getUniqueId()).getTopCommands()) {
                if(entry.getKey().startsWith(cmd + " ")) {
                    String suffix = entry.getKey().substring(cmd.length() + 1);
                    cmds.add(suffix);
                }
            }
        }
        
        for(String suggestion : suggest) {
            if(!cmds.contains(suggestion)) {
                cmds.add(suggestion);
            }
        }
        
        return cmds;
    }
    
}
