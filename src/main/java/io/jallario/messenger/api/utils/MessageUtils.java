package io.jallario.messenger.api.utils;

import org.bukkit.ChatColor;

/**
 * A static class containing utility methods.
 */
public class MessageUtils {
    
    public static String wrapString(String string, int charWrap) {
        int lastBreak = 0, nextBreak = charWrap;
        
        if(string.length() > charWrap) {
            String setString = "";
            
            do {
                while(string.charAt(nextBreak) != ' ' && nextBreak > lastBreak) {
                    nextBreak -= 1;
                }
                
                if(nextBreak == lastBreak) {
                    nextBreak = lastBreak + charWrap;
                }
                
                setString += string.substring(lastBreak, nextBreak).trim() + "\n" + ChatColor.AQUA;
                lastBreak = nextBreak;
                nextBreak += charWrap;
            } while(nextBreak < string.length());
            return setString += string.substring(lastBreak).trim();
        }
        
        return string;
    }
    
    /**
     * Centers a string.
     * 
     * @param string - The string to center.
     * @param length - The length of the string.
     * @return A string containing the center-aligned parameter.
     */
    public static String center(String string, int length) {
        String s = "";
        for(int i = 0; i < 37 - length; i++) {
            s += " ";
        }
        
        return s + string;
    }
    
}
