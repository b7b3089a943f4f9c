/*
 * Stand-in for the Bukkit API's Block (the Minecraft server is served by no registry here): one
 * place in a flat world, keeping its type and, for a head, its owner profile. Blocks are equal
 * when their world and coordinates are.
 */
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.profile.PlayerProfile;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;
    PlayerProfile ownerProfile;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = y == 0 ? Material.BEDROCK : y > 0 && y < 63 ? Material.STONE : y == 63 ? Material.GRASS_BLOCK : Material.AIR;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        ownerProfile = null;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    /** A copy of the block's state; a head's is a Skull, written back by update(). */
    public BlockState getState() {
        return type == Material.PLAYER_HEAD ? new Skull(this) : new BlockState(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block block && block.world == world && block.x == x && block.y == y && block.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }
}
