/*
 * Stand-in for the Bukkit API's Skull (the Minecraft server is served by no registry here): the
 * state of a placed head, whose owner profile update() writes back onto the block.
 */
package org.bukkit.block;

import org.bukkit.profile.PlayerProfile;

public class Skull extends BlockState {
    private PlayerProfile ownerProfile;

    Skull(Block block) {
        super(block);
        ownerProfile = block.ownerProfile;
    }

    public PlayerProfile getOwnerProfile() {
        return ownerProfile;
    }

    public void setOwnerProfile(PlayerProfile profile) {
        ownerProfile = profile;
    }

    @Override
    public boolean update() {
        block.ownerProfile = ownerProfile;
        return true;
    }
}
