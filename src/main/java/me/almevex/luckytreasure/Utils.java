package me.almevex.luckytreasure;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Skull;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

/**
 * Shared helpers: logging, colour codes, random ranges, player messages and textured heads.
 */
public class Utils {
    /**
     * The skin address inside a texture value's JSON, at textures.SKIN.url.
     */
    private static final Pattern SKIN_URL = Pattern.compile("\"SKIN\"\\s*:\\s*\\{\\s*\"url\"\\s*:\\s*\"([^\"]+)\"");
    private static final Random random = new Random();

    public static void log(String text) {
        LuckyTreasure.getPluginLogger().info(text);
    }

    /**
     * Turns '&' codes into colour codes.
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * The text without its colour codes, whether written with '&' or already coloured.
     */
    public static String decolor(String text) {
        return ChatColor.stripColor(color(text));
    }

    /**
     * A whole number from lower to upper, both included.
     */
    public static int getRandom(int lower, int upper) {
        return lower + random.nextInt(upper - lower + 1);
    }

    public static void msgPlayer(Player player, String text) {
        player.sendMessage(color(text));
    }

    /**
     * A player head item wearing the skin of a texture value.
     */
    public static ItemStack createHeadByTextures(String texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        headMeta.setOwnerProfile(createProfile(texture));
        head.setItemMeta(headMeta);
        return head;
    }

    /**
     * Gives a placed player head the skin of a texture value.
     */
    public static void changeSkin(Block block, String texture) {
        Skull skull = (Skull) block.getState();
        skull.setOwnerProfile(createProfile(texture));
        skull.update();
    }

    /**
     * A texture value is the game's base64 texture JSON. The profile id is taken from the value,
     * so heads of the same texture stack.
     */
    private static PlayerProfile createProfile(String texture) {
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), null);
        Matcher skin = SKIN_URL.matcher(new String(Base64.getDecoder().decode(texture), StandardCharsets.UTF_8));
        if (skin.find()) {
            try {
                profile.getTextures().setSkin(new URL(skin.group(1)));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Bad skin address in texture " + texture, e);
            }
        }
        return profile;
    }
}
