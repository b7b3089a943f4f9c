/* Stand-in for the Bukkit API's CommandSender (the Minecraft server is served by no registry here). */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
