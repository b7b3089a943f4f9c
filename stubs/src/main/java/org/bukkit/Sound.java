/* Stand-in for the Bukkit API's Sound (the Minecraft server is served by no registry here). */
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_BELL, BLOCK_NOTE_BLOCK_HARP, BLOCK_CHEST_CLOSE
}
