/*
 * Gives the whole plugin the text of messages.yml through one shared ConfigFile, with static calls
 * that pass straight to it. setup runs once to create and read the file, get hands out the loaded
 * configuration that other classes read keys from, and load reads it again, as the reload command
 * does. The commands menu reads its title, button names and lore from here, and the reload command
 * reads its two replies. saveDefaultConfigValues only fills memory, so save must follow for the
 * defaults to reach the file.
 */
package me.almevex.luckytreasure.configs;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * messages.yml: every chat line and menu text, with '&' colour codes; menu titles are shown as
 * written. %...% placeholders
 * are filled by the code that sends the text.
 */
public class Message {
    /**
     * Built when the class loads, but the file is only found and read in setup; until setup or
     * load has run, get returns null.
     */
    private static final ConfigFile file = new ConfigFile("messages.yml");

    /**
     * A missing file is created empty in the plugin's data folder and then read; if creating it
     * fails, the error is logged and reading goes on, giving an empty configuration with every key
     * absent.
     */
    public static void setup() {
        file.setup();
    }

    /**
     * Returns the live configuration: a change made through it is seen by every caller at once,
     * stays in memory until save and is lost on load.
     */
    public static FileConfiguration get() {
        return file.get();
    }

    /**
     * Writes the whole in-memory configuration over the file; an I/O error is logged and not
     * thrown, so the caller cannot tell that saving failed.
     */
    public static void save() {
        file.save();
    }

    /**
     * Swaps in a new configuration object read from disk; an object a caller kept from an earlier
     * get still holds the old values.
     */
    public static void load() {
        file.load();
    }

