/*
 * Stand-in for the Bukkit API's PlayerProfile (the Minecraft server is served by no registry
 * here): a player's id and name with the textures that give a head its skin.
 */
package org.bukkit.profile;

import java.util.UUID;

public class PlayerProfile {
    private final UUID uniqueId;
    private final String name;
    private final PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID uniqueId, String name) {
        if (uniqueId == null && (name == null || name.isBlank())) {
            throw new IllegalArgumentException("Name and ID cannot both be blank");
        }
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    /** The profile's own textures: a skin set on them is the profile's. */
    public PlayerTextures getTextures() {
        return textures;
    }
}
