/*
 * Gives the plugin treasure.yml, the type definitions that the treasure features read, through one
 * shared ConfigFile. Menus read and change it through get and write it with save, as the commands
 * menu does after each edit, while load reads the file again on reload. The type list the menus
 * show is the key set of the Treasure section, so a type appears there only once it has a drops
 * entry.
 */
package me.almevex.luckytreasure.configs;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * treasure.yml: the treasure types. Each type has its exp, name, head texture, roll chance,
 * finder commands, spawn commands and, under Treasure.<type>, its drops with their amount range
 * and chance.
 */
public class Treasure {
    /**
     * Read only in setup; get returns null before that, and the commands menu and tab completion
     * fail if the Treasure section is missing.
     */
    private static final ConfigFile file = new ConfigFile("treasure.yml");

    public static void setup() {
        file.setup();
    }

    public static FileConfiguration get() {
        return file.get();
    }

    /**
     * Writes every in-memory change at once, including edits from other menus.
     */
    public static void save() {
        file.save();
    }

    /**
     * Reading again drops any change not yet saved.
     */
    public static void load() {
        file.load();
    }

    /**
     * common, uncommon and rare. Chance lists rare before uncommon, since the first success of the
     * roll wins and common is the fall-back.
     */
    public static void saveDefaultConfigValues() {
        get().set("Treasure_exp.common", 10);
        get().set("Treasure_exp.uncommon", 30);
        get().set("Treasure_exp.rare", 100);
        get().set("Treasure_name.common", "&fCommon Treasure");
        get().set("Treasure_name.uncommon", "&aUncommon Treasure");
        get().set("Treasure_name.rare", "&6&lRare Treasure");
        get().set("Treasure_texture.common", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmJkZDYyZjI1ZjRhNDljYzQyZTA1NGEzZjIxMmMzZTAwOTIxMzgyOTkxNzJkN2Q4ZjNkNDM4MjE0Y2E5NzJhYyJ9fX0=");
        get().set("Treasure_texture.uncommon", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzdmMWZhNjFjNDQ5ZDFhNDFhM2IyZDAyMDUyMDQ1NWRhMWU1MDU2MDRjMTJhOGNlZTdjNDY4NmNhMWNhOWI5NSJ9fX0=");
        get().set("Treasure_texture.rare", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWEyNmM0NWQ0MDk0MjY4YTUzNGQ0YzNjNWExNzIyZTQ0OWFlZjNlYTVkYmM4MDI1MTc1MWE4ZGU4MzllYjUwIn19fQ==");
        get().set("Chance.rare", 0.1);
        get().set("Chance.uncommon", 0.3);
        get().set("Chance.common", 1.0);
        get().set("Treasure_command.common", List.of("money give %player% 10"));
        get().set("Treasure_command.uncommon", List.of("money give %player% 50"));
        get().set("Treasure_command.rare", List.of("money give %player% 200"));
        // Each of the three types gets one spawn command entry, named announce, with chance 1.0
        // and the same say line.
        for (String type : List.of("common", "uncommon", "rare")) {
            get().set("Spawn_treasure_command." + type + ".announce.chance", 1.0);
            get().set("Spawn_treasure_command." + type + ".announce.command", "say A treasure appeared in %world% near %x% %z%");
        }
        get().set("Treasure.common.IRON_INGOT.lower", 2);
        get().set("Treasure.common.IRON_INGOT.upper", 5);
        get().set("Treasure.common.IRON_INGOT.chance", 1.0);
        get().set("Treasure.common.DIAMOND.lower", 1);
        get().set("Treasure.common.DIAMOND.upper", 2);
        get().set("Treasure.common.DIAMOND.chance", 0.3);
        get().set("Treasure.uncommon.GOLD_INGOT.lower", 2);
        get().set("Treasure.uncommon.GOLD_INGOT.upper", 4);
        get().set("Treasure.uncommon.GOLD_INGOT.chance", 1.0);
        get().set("Treasure.uncommon.DIAMOND.lower", 1);
        get().set("Treasure.uncommon.DIAMOND.upper", 3);
        get().set("Treasure.uncommon.DIAMOND.chance", 0.5);
        get().set("Treasure.rare.DIAMOND.lower", 3);
        get().set("Treasure.rare.DIAMOND.upper", 6);
        get().set("Treasure.rare.DIAMOND.chance", 1.0);
        get().set("Treasure.rare.EMERALD.lower", 2);
        get().set("Treasure.rare.EMERALD.upper", 4);
        get().set("Treasure.rare.EMERALD.chance", 0.5);
    }
}
