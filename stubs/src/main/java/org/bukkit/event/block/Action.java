/* Stand-in for the Bukkit API's Action (the Minecraft server is served by no registry here). */
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
