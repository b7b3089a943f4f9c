/*
 * Stand-in for the Bukkit API's PlayerProfile (the Minecraft server is served by no registry
 * here): a player profile with the textures that give a head its skin.
 */
package org.bukkit.profile;

import java.util.UUID;

public class PlayerProfile {
    private final PlayerTextures textures = new PlayerTextures();

    /** The id and name only tell profiles apart on a real server; the stand-in keeps neither. */
    public PlayerProfile(UUID uniqueId, String name) {
    }

    /** The profile's own textures: a skin set on them is the profile's. */
    public PlayerTextures getTextures() {
        return textures;
    }
}
