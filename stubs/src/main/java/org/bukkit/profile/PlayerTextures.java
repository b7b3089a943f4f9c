/*
 * Stand-in for the Bukkit API's PlayerTextures (the Minecraft server is served by no registry
 * here): the skin address of a profile.
 */
package org.bukkit.profile;

import java.net.URL;

public class PlayerTextures {
    private URL skin;

    public URL getSkin() {
        return skin;
    }

    public void setSkin(URL skin) {
        this.skin = skin;
    }
}
