/*
 * Stand-in for the Bukkit API's Material (the Minecraft server is served by no registry here):
 * the materials that the plug-in and its default files name, and the flat world's layers.
 */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, BEDROCK, STONE, GRASS_BLOCK, POPPY, DANDELION, PLAYER_HEAD, BARRIER, CLOCK, OAK_SIGN, PAPER,
    DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT,
    GRAY_STAINED_GLASS_PANE, BROWN_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

    /** AIR is the one material here that can't be held as an item. */
    public boolean isItem() {
        return this != AIR;
    }

    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) key = key.substring("MINECRAFT:".length());
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
