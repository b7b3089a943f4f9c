/*
 * Stand-in for the Bukkit API's BlockState (the Minecraft server is served by no registry here): a
 * copy of a block's state that update() writes back.
 */
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public boolean update() {
        return true;
    }
}
