/*
 * Stand-in for the Bukkit API's SkullMeta (the Minecraft server is served by no registry here):
 * the meta of a PLAYER_HEAD item, keeping its owner profile.
 */
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private PlayerProfile ownerProfile;

    public PlayerProfile getOwnerProfile() {
        return ownerProfile;
    }

    public void setOwnerProfile(PlayerProfile profile) {
        ownerProfile = profile;
    }
}