    /**
     * Overwrites each listed key in memory, keeps any other keys the file has, and saves nothing
     * itself. Texts of several lines are lists, one entry per line, while titles and names are
     * single strings. Example: in the commands menu Treasure_GUI_title has %page% replaced by the
     * page index plus one, so index 0 reads Treasure commands - page 1, and Treasure_GUI_item_lore
     * and Treasure_GUI_item_down_lore frame that menu's command lines, each shown after a grey
     * dash. No_perm_message and Reload_message are the reload command's replies.
     */
    public static void saveDefaultConfigValues() {
        /* Chat */
        get().set("Message", List.of(
                "&6&l[Treasure] &r%treasure% &7appeared in &a%world%&7 around &6%treasure_X%&7, &6%treasure_Z%&7!",
                "&7It stays &e%time% &7minutes. Treasures out now: &e%luckytreasure_amount%"));
        get().set("Find_message", "&e%player% &7found the %treasure%&7!");
        get().set("Gone_message", "&7The %treasure% &7is gone.");
        get().set("Near_treasure_message", "&aYou are near a treasure!");
        get().set("Have_treasure_today_message", "&aA treasure will appear today.");
        get().set("Help_message", "&cUnknown command. Type &6/tr help");
        get().set("No_perm_message", "&cYou don't have permission to do this.");
        get().set("Reload_message", "&aLuckyTreasure reloaded.");
        get().set("Treasure_time_message", "&7Today's treasure appears at tick &e%time%&7.");
        get().set("Treasure_location_message", "&7The last treasure: &e%location%");
        get().set("Treasure_no_location_message", "&7No treasure has appeared yet.");
        get().set("Same_item_warn", "&cThat block is already in the list.");

        /* Shared menu buttons */
        get().set("GUI_next", "&eNext page");
        get().set("GUI_previous", "&ePrevious page");
        get().set("GUI_close", "&cClose");
        get().set("GUI_no_perm_name", "&cAdmins only");

        /* Admin menu */
        get().set("TR_GUI_title", "LuckyTreasure");
        get().set("TR_config_item_name", "&6Settings");
        get().set("TR_config_item_lore", List.of("&7Edit config.yml"));
        get().set("TR_content_item_name", "&6Treasures");
        get().set("TR_content_item_lore", List.of("&eLeft click &7for the treasure types", "&eRight click &7for the placed treasures"));
        get().set("TR_treasure_item_name", "&6Commands and blocks");
        get().set("TR_treasure_item_lore", List.of("&eLeft click &7for the treasure commands", "&eRight click &7for the replace blocks"));
        get().set("TR_player_GUI_back", "&6Back");

        /* Player menu */
        get().set("TR_player_GUI_title", "LuckyTreasure");
        get().set("TR_player_GUI_content_item_name", "&6Treasure types");
        get().set("TR_player_GUI_content_item_lore", List.of("&7See what each treasure holds"));
        get().set("TR_player_GUI_exist_item_name", "&6Placed treasures");
        get().set("TR_player_GUI_exist_item_lore", List.of("&7Treasures now: &e%luckytreasure_amount%", "&7Today's treasure tick: &e%luckytreasure_time%"));

        /* Type list */
        get().set("GUI_title", "Treasure types - page %page%");
        get().set("Treasure_Lore", List.of("&7Chance: &e%chance%", "&7Exp: &e%exp%"));
        get().set("GUI_admin_treasure_down_lore", List.of("", "&eLeft click &7to see its drops", "&eMiddle click &7to rename", "&eShift + right click &7to delete"));
        get().set("GUI_player_treasure_down_lore", List.of("", "&eLeft click &7to see its drops"));
        get().set("GUI_create_treasure_name", "&aCreate a treasure type");
        get().set("GUI_create_treasure_lore", List.of("&7Click to add a new type"));
        get().set("GUI_back", "&6Back");

        /* Drops editor */
        get().set("GUI_ceate_treasure_title", "%treasure% drops - page %page%");
        get().set("GUI_create_treasure_item_lore", List.of("&7Chance: &e%chance%", "&7Amount: &e%lower% &7- &e%upper%", "",
                "&eLeft click &7to set the chance", "&eMiddle click &7to set the amount", "&eShift + right click &7to delete"));
        get().set("GUI_player_create_treasure_item_lore", List.of("&7Chance: &e%chance%", "&7Amount: &e%lower% &7- &e%upper%"));
        get().set("GUI_create_treasure_info_name", "&6Type settings");
        get().set("GUI_create_treasure_info_lore", List.of("&eLeft click &7to set the type's chance", "&eRight click &7to set its exp",
                "&7Place an item in an empty slot to add a drop"));
        get().set("GUI_create_treasure_back", "&6Back");

        /* Placed treasures */
        get().set("TR_exist_GUI_title", "Placed treasures - page %page%");
        get().set("TR_exist_admin_GUI_item_lore", List.of("&7World: &a%world%", "&7Around: %range%", "&7Time left: &e%min% &7min &e%sec% &7sec", "",
                "&eLeft click &7to teleport", "&eShift + right click &7to remove"));
        get().set("TR_exist_player_GUI_item_lore", List.of("&7World: &a%world%", "&7Around: %range%", "&7Time left: &e%min% &7min &e%sec% &7sec"));
        get().set("TR_exist_back", "&6Back");

        /* Replace blocks */
        get().set("Replace_GUI_title", "Replace blocks - page %page%");
        get().set("Replace_GUI_item_lore", List.of("&7A treasure may replace this block", "&eClick &7to remove it"));
        get().set("Replace_GUI_back", "&6Back");

        /* Treasure commands */
        get().set("Treasure_GUI_title", "Treasure commands - page %page%");
        get().set("Treasure_GUI_item_lore", List.of("&7Commands run for the finder:"));
        get().set("Treasure_GUI_item_down_lore", List.of("", "&eLeft click &7to add a command", "&eShift + right click &7to clear them"));
        get().set("Treasure_GUI_back", "&6Back");

        /* Config editor */
        get().set("Config_edit_GUI_title", "Settings");
        get().set("Config_edit_GUI_Back", "&6Back");
        get().set("Config_status_enable", "&aon");
        get().set("Config_status_disable", "&coff");
        get().set("Config_detect_world_name", "&6Detect world");
        get().set("Config_detect_world_lore", List.of("&7Now: &e%world%", "&eClick &7to change"));
        get().set("Config_disable_random_treasure_name", "&6Disable random treasure");
        get().set("Config_disable_random_treasure_lore", List.of("&7Now: %status%", "&eClick &7to switch"));
        get().set("Config_GUI_back_button_name", "&6Menu back button");
        get().set("Config_GUI_back_button_lore", List.of("&7Now: %status%", "&eLeft click &7to switch", "&eRight click &7to set its command"));
        get().set("Config_max_treasure_name", "&6Max treasure");
        get().set("Config_max_treasure_lore", List.of("&7Now: &e%status%", "&eClick &7to change"));
        get().set("Config_no_treasure_name", "&6No treasure chance");
        get().set("Config_no_treasure_lore", List.of("&7Now: &e%value%%", "&eClick &7to change"));
        get().set("Config_enable_world_name", "&6Treasure worlds");
        get().set("Config_enable_world_lore", List.of("&7Worlds:"));
        get().set("Config_enable_world_down_lore", List.of("", "&eLeft click &7to add a world", "&eRight click &7to edit the worlds"));
        get().set("Config_treasure_time_lower_upper_name", "&6Treasure time of day");
        get().set("Config_treasure_time_lower_upper_lore", List.of("&7Between tick &e%lower% &7and &e%upper%", "&eClick &7to change"));
        get().set("Config_treasure_time_name", "&6Treasure lifetime");
        get().set("Config_treasure_time_lore", List.of("&7Now: &e%time% &7minutes", "&eClick &7to change"));
        get().set("Config_treasure_exp_name", "&6Exp reward");
        get().set("Config_treasure_exp_lore", List.of("&7Now: %status%", "&eClick &7to switch"));
        get().set("Config_treasure_particle_name", "&6Particles and holograms");
        get().set("Config_treasure_particle_lore", List.of("&7Particles: %status%", "&7Holograms: %hologram%", "&eLeft click &7to switch particles",
                "&eRight click &7to switch holograms"));
        get().set("Config_treasure_command_name", "&6Commands");
        get().set("Config_treasure_command_lore", List.of("&7On finding: %status%", "&7On spawning: %spawn%", "&eLeft click &7to switch finding",
                "&eRight click &7to switch spawning"));
        get().set("Config_treasure_item_name", "&6Item drops");
        get().set("Config_treasure_item_lore", List.of("&7Now: %status%", "&eClick &7to switch"));

        /* World editor */
        get().set("World_edit_GUI_title", "Treasure worlds - page %page%");
        get().set("World_Edit_GUI_item_lore", "&8Right click picks a line");
        get().set("World_Edit_GUI_item_down_lore", List.of("&eRight click &7to pick the next line", "&eLeft click &7to change it",
                "&eShift + right click &7to remove the world"));
        get().set("World_edit_GUI_Back", "&6Back");
    }
}
