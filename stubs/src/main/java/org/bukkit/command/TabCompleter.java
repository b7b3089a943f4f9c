/* Stand-in for the Bukkit API's TabCompleter (the Minecraft server is served by no registry here). */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
