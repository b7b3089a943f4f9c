/* Stand-in for the Bukkit API's Cancellable (the Minecraft server is served by no registry here). */
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
