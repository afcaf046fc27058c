// Stand-in for the Minecraft server's Bukkit API: the colour codes of chat text.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    public static final char COLOR_CHAR = '\u00A7';

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE)
                .matcher(text).replaceAll(match -> COLOR_CHAR + match.group(1).toLowerCase());
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
    }
}
